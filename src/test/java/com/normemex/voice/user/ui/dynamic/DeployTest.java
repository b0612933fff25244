/*
 * Drives the dynamic-posting screen against a server from Backend.start(), signed in as user
 * 10003, and checks what the server state holds after each post. Each test fills the screen with
 * text, picked pictures or a recorded clip, taps the send view through send(), waits for the
 * activity to finish, and reads the newest dynamic through latest(). Every activity controller
 * opened along the way is collected in open, so tearDown destroys them all, including the picker
 * activity that the pictures test builds.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.normemex.voice.Backend;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;
import standin.State;

/** Posting a dynamic (DeployActivity): text, pictures from the picker, a voice clip; the post checks. */
@RunWith(RobolectricTestRunner.class)
public class DeployTest {

    /**
     * Its state() is read directly to check which posts reached the server and in what shape.
     */
    private StandInServer server;
    /**
     * Each controller built in a test is added here so tearDown destroys it; the pictures test
     * adds a second one for the picker.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private DeployActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10003", 1);
        // setup() runs the activity through create, start and resume, so its views can be found as
        // soon as this returns.
        ActivityController<DeployActivity> c = Robolectric.buildActivity(DeployActivity.class).setup();
        open.add(c);
        screen = c.get();
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
    }

    /**
     * Scans every dynamic in server state and counts those whose uid matches; it returns zero when
     * the user has none.
     */
    private int dynamicsOf(String uid) {
        int n = 0;
        for (State.Dynamic d : server.state().dynamics) if (d.uid.equals(uid)) n++;
        return n;
    }

    /**
     * Treats the last element of the dynamics list as the most recent post; with an empty list the
     * index is -1 and get throws.
     */
    private State.Dynamic latest() {
        return server.state().dynamics.get(server.state().dynamics.size() - 1);
    }

    /**
     * Each test sends its post by clicking this view in the screen's title bar.
     */
    private void send() {
        screen.findViewById(R.id.tv_fqbar_deploy_dnayic).performClick();
    }

    @Test
    public void textIsPostedAndShowsInTheFeedAndOnMyPage() throws Exception {
        ((EditText) screen.findViewById(R.id.et_dynamic_content)).setText("今天天气真好");
        send();
        // The toast and the server state are read only after the screen has finished.
        Backend.await(screen::isFinishing);
        assertEquals("发送成功", Backend.toast());
        assertEquals("今天天气真好", latest().content);

        // The feed and the user's page are fetched over HTTP from the same server, so the post is
        // checked in both listings and not only in state; the assertion expects data[0] of the
        // feed to be the new post.
        OkHttpClient http = new OkHttpClient();
        String feed = http.newCall(new Request.Builder().url("http://" + StandInServer.API_HOST + "/dynamic/dynamicList/dynamicIndex?page=0").build()).execute().body().string();
        JsonArray list = JsonParser.parseString(feed).getAsJsonObject().getAsJsonArray("data");
        assertEquals("今天天气真好", list.get(0).getAsJsonObject().get("content").getAsString());
        // The user's page response is not parsed; it is only searched for the text.
        String page = http.newCall(new Request.Builder().url("http://" + StandInServer.API_HOST + "/dynamic/dynamicList/getUserDynamicList?uid=10003&page=0").build()).execute().body().string();
        assertTrue(page.contains("今天天气真好"));
    }

    @Test
    public void anEmptyPostIsRefusedAndTheTextIsCutAtTheLimit() {
        EditText text = screen.findViewById(R.id.et_dynamic_content);
        // Whitespace-only text counts as empty: the screen refuses it with a toast and stays open.
        text.setText("   ");
        send();
        assertEquals("未输入发送内容", Backend.toast());
        assertTrue(!screen.isFinishing());
        // Replacing each NUL of a fresh 1600-char array gives 1600 characters; the field keeps the
        // first 1500 and shows the over-limit toast, so over-long input is cut rather than
        // rejected.
        text.setText(new String(new char[1600]).replace('\0', '字'));
        assertEquals(1500, text.length());
        assertEquals("超出字数限制", Backend.toast());
        // Neither attempt reached the server, so user 10003 still has no dynamics.
        assertEquals(0, dynamicsOf("10003"));
    }

    @Test
    public void picturesFromThePickerArePosted() throws Exception {
        // Two small files are written under the app's external pictures directory; their bytes are
        // arbitrary.
        File pictures = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File a = new File(pictures, "a.jpg"), b = new File(pictures, "b.png");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5, 6});
        // the pictures the user picks in the album (the device)
        System.setProperty("device.photo", a.getPath() + File.pathSeparator + b.getPath());
        RecyclerView media = screen.findViewById(R.id.rv_dynamic_media);
        // Layout runs inside the awaited condition, at a fixed 480 by 800, because a RecyclerView
        // that has not been laid out has no bound view holders to find.
        Backend.await(() -> {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return media.findViewHolderForAdapterPosition(0) != null;
        });
        media.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add slot
        // Tapping the add slot shows a chooser dialog; after its picture entry is tapped, the main
        // looper is idled so the screen can start the picker for a result.
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is run in PhotoDeviceActivity, and that activity's result code and
        // data are passed back to the screen through receiveResult to complete the pick.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<device.PhotoDeviceActivity> picker = Robolectric.buildActivity(device.PhotoDeviceActivity.class, pick).setup();
        System.clearProperty("device.photo");
        open.add(picker);
        shadowOf(screen).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        assertEquals(3, media.getAdapter().getItemCount()); // two pictures and the add slot

        send();
        Backend.await(screen::isFinishing);
        // The assertion expects type 1 for a post with pictures, and one photo entry for each
        // picked file.
        assertEquals(1, latest().type);
        assertEquals(2, latest().photos.size());
    }

    @Test
    public void aVoiceClipIsRecordedAndPosted() throws Exception {
        // After the voice panel is opened, the main looper is advanced 200 ms so that anything the
        // panel posts runs before the record view is used.
        screen.findViewById(R.id.iv_voice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View record = screen.findViewById(R.id.tv_record);
        // The first tap starts recording; the second, three seconds of looper time later, stops
        // it.
        record.performClick();
        // the microphone (the device) writes the clip
        Files.write(new File(AudioPlayer.getInstance().getRecordPath()).toPath(), new byte[]{7, 8, 9});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.performClick();
        // The voice view becomes visible once the stopped clip has been kept.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dvv_voice).getVisibility());

        send();
        Backend.await(screen::isFinishing);
        assertEquals(3, latest().type);
        // The assertion expects type 3 for a voice post, with the voice URL under the postvoice
        // folder of the poster's uid.
        assertTrue(latest().voice.contains("postvoice/10003/"));
        // Posting a clip must leave the user's sound_url unset.
        assertEquals(null, server.state().user("10003").sound_url); // not made the voice card
    }
}
