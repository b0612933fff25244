/*
 * Drives red packs in room 200001 under Robolectric against the server from Backend.start,
 * checking both the screens and the server's state. setUp signs in user 10005 with zero client
 * balances, starts NotificationService, sets red_pack_delay to 0, and has user 10001 enter the
 * room and take the mic, so each test can enter() and find an online host. Each test seeds
 * diamonds in server.state(), sends a pack through the gift panel (sendToHost) or a direct HTTP
 * POST, then taps the floating pack view (tapFloating) and reads the dialogs through ShadowDialog
 * and toasts through Backend.toast. Balances are then checked in the server's diamonds map.
 * tearDown destroys the room, if one was entered, before the service.
 */
package com.normemex.voice.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.service.NotificationService;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.RoomManager;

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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Red packs in a room: sending them from the gift panel, the floating view, grabbing. */
@RunWith(RobolectricTestRunner.class)
public class RedPackJobsTest {

    /**
     * Server handle; its state() is seeded before a step and read after it to confirm what the
     * server charged or paid.
     */
    private StandInServer server;
    /**
     * The signed-in user; tests that need wealth level 6 set it here and in the server's user
     * record together.
     */
    private UserEntity me;
    /**
     * Null until enter() runs, which is why tearDown checks it.
     */
    private ActivityController<RoomActivity> room;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        me = Backend.signIn("10005", 1);
        // Client balances start at zero; the amounts the tests count on live in
        // server.state().diamonds instead.
        me.setMoney("0");
        me.setTokencoin("0");
        AppMemContext.offlineMode = false;
        // Grants the draw-over-apps permission in the shadowed settings before any room view is
        // built.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(NotificationService.class).create();
        // A zero delay lets the grab steps run right after sending without advancing time.
        server.state().red_pack_delay = 0;
        // User 10001 enters and goes on mic, which is the host enter() waits for.
        Backend.as("10001", "/room/roomLive/enterRoom?rid=200001");
        Backend.as("10001", "/usermic/liveMic/live?rid=200001&type=1");
    }

    @After
    public void tearDown() {
        if (room != null) room.destroy();
        service.destroy();
    }

    /**
     * Starts RoomActivity for rid 200001 and blocks until RoomManager reports an online host, so
     * the panel's mic list has the host at position 0.
     */
    private RoomActivity enter() {
        RoomInfoEntity info = new RoomInfoEntity();
        info.setRid(200001);
        room = Robolectric.buildActivity(RoomActivity.class, RoomActivity.getStartIntent(RuntimeEnvironment.getApplication(), info)).setup();
        Backend.await(() -> RoomManager.getInstance().getRoomState().getHostOnline() != null);
        return room.get();
    }

    /** Sends the red-pack gift at position of the exclusive tab to the host. */
    private Dialog sendToHost(RoomActivity activity, int position) {
        Dialog dialog = GiftJobsTest.openPanel(activity);
        RecyclerView mics = dialog.findViewById(R.id.rv_online_user);
        // Picks the first mic user as the recipient; with only 10001 on mic that is the host.
        mics.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tab 1 of the panel holds the packs; position 1 is the welfare pack and 2 the true-love
        // pack in the tests below.
        GiftJobsTest.pickGift(dialog, 1, position);
        dialog.findViewById(R.id.tv_send).performClick();
        // The panel is returned still open, so a caller can dismiss it or tap send again.
        return dialog;
    }

    /**
     * Waits for the floating view with this id to show, then clicks its moveContainer child, which
     * opens the grab dialog.
     */
    private void tapFloating(RoomActivity activity, int id) {
        Backend.await(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
        activity.findViewById(id).findViewById(R.id.moveContainer).performClick();
    }

    @Test
    public void aWelfarePackToTheHostFloatsAndIsGrabbedFromLevelSixOnceOnly() {
        server.state().diamonds.put("10005", 1000L);
        RoomActivity activity = enter();
        sendToHost(activity, 1).dismiss(); // the welfare pack, 100 diamonds a gift
        // 1000 - 100 = 900 proves the server charged exactly one welfare pack.
        Backend.await(() -> server.state().diamonds.get("10005") == 900);
        tapFloating(activity, R.id.rpv_welfare);
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.welfareObtainBg) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.obtainRedPack).getVisibility() == View.VISIBLE);
        Dialog open = ShadowDialog.getLatestDialog();
        // At the default wealth level the grab tap is refused with the level toast.
        open.findViewById(R.id.welfareObtainBg).performClick();
        assertEquals("6级以上才能领取～", Backend.toast());

        // Level 6 on both client and server, then the same open dialog is tapped again.
        me.setWealth_level(6);
        server.state().user("10005").level = 6;
        open.findViewById(R.id.welfareObtainBg).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.obtainResult) != null);
        assertEquals("恭喜您抢到100钻石", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.obtainResult)).getText().toString());
        // 900 + 100 grabbed = 1000, so the whole welfare pack came back to the sender.
        assertEquals(1000L, (long) server.state().diamonds.get("10005"));

        // the same pack again: refused
        tapFloating(activity, R.id.rpv_welfare);
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.welfareObtainBg) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.obtainRedPack).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().findViewById(R.id.welfareObtainBg).performClick();
        // A second grab of the same pack is refused and the balance stays at 1000.
        Backend.await(() -> "您已经抢过这个红包了".equals(Backend.toast()));
        assertEquals(1000L, (long) server.state().diamonds.get("10005"));
    }

    @Test
    public void aTrueLovePackKeepsItsLimitsAndAFanGrabsAShare() {
        server.state().diamonds.put("10005", 3000L);
        me.setWealth_level(6);
        server.state().user("10005").level = 6;
        RoomActivity activity = enter();
        sendToHost(activity, 2).dismiss(); // the true-love pack opens its own dialog
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.redMoneyEt) != null);
        Dialog send = ShadowDialog.getLatestDialog();
        EditText money = send.findViewById(R.id.redMoneyEt), count = send.findViewById(R.id.redCountEt);
        // Each field is checked as it changes: 201 is over the cap and toasts without pressing
        // send.
        money.setText("201");
        assertEquals("最多发送200k红包哦", Backend.toast());
        money.setText("1");
        // 4 shares is under the minimum of 5 and 31 over the maximum of 30; 5 is then accepted.
        count.setText("4");
        assertEquals("最少发送5个红包哦", Backend.toast());
        count.setText("31");
        assertEquals("最多发送30个红包哦", Backend.toast());
        count.setText("5");
        // Money 1 in 5 shares costs 1000 diamonds here: 3000 becomes 2000.
        send.findViewById(R.id.send).performClick();
        Backend.await(() -> server.state().diamonds.get("10005") == 2000 && !send.isShowing());
        // The server's first stored pack keeps the 5 shares typed in.
        assertEquals(5, server.state().red_packs.get(0).userCount);

        tapFloating(activity, R.id.rpv_truth);
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.openTruth) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip1)).length() > 0);
        Dialog open = ShadowDialog.getLatestDialog();
        // The sender is already a true-love member, so the open dialog's tip starts with the
        // joined text.
        assertTrue(((TextView) open.findViewById(R.id.tip1)).getText().toString().startsWith("已加入"));
        open.findViewById(R.id.obtainBg).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.obtainResult) != null);
        // The grabbed share is the balance above 2000; the upper bound 996 = 1000 - 4 leaves at
        // least 1 diamond for each of the other 4 shares.
        long share = server.state().diamonds.get("10005") - 2000;
        assertTrue(share >= 1 && share <= 996);
        assertEquals("恭喜您抢到" + share + "钻石", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.obtainResult)).getText().toString());
    }

    @Test
    public void noRedPackInALockedRoom() {
        server.state().diamonds.put("10005", 1000L);
        // A non-empty password is what marks the room locked for this test.
        server.state().room(200001).password = "1234"; // the gate says: locked
        RoomActivity activity = enter();
        Dialog dialog = sendToHost(activity, 1);
        // Repeats the send tap, clearing toasts each round, until the lock refusal toast is the
        // latest one.
        Backend.await(() -> {
            ShadowToast.reset();
            dialog.findViewById(R.id.tv_send).performClick();
            return "房间上锁状态不能发红包哦~".equals(Backend.toast()); // at once: the panel's own refusal, before any request
        });
        // No request was charged: the balance is still 1000.
        assertEquals(1000L, (long) server.state().diamonds.get("10005"));
    }

    @Test
    public void theListShowsTheRoomsTrueLovePacksAndOpensThePickedOne() throws Exception {
        // User 10004 gets 5000 diamonds and enters the room so its packs belong to it.
        server.state().diamonds.put("10004", 5000L);
        Backend.as("10004", "/room/roomLive/enterRoom?rid=200001");
        RoomActivity activity = enter();
        // Two true-love packs are sent by 10004 straight to the server: gift 3, 5 shares, amount
        // 1000, to host 10001.
        for (int i = 0; i < 2; i++) {
            String token = server.state().issueToken("10004");
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port()
                    + "/gift/redPack/sendRoomPack").openConnection(java.net.Proxy.NO_PROXY);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(("token=" + token + "&dstuid=10001&rid=200001&gid=3&count=1&user_count=5&amount=1000&is_all=0").getBytes());
            // A body containing code 200 is the success answer; anything else fails the test here.
            assertTrue(new String(c.getInputStream().readAllBytes()).contains("\"code\":200"));
        }
        tapFloating(activity, R.id.rpv_truth); // two packs: the list
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.viewPager) != null);
        Dialog list = ShadowDialog.getLatestDialog();
        androidx.viewpager2.widget.ViewPager2 pager = list.findViewById(R.id.viewPager);
        // With two packs the floating view opens a pager with one page per pack.
        assertEquals(2, pager.getAdapter().getItemCount());
        // Lays the dialog out so ViewPager2's inner RecyclerView creates view holders.
        GiftJobsTest.layout(list.getWindow().getDecorView());
        // ViewPager2's first child is its internal RecyclerView.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The opened pack shows openTruth with its 5-share count in sendCount.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.openTruth) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sendCount)).getText().toString().contains("5个红包"));
    }
}
