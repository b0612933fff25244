/*
 * Robolectric tests that drive SplashActivity against the server returned by Backend.start,
 * editing its state to control the ads and reading it to check device registration. launch
 * destroys the previous splash before building a new one, so only one is alive at a time, and
 * tearDown destroys the last. awaitStarted gives the class name of the next activity started. ads
 * replaces the server's ad list with one enabled ad of the given type, room id and link, and tapAd
 * shows that ad and taps its image.
 */
package com.normemex.voice.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.normemex.voice.Backend;
import com.normemex.voice.R;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.State;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.consentGiven();
    }

    /**
     * The splash now alive, or null before the first launch.
     */
    private ActivityController<SplashActivity> current;

    @After
    public void tearDown() {
        if (current != null) {
            current.destroy();
        }
    }

    /** One splash at a time, as on a device: the one before is gone. */
    private SplashActivity launch() {
        if (current != null) {
            current.destroy();
        }
        current = Robolectric.buildActivity(SplashActivity.class).setup();
        return current.get();
    }

    private String awaitStarted() {
        return Backend.awaitStarted().getComponent().getClassName();
    }

    private void ads(String type, String rid, String link) {
        State.Ad ad = new State.Ad();
        ad.on = true;
        // The countdown starts from 3, but the countdown test reads whatever number is shown
        // rather than relying on this value.
        ad.down_time = 3;
        ad.ad_type = type;
        ad.rid = rid;
        ad.link_url = link;
        ad.pic_url = StandInServer.IMG_URL + "/ad.png";
        // Clearing first leaves exactly one ad, so the splash can only show this one.
        server.state().ads.clear();
        server.state().ads.add(ad);
    }

    @Test
    public void registersAndActivatesTheDeviceWithTheAppHeaders() {
        // No ads, so nothing but registration is being tested.
        server.state().ads.clear();
        launch();
        // A device counts once it has an mid and a nonzero activation time; the first device in
        // the map is then checked for the channel, os and the appid and versionCode headers the
        // app sent.
        Backend.await(() -> server.state().devices.values().stream().anyMatch(d -> d.mid != null && d.activated_at > 0));
        State.Device device = server.state().devices.values().iterator().next();
        assertEquals("ee_001", device.channel);
        assertEquals("1", device.os);
        assertEquals("ee_001", device.active_channel);
        assertEquals("com.normemex.voice", device.headers.get("appid"));
        assertEquals("1000", device.headers.get("versionCode"));
        // The channel must also be saved on the phone through AppCnfSpHelper.
        Backend.await(() -> "ee_001".equals(AppConfig.AppCnfSpHelper.getInstance().getChannel()));
    }

    @Test
    public void cachesTheHallTabsAndTheRecommendedRoom() {
        server.state().ads.clear();
        Backend.signIn("10001", 1);
        launch();
        // Polled because the titles are written only after the splash's request returns;
        // defaultStatus 5 and a sessionId holding room 200001 are the other cached values.
        Backend.await(() -> RuntimeEnvironment.getApplication().getSharedPreferences(AppMemContext.homeTitleKey, Context.MODE_PRIVATE)
                .getString(AppMemContext.titleKey, "").contains("派对"));
        assertEquals(5, AppMemContext.defaultStatus);
        Backend.await(() -> AppMemContext.sessionId != null && AppMemContext.sessionId.contains("200001"));
    }

    @Test
    public void routesByTheUser() {
        server.state().ads.clear();
        launch();
        // No user is signed in yet, so the splash goes to login; 10001 signed in with 1 then goes
        // to the main screen, and 10005 signed in with 0 goes to profile completion.
        assertEquals("com.normemex.voice.user.ui.login.PhoneLoginActivity", awaitStarted());

        Backend.signIn("10001", 1);
        launch();
        assertEquals("com.normemex.voice.ui.main.MainTabActivity", awaitStarted());

        Backend.signIn("10005", 0);
        launch();
        assertEquals(SubPageActivity.class.getName(), awaitStarted()); // profile completion
    }

    @Test
    public void launchAdCountsDownAndSkipGoesOn() {
        Backend.signIn("10001", 1);
        SplashActivity splash = launch();
        TextView skip = splash.findViewById(R.id.tv_skip);
        Backend.await(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_splash).getVisibility());
        // The shown number is read rather than assumed; one idle second on the main looper must
        // lower it by exactly one.
        int shown = Integer.parseInt(skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown - 1, Integer.parseInt(skip.getText().toString()));
        skip.performClick();
        assertEquals("com.normemex.voice.ui.main.MainTabActivity", awaitStarted());
    }

    /** The splash shows the given ad, and the user taps it. */
    private void tapAd(String type, String rid, String link) {
        ads(type, rid, link);
        SplashActivity splash = launch();
        // The skip button becoming visible marks the ad as shown, so the tap lands on a displayed
        // ad.
        Backend.await(() -> splash.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.iv_splash).performClick();
    }

    @Test
    public void tappingTheAdOpensItsTarget() {
        Backend.signIn("10001", 1);
        tapAd("3", "", ""); // a kind the app doesn't open: on to the main screen
        assertEquals("com.normemex.voice.ui.main.MainTabActivity", awaitStarted());

        tapAd("1", "", "http://h5.service.example/event");
        assertEquals("com.normemex.voice.user.ui.activity.WebViewActivity", awaitStarted());

        tapAd("4", "10002", "");
        assertEquals("com.normemex.voice.user.ui.dynamic.PersonDynamicActivity", awaitStarted());

        tapAd("2", "200002", "");
        assertEquals(200002, Backend.roomRid(Backend.awaitRoom()));

        tapAd("2", "200004", ""); // offline: its owner's page
        assertEquals("com.normemex.voice.user.ui.dynamic.PersonDynamicActivity", awaitStarted());
    }

    @Test
    public void noServerKeepsTheSplashGoing() {
        // With the server stopped no device registers, yet the splash still routes on, to login
        // because no user is signed in.
        server.stop();
        launch();
        assertEquals("com.normemex.voice.user.ui.login.PhoneLoginActivity", awaitStarted());
        assertTrue(server.state().devices.isEmpty());
    }
}
