/*
 * Drives the user module's live-related pages against the server from Backend.start(): auto
 * replies with an album picture, room managers, true loves, and BlankActivity, which opens a room
 * described by a JSON extra. start() builds and sets up each activity and records it so tearDown
 * can destroy it; tearDown also clears the device.photo property. row() forces layout until a
 * RecyclerView row is bound, and every wait goes through Backend.await, including awaitToast on
 * Backend.toast(). Server state is read directly to check what each action saved.
 */
package com.normemex.voice.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import device.PhotoDeviceActivity;
import standin.StandInServer;
import standin.State;

/** Live-related pages (auto replies, room managers), true love, and entering a room from a notification. */
@RunWith(RobolectricTestRunner.class)
public class LiveRelevantJobsTest {

    private StandInServer server;
    /**
     * Each activity opened through start(), including pages started from intents another page
     * sent, so all of them are destroyed after the test.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
        // The property set by the auto-reply test would otherwise reach later tests in the same
        // process.
        System.clearProperty("device.photo");
    }

    private <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        open.add(controller);
        return controller.get();
    }

    private static View row(RecyclerView list, int position) {
        Backend.await(() -> {
            View root = list.getRootView();
            // Without a measure and layout pass the RecyclerView binds no rows, so each poll sizes
            // the whole window to 480 by 1600 pixels before looking for the holder at that
            // position.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        Backend.await(() -> text.equals(Backend.toast()));
    }

    @Test
    public void autoRepliesAreLoadedAndSavedWithAPictureFromTheAlbum() throws Exception {
        Backend.signIn("10001", 1).setIs_anchor(1);
        File picture = File.createTempFile("gift", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, (byte) 0xFF, (byte) 0xD9});
        // The temporary picture is handed over through the device.photo system property, which
        // tearDown clears.
        System.setProperty("device.photo", picture.getPath());

        Activity replies = start(AutoResponseActivity.class, new Intent());
        long loaded = System.currentTimeMillis() + 500; // the two saved replies come in first and set the switch
        Backend.await(() -> System.currentTimeMillis() > loaded);
        ((EditText) replies.findViewById(R.id.et_fouce_text)).setText("谢谢关注");
        // Four characters typed against a limit of 45 give the counter 4/45.
        assertEquals("4/45", ((TextView) replies.findViewById(R.id.tv_fouce_number)).getText().toString());
        ((Switch) replies.findViewById(R.id.sw_auto_response)).setChecked(true);
        ((EditText) replies.findViewById(R.id.et_gift_text)).setText("谢谢你的礼物");
        replies.findViewById(R.id.iv_media).performClick(); // the album
        Intent request = shadowOf(replies).getNextStartedActivityForResult().intent;
        // The album request is replayed by hand: its intent starts PhotoDeviceActivity, and that
        // activity's result code and intent are fed back to the replies page as if it had
        // returned.
        Activity album = start(PhotoDeviceActivity.class, new Intent(request));
        shadowOf(replies).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The delete icon turning visible shows the returned picture was attached to the gift
        // reply.
        assertEquals(View.VISIBLE, replies.findViewById(R.id.iv_delete_icon).getVisibility());
        replies.findViewById(R.id.tv_upload).performClick();
        awaitToast("设置成功！");
        // Follow replies are stored with type 1 and gift replies with type 2; each must hold the
        // typed text, and the follow reply must have status 1.
        State.AutoResponse follow = server.state().auto_responses.stream().filter(a -> a.type.equals("1")).findFirst().get();
        State.AutoResponse gift = server.state().auto_responses.stream().filter(a -> a.type.equals("2")).findFirst().get();
        assertEquals("谢谢关注", follow.response_text);
        assertEquals("1", follow.status);
        assertEquals("谢谢你的礼物", gift.response_text);
        // The gift's image address starts with StandInServer.IMG_URL; the rest must be a key of
        // the server's stored images, which shows the picture was uploaded.
        assertTrue(server.state().images.containsKey(gift.response_image.substring(StandInServer.IMG_URL.length())));
        assertTrue(replies.isFinishing());
    }

    @Test
    public void anAnchorOpensRoomManagementAndTakesAManagerOff() {
        Backend.signIn("10001", 1).setIs_anchor(1);
        Activity live = start(LiveRelevantActivity.class, new Intent());
        live.findViewById(R.id.cl_room_manager).performClick();
        // The intent the live page sent is launched here, since Robolectric only records started
        // activities.
        Activity managers = start(RoomManagerActivity.class, shadowOf(live).getNextStartedActivity());
        RecyclerView list = managers.findViewById(R.id.rv_list);
        assertEquals("木木", text(row(list, 0), R.id.tv_nick_name));
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.tv_cancel).performClick();
        // The row disappears once the server has removed the manager; of the two, only uid 10005
        // remains.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, server.state().room_managers.size());
        assertEquals("10005", server.state().room_managers.get(0).uid);
    }

    @Test
    public void myTrueLovesAreListedAndRenewingAnExpiredOneLetsMeRepresentIt() {
        Backend.signIn("10003", 1);
        Activity trueLove = start(TrueLoveActivity.class, new Intent());
        RecyclerView list = trueLove.findViewById(R.id.rv_list);
        assertEquals("取消代言", text(row(list, 0), R.id.tv_endorsement)); // 小星光's group, represented
        assertEquals("已到期", text(row(list, 1), R.id.tv_expire));
        row(list, 1).findViewById(R.id.tv_endorsement).performClick();
        awaitToast("真爱已到期，续费后才能代言");

        row(list, 1).findViewById(R.id.tv_renew).performClick();
        Backend.await(() -> server.state().diamonds.get("10003") == 80L); // 600 less the price, 520
        // The renewed true love's end time, in seconds, must now lie after the current time.
        assertTrue(server.state().true_loves.get(1).end > System.currentTimeMillis() / 1000);
        Backend.await(() -> text(row(list, 1), R.id.tv_expire).matches("\\d{4}-\\d\\d-\\d\\d到期")); // no longer 已到期
        row(list, 1).findViewById(R.id.tv_endorsement).performClick();
        Backend.await(() -> "取消代言".equals(text(row(list, 1), R.id.tv_endorsement)));
        // Representing the renewed one moves representation off the first, so only one true love
        // is represented at a time.
        assertEquals("为TA代言", text(row(list, 0), R.id.tv_endorsement));
        assertTrue(server.state().true_loves.get(1).represent);
        assertFalse(server.state().true_loves.get(0).represent);

        row(list, 0).findViewById(R.id.tv_renew).performClick(); // 80 diamonds are not enough
        awaitToast("钻石余额不足");
    }

    @Test
    public void aNotificationsRoomIsEnteredThroughTheLockGate() {
        Backend.signIn("10005", 1);
        // The room extra is JSON with rid, room_type and uid; room type 1 is entered without a
        // password.
        String room = "{\"rid\":\"200001\",\"room_type\":\"1\",\"uid\":\"10001\"}";
        Activity blank = start(BlankActivity.class, BlankActivity.getStartIntent(RuntimeEnvironment.getApplication(), room));
        // Backend.awaitRoom waits for the room the app entered, and its rid must match the extra.
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));
        assertTrue(blank.isFinishing());
    }

    @Test
    public void aNotificationsLockedRoomIsEnteredWithItsPassword() {
        Backend.signIn("10005", 1);
        // With room_type 2 the page asks for a password in a dialog holding et_input before
        // entering.
        String locked = "{\"rid\":\"200003\",\"room_type\":\"2\",\"uid\":\"10004\"}";
        Activity gate = start(BlankActivity.class, BlankActivity.getStartIntent(RuntimeEnvironment.getApplication(), locked));
        // The dialog is polled for because it appears after the page has started, and it must
        // contain the password field.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertFalse(gate.isFinishing()); // the page stays for the password
        ((TextView) ask.findViewById(R.id.et_input)).setText("1234");
        ask.findViewById(R.id.tv_confirm).performClick();
        // Only after the password is confirmed is room 200003 entered, and only then does the page
        // finish.
        assertEquals(200003, Backend.roomRid(Backend.awaitRoom()));
        assertTrue(gate.isFinishing());
    }
}
