/*
 * Drives the gift panel of RoomActivity against the test server. setUp signs in 10005 with the
 * server's diamonds copied into the user record, creates the NotificationService, and has 10001
 * enter room 200001 and go live on the host seat through the server, so each test enters a room
 * with a host present. enter waits for the room state to know the host, openPanel taps the gift
 * button and waits for the GiftDialog fragment's dialog, and pickGift, pickAmount and
 * packageCounts work inside that dialog, each laying the window out first because Robolectric
 * binds no RecyclerView rows without a layout pass. Results are read from the server's diamonds
 * and received gifts, from toasts and from the chat.
 */
package com.normemex.voice.liveroom.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.service.NotificationService;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.chat.RoomChatRecyclerAdapter;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import standin.StandInServer;

/** Gifts in a room: the panel, sending, the receivers and their cost. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    private StandInServer server;
    private ActivityController<RoomActivity> room;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        UserEntity me = Backend.signIn("10005", 1);
        me.setNickname("新用户");
        // The user record starts with the balance the server holds, so the panel and the server
        // agree before any send.
        me.setMoney(String.valueOf(server.state().diamonds.get("10005")));
        me.setTokencoin("0");
        AppMemContext.offlineMode = false;
        ShadowSettings.setCanDrawOverlays(true);
        // Created but not started; tearDown destroys it whatever the test did.
        service = Robolectric.buildService(NotificationService.class).create();
        Backend.as("10001", "/room/roomLive/enterRoom?rid=200001");
        Backend.as("10001", "/usermic/liveMic/live?rid=200001&type=1");
    }

    @After
    public void tearDown() {
        if (room != null) room.destroy();
        service.destroy();
    }

    private RoomActivity enter() {
        return enter(200001);
    }

    private RoomActivity enter(int rid) {
        RoomInfoEntity info = new RoomInfoEntity();
        info.setRid(rid);
        room = Robolectric.buildActivity(RoomActivity.class, RoomActivity.getStartIntent(RuntimeEnvironment.getApplication(), info)).setup();
        // setup() alone does not wait for the room's data; a non-null host-online state is taken
        // as the room being ready.
        Backend.await(() -> RoomManager.getInstance().getRoomState().getHostOnline() != null);
        return room.get();
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    /** Opens the gift panel from the room's footer: its dialog, once the gifts are there. */
    static Dialog openPanel(FragmentActivity activity) {
        activity.findViewById(R.id.tv_room_gift).performClick();
        // Polls until the fragment exists and its dialog is showing.
        Backend.await(() -> panel(activity) != null && panel(activity).getDialog() != null && panel(activity).getDialog().isShowing());
        Dialog dialog = panel(activity).getDialog();
        layout(dialog.getWindow().getDecorView());
        return dialog;
    }

    static GiftDialog panel(FragmentActivity activity) {
        // Returns the first GiftDialog the fragment manager holds, or null while the panel is
        // closed or not yet added.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftDialog) return (GiftDialog) f;
        }
        return null;
    }

    /** Taps the gift at position on the first page of the current tab. */
    static void pickGift(Dialog dialog, int position) {
        pickGift(dialog, 0, position);
    }

    /** Taps the gift at position on the first page of tab (0 hot, 1 exclusive). */
    static void pickGift(Dialog dialog, int tab, int position) {
        // The tab value is also the child index in vp_container, so only 0 and 1 are meaningful
        // here.
        dialog.findViewById(tab == 0 ? R.id.tv_hot : R.id.tv_exclusive).performClick();
        ViewPager tabs = dialog.findViewById(R.id.vp_container);
        ViewPager pages = tabs.getChildAt(tab).findViewById(R.id.vp_child);
        // Laid out after switching tabs so the chosen page's grid binds holders; without it
        // findViewHolderForAdapterPosition returns null.
        layout(dialog.getWindow().getDecorView());
        RecyclerView grid = (RecyclerView) pages.getChildAt(0);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theGiftPanelSendsAGiftToTheHostTheBalanceDropsAndTheChatShowsIt() {
        RoomActivity activity = enter();
        long before = server.state().diamonds.get("10005");
        Dialog dialog = openPanel(activity);
        RecyclerView mics = dialog.findViewById(R.id.rv_online_user);
        layout(dialog.getWindow().getDecorView());
        assertEquals(1, mics.getAdapter().getItemCount()); // the host on the host seat
        mics.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickGift(dialog, 2); // after the free flower and the lollipop: the heart, 10 diamonds
        dialog.findViewById(R.id.tv_send).performClick();
        // With a count of one the server takes exactly the heart's 10 diamonds.
        Backend.await(() -> server.state().diamonds.get("10005") == before - 10);
        TextView balance = dialog.findViewById(R.id.tv_diamand); // the balance the server answered
        // The panel shows the balance in the format LiveRoomHelper2.formatCount gives the expected
        // value.
        Backend.await(() -> LiveRoomHelper2.formatCount(before - 10).equals(balance.getText().toString()));
        RoomChatRecyclerAdapter chat = (RoomChatRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.rv_chat)).getAdapter();
        Backend.await(() -> chat.getMessages().stream().anyMatch(m -> m.msghead.getMsgid() == 8));

        room.recreate(); // turned with the panel open: the old panel closes, and the gift button opens a new one
        RoomChatRecyclerAdapter again = (RoomChatRecyclerAdapter) ((RecyclerView) room.get().findViewById(R.id.rv_chat)).getAdapter();
        Backend.await(() -> again.getMessages().stream().anyMatch(m -> m.msghead.getMsgid() == 34)); // entered again: the welcome
        // The recreated activity's fragment manager holds no GiftDialog until the button is tapped
        // again.
        assertNull(panel(room.get()));
        assertTrue(openPanel(room.get()).isShowing());
    }

    /** Picks a count from the amount list (its first row opens the custom count). */
    static void pickAmount(Dialog dialog, int row) {
        dialog.findViewById(R.id.lv_amount_sel_root).performClick();
        // The amount list is a PopupWindow, reached through the application's shadow as the latest
        // popup shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        layout(popup.getContentView());
        RecyclerView amounts = popup.getContentView().findViewById(R.id.rv_amount);
        // The tap goes to the row's tv_amount view, not to the row itself.
        amounts.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_amount).performClick();
    }

    @Test
    public void aGiftToAllSeatsCostsPriceTimesCountTimesReceiversAndTooFewDiamondsOpenTheRechargeScreen() throws IOException {
        Backend.as("10004", "/room/roomLive/enterRoom?rid=200001");
        Backend.as("10004", "/usermic/voiceMic/upmic?rid=200001&type=1");
        // 1500 diamonds cover one send of 10 × 50 × 2 = 1000 but not a second.
        server.state().diamonds.put("10005", 1500L);
        RoomActivity activity = enter();
        Dialog dialog = openPanel(activity);
        // Both seats, the host and 10004, must be listed before sending to all seats, so there are
        // two receivers.
        Backend.await(() -> ((RecyclerView) dialog.findViewById(R.id.rv_online_user)).getAdapter().getItemCount() == 2);
        ((Switch) dialog.findViewById(R.id.sw_all)).setChecked(true);
        pickGift(dialog, 2); // the heart, 10 diamonds
        pickAmount(dialog, 6); // 50
        assertEquals("50", ((TextView) dialog.findViewById(R.id.tv_amount)).getText().toString());
        dialog.findViewById(R.id.tv_send).performClick();
        Backend.await(() -> server.state().diamonds.get("10005") == 1500 - 10 * 50 * 2);
        // One received record per receiver, each with the full count of 50.
        assertEquals(2, server.state().received.stream().filter(r -> r.from.equals("10005") && r.count == 50).count());
        RoomChatRecyclerAdapter chat = (RoomChatRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.rv_chat)).getAdapter();
        Backend.await(() -> chat.getMessages().stream().anyMatch(m -> m.msghead.getMsgid() == 131 && m.msgbody != null));

        // 500 left: the same gift again is refused, and the prompt leads to the recharge screen
        dialog.findViewById(R.id.tv_send).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The refused send changes nothing: 500 remains.
        assertEquals(500L, (long) server.state().diamonds.get("10005"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent charge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have started before; the loop skips them until RechargeActivity's
        // intent, or ends at null.
        while (charge != null && !charge.getComponent().getClassName().endsWith("RechargeActivity")) {
            charge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(charge);
        // The extra carries the cost of the refused send, 1000, not the 500 shortfall.
        assertEquals(1000L, charge.getLongExtra("key_recharge_need_count", 0));
    }

    @Test
    public void aCustomCountStaysWithinOneTo99999AndFlowersGoToTheHostOnly() throws IOException {
        Backend.as("10004", "/room/roomLive/enterRoom?rid=200001");
        Backend.as("10004", "/usermic/voiceMic/upmic?rid=200001&type=2");
        RoomActivity activity = enter();
        Dialog dialog = openPanel(activity);
        pickAmount(dialog, 0); // other count: the panel closes, the custom count opens
        Dialog custom = ShadowDialog.getLatestDialog();
        EditText count = custom.findViewById(R.id.et_gift_othernum);
        count.setText("0");
        custom.findViewById(R.id.btn_giftnum_confirm).performClick();
        assertTrue(custom.isShowing()); // 0 is no count
        count.setText("123456");
        // Setting the text is enough: the field replaces anything above 99999 at once.
        assertEquals("99999", count.getText().toString());
        count.setText("12345678901"); // past an int
        // A number beyond int range, above 2147483647, is clamped the same way rather than
        // rejected.
        assertEquals("99999", count.getText().toString());
        custom.findViewById(R.id.btn_giftnum_confirm).performClick();
        // Confirming closes the custom dialog and shows the panel again, now carrying the custom
        // count.
        Backend.await(() -> panel(activity).getDialog() != null && panel(activity).getDialog().isShowing());
        Dialog again = panel(activity).getDialog();
        assertEquals("99999", ((TextView) again.findViewById(R.id.tv_amount)).getText().toString());

        // the flower: never to all the seats, and only to the host
        Switch all = again.findViewById(R.id.sw_all);
        // The switch is on before the flower is chosen, so the checks below show the flower
        // turning it off.
        all.setChecked(true);
        layout(again.getWindow().getDecorView());
        pickGift(again, 0);
        assertFalse(all.isChecked());
        assertFalse(all.isClickable());
        RecyclerView mics = again.findViewById(R.id.rv_online_user);
        layout(again.getWindow().getDecorView());
        mics.findViewHolderForAdapterPosition(1).itemView.performClick(); // the user on seat 2
        again.findViewById(R.id.tv_send).performClick();
        assertEquals("鲜花只能送给主持人哦", Backend.toast());
    }

    @Test
    public void aFlowerInASingleHostRoomGoesToItsHost() throws IOException {
        Backend.as("10002", "/room/roomLive/enterRoom?rid=200002");
        Backend.as("10002", "/usermic/liveMic/live?rid=200002&type=1");
        // No receiver is picked here; the flower must still reach the host 10002 as gid 2.
        Dialog dialog = openPanel(enter(200002));
        pickGift(dialog, 0); // the flower
        dialog.findViewById(R.id.tv_send).performClick();
        Backend.await(() -> server.state().received.stream().anyMatch(r -> r.from.equals("10005") && r.uid.equals("10002") && r.gid == 2));
    }

    /** The package tab's first page: its gifts' counts, once laid out. */
    private static String packageCounts(Dialog dialog) {
        layout(dialog.getWindow().getDecorView());
        // The package tab is child 2 of vp_container; while it has no pages the helper returns an
        // empty string.
        ViewPager pages = ((ViewPager) dialog.findViewById(R.id.vp_container)).getChildAt(2).findViewById(R.id.vp_child);
        if (pages.getChildCount() == 0) return "";
        RecyclerView grid = (RecyclerView) pages.getChildAt(0);
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            // Only rows with a bound holder are read; one gift with 3 in stock gives x3.
            if (holder != null) counts.append(((TextView) holder.itemView.findViewById(R.id.tv_gift_num)).getText());
        }
        return counts.toString();
    }

    @Test
    public void thePackageTabLoadsTheUsersStockWhenTappedOrSaysThereIsNone() {
        // 10005 holds 3 of gid 13 in stock.
        server.state().gift_stock.put("10005", new java.util.LinkedHashMap<>(java.util.Map.of("13", 3)));
        for (standin.GiftArea.Gift g : server.state().gifts) {
            if (g.page == 1) g.page = g.gid == 21 ? 3 : 4; // five categories: the fourth shows on the second tab
        }
        RoomActivity activity = enter();
        Dialog dialog = openPanel(activity);
        assertEquals(3, ((ViewPager) dialog.findViewById(R.id.vp_container)).getAdapter().getCount()); // a page a tab
        Backend.await(() -> "x3".equals(packageCounts(dialog))); // the stock as the panel opened
        server.state().gift_stock.get("10005").put("13", 5);
        dialog.findViewById(R.id.tv_special).performClick(); // the tab asks again
        Backend.await(() -> "x5".equals(packageCounts(dialog)));

        server.state().gift_stock.remove("10005");
        // Dismissed and reopened so that the request made on showing, not the tab button, meets
        // the emptied stock.
        panel(activity).dismiss();
        openPanel(activity); // showing again asks for the package on the package tab
        Backend.await(() -> "你没有库存礼物".equals(Backend.toast()));
    }
}
