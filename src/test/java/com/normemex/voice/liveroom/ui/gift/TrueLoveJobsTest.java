/*
 * Drives true love and the gift wall in room 200001: a follower buying into the host's true love,
 * a fan's tasks, the host renaming the fan title, the gift wall list, and a slot-machine room
 * message that opens a web page. setUp only starts the server and NotificationService; each test
 * signs in its own user and, where needed, puts host 10001 on mic. The head's rl_follow button
 * opens a different dialog by the user's standing: the buy dialog with tv_love_info for a
 * non-member, the task list with tv_content for a fan. Checks read dialogs through ShadowDialog
 * and the server's state.
 */
package com.normemex.voice.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.service.NotificationService;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.headview.TrueLoveHostDialog;

import androidx.lifecycle.ViewModelProvider;
import android.os.Looper;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;

import standin.StandInServer;

/** True love from the room head, the gift wall, the slot machine. */
@RunWith(RobolectricTestRunner.class)
public class TrueLoveJobsTest {

    private StandInServer server;
    /**
     * Null until enter(); a test that enters twice destroys and nulls it itself so tearDown does
     * not destroy it again.
     */
    private ActivityController<RoomActivity> room;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        AppMemContext.offlineMode = false;
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(NotificationService.class).create();
    }

    @After
    public void tearDown() {
        if (room != null) room.destroy();
        service.destroy();
    }

    /**
     * Starts RoomActivity for rid 200001 and waits for room info, plus an online host only when
     * hostOnSeat is true.
     */
    private RoomActivity enter(boolean hostOnSeat) {
        RoomInfoEntity info = new RoomInfoEntity();
        info.setRid(200001);
        room = Robolectric.buildActivity(RoomActivity.class, RoomActivity.getStartIntent(RuntimeEnvironment.getApplication(), info)).setup();
        // Tests with nobody on mic pass false, since getHostOnline would stay null and the wait
        // would never end.
        Backend.await(() -> RoomManager.getInstance().getRoomState().getmRoomInfo() != null
                && (!hostOnSeat || RoomManager.getInstance().getRoomState().getHostOnline() != null));
        return room.get();
    }

    /** Taps the head's follow / true-love button: the dialog it opens, with its title from the server. */
    private Dialog openTrueLove(RoomActivity activity) {
        activity.findViewById(R.id.rl_follow).performClick();
        // The dialog counts as open only once tv_love_info holds text from the server.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_love_info) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_love_info)).length() > 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFollowerJoinsTheHostsTrueLoveWithDiamondsAndSeesItsFans() throws IOException {
        Backend.as("10001", "/room/roomLive/enterRoom?rid=200001");
        Backend.as("10001", "/usermic/liveMic/live?rid=200001&type=1");
        // 10001 goes on mic as host and 10004 follows him before signing in.
        Backend.as("10004", "/ucenter/follow/addFollow?followuid=10001");
        // Drops any seeded true-love record of 10004 so it starts as a non-member.
        server.state().true_loves.removeIf(t -> t.uid.equals("10004"));
        server.state().diamonds.put("10004", 600L);
        Backend.signIn("10004", 1);
        RoomActivity activity = enter(true);
        Dialog dialog = openTrueLove(activity);
        // A non-member's info line holds the not-yet text.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_love_info)).getText().toString().contains("还不是"));
        // The dialog's member list has at least one row.
        Backend.await(() -> ((RecyclerView) dialog.findViewById(R.id.rv_list)).getAdapter().getItemCount() >= 1);
        dialog.findViewById(R.id.tv_buy).performClick();
        Backend.await(() -> ((TextView) dialog.findViewById(R.id.tv_love_info)).getText().toString().contains("已是"));
        // The charge is exactly the server's true_love_price, taken from the 600 seeded.
        assertEquals(600L - server.state().true_love_price, (long) server.state().diamonds.get("10004"));

        // a fan now: the head's button opens the fan's tasks
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-tap guard
        activity.findViewById(R.id.rl_follow).performClick();
        // As a fan, the same head button now opens the task list.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
    }

    @Test
    public void aFanSeesTheTasksAndTheHostRenamesTheFanTitle() throws IOException {
        Backend.as("10001", "/room/roomLive/enterRoom?rid=200001");
        Backend.as("10001", "/usermic/liveMic/live?rid=200001&type=1");
        Backend.signIn("10005", 1);
        RoomActivity activity = enter(true);
        // 10005 is seeded as a fan, so no buying happens in this test.
        activity.findViewById(R.id.rl_follow).performClick(); // 10005 is a fan of the host: the tasks
        // The task list marks the room-entry task as done.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("进入主播房间（亲密度+5）已完成"));
        room.destroy();
        room = null;

        Backend.signIn("10001", 1);
        activity = enter(false); // the host in his room: his dialog, as the head opens it on the host seat
        // Builds the host's dialog directly, then attaches the room's RoomViewModel and asks for
        // host 10001's info, in that order.
        TrueLoveHostDialog.Builder builder = new TrueLoveHostDialog.Builder(activity);
        builder.show();
        builder.setViewModel(new ViewModelProvider(activity).get(RoomViewModel.class));
        builder.getTrueLoveInfo("10001");
        Dialog host = builder.getDialog();
        // The host dialog counts as loaded once tv_love_info has text.
        Backend.await(() -> ((TextView) host.findViewById(R.id.tv_love_info)).length() > 0);
        ((EditText) host.findViewById(R.id.et_fan_title)).setText("星光团");
        // Saving the new title updates tv_title and the server's fan_titles for 10001.
        host.findViewById(R.id.tv_save_title).performClick();
        Backend.await(() -> "星光团".equals(((TextView) host.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("星光团", server.state().fan_titles.get("10001"));
    }

    @Test
    public void theGiftWallListsWhatAUserReceivedAndTheSlotMachineOpensItsPage() throws IOException {
        Backend.signIn("10005", 1);
        // Opening the wall for user 10001 starts an activity; its intent is then built as
        // GiftWallActivity.
        GiftWallActivity.open(RuntimeEnvironment.getApplication(), "10001");
        Intent wall = Backend.awaitStarted();
        ActivityController<GiftWallActivity> page = Robolectric.buildActivity(GiftWallActivity.class, wall).setup();
        RecyclerView list = page.get().findViewById(R.id.rv_list);
        // The list's row count must equal every gift in the server's state.
        Backend.await(() -> list.getAdapter().getItemCount() == server.state().gifts.size());
        page.destroy();

        enter(false);
        // Appends a msgid 138 message to the room's live messages while holding the state object's
        // lock.
        synchronized (server.state()) { // the room's slot-machine message
            server.state().live.get(200001).messages.add(Map.of("msghead", Map.of("msgid", 138, "rid", 200001),
                    "msgbody", Map.of("url", "http://h5.service.example/tiger")));
        }
        // The slot-machine dialog is ready once it shows and has a start button.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.start) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.start).performClick();
        // Other activities may start first, so the loop below skips intents until WebViewActivity.
        Intent web = Backend.awaitStarted();
        while (!web.getComponent().getClassName().endsWith("WebViewActivity")) web = Backend.awaitStarted();
        // The page url gets the current token appended as a query parameter.
        assertEquals("http://h5.service.example/tiger?token=" + AppMemContext.getToken(), web.getStringExtra("url"));
    }
}
