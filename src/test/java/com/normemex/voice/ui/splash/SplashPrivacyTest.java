/*
 * Checks the app's start-up and the splash screen's privacy statement under Robolectric. Each test
 * launches SplashActivity through launch(), which records the controller so tearDown can destroy
 * every launched activity. Dialogs are read through latestDialog(), which first drains the main
 * looper so that dialogs posted there are shown. Agreement is read back from
 * AppConfig.AppCnfSpHelper and the foreground flag from shared preferences, so the tests check
 * what the app stores as well as what it shows.
 */
package com.normemex.voice.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.normemex.voice.R;
import com.normemex.voice.application.TomatoApp;
import com.normemex.voice.application.TomatoLifecycleCallbacks;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.livehall.ui.fragment.HallHomeFragment;
import com.normemex.voice.data.api.ApiService;
import com.normemex.voice.common.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashPrivacyTest {

    /**
     * Every controller made by launch(), including second launches within one test, so tearDown
     * destroys them all.
     */
    private final List<ActivityController<SplashActivity>> launched = new ArrayList<>();

    private ActivityController<SplashActivity> launch() {
        launched.add(Robolectric.buildActivity(SplashActivity.class).setup());
        return launched.get(launched.size() - 1);
    }

    @After
    public void tearDown() {
        launched.forEach(ActivityController::destroy);
    }

    private Dialog latestDialog() {
        // Running pending main-looper tasks first lets a dialog the activity posted reach
        // ShadowDialog; without it the latest dialog could still be null or left over.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** What the callbacks keep for the notifications: whether the app is in the foreground. */
    private static boolean foreground(boolean otherwise) {
        // The caller picks the default: asserting true with a default of false, or false with a
        // default of true, only passes if the key was actually written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("cache_store", 0).getBoolean("SP_Notification_Status", otherwise);
    }

    @Test
    public void appStartsWithItsWholeInit() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TomatoApp);
        assertSame(RuntimeEnvironment.getApplication(), AppMemContext.appContext);
        assertEquals("ee_001", AppMemContext.channelId);
        // the 128 MB response cache
        assertEquals(128L * 1024 * 1024, HttpResponseCache.getInstalled().maxSize());
        assertNotNull(HttpClient.getInstance().create(ApiService.class));
        // the app's components answer through CC: the hall tab comes from cp_hall
        assertTrue(ChatUtils.RoomNavigator.getHallFragment() instanceof HallHomeFragment);
        // the lifecycle callbacks count started activities: foreground while one is, background after
        int before = TomatoLifecycleCallbacks.stateCount;
        ActivityController<SplashActivity> splash = launch();
        // Setting up one splash must raise the counter by exactly one, so any other activity
        // started during setup would break this.
        assertEquals(before + 1, TomatoLifecycleCallbacks.stateCount);
        assertTrue(foreground(false));
        splash.pause().stop();
        assertEquals(before, TomatoLifecycleCallbacks.stateCount);
        // The count returns to its value before launch; the app is background only when that value
        // was zero, and the stored flag must then read false even against a default of true.
        assertEquals(before == 0, TomatoLifecycleCallbacks.isBackground());
        assertEquals(before != 0, foreground(true));
    }

    @Test
    public void firstLaunchShowsPrivacyStatementAndAgreeingAsksForPermissions() {
        SplashActivity splash = launch().get();
        Dialog dialog = latestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Agreeing must dismiss the dialog, store the agreement and request permissions, with
        // READ_PHONE_STATE first in the request.
        dialog.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(AppConfig.AppCnfSpHelper.getInstance().isPrivacyAgreed());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);

        // next launch: no dialog
        ShadowDialog.reset();
        launch();
        assertNull(latestDialog());
    }

    @Test
    public void decliningTwiceClosesTheApp() {
        SplashActivity splash = launch().get();
        // The first refusal closes nothing: it brings a second dialog whose deny button now
        // carries the exit text.
        latestDialog().findViewById(R.id.tv_deny).performClick();
        Dialog second = latestDialog();
        assertTrue(second.isShowing());
        assertEquals(splash.getString(R.string.privacy_statement_deny_exit),
                ((TextView) second.findViewById(R.id.tv_deny)).getText().toString());
        assertFalse(splash.isFinishing());
        second.findViewById(R.id.tv_deny).performClick();
        ShadowLooper.idleMainLooper();
        // Only the second refusal finishes the activity, and the agreement stays unset.
        assertTrue(splash.isFinishing());
        assertFalse(AppConfig.AppCnfSpHelper.getInstance().isPrivacyAgreed());
    }

    @Test
    public void linksOpenTheAgreementPages() {
        SplashActivity splash = launch().get();
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.tv_user_st).performClick();
        // getNextStartedActivity hands out started intents in order and consumes each, so the next
        // call below gets the privacy link's intent, not this one.
        Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.normemex.voice.user.ui.activity.WebViewActivity", user.getComponent().getClassName());
        assertEquals("http://h5.app.example/mobileapp/userAgreement/app", user.getStringExtra("url"));
        dialog.findViewById(R.id.tv_privacy_st).performClick();
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://h5.app.example/mobileapp/userAgreement/app2", privacy.getStringExtra("url"));
    }
}
