/*
 * Tests the noble club page, NobleSpecialPowerActivity: each rank's privilege grid with its detail
 * dialog and car clip, buying a rank, and protecting the held rank with noble score. setUp signs
 * in user 10001, sets up the activity and waits for noble_list. grid() switches the ViewPager and
 * waits for the shown page's grid, and dialogView() lays out the latest dialog so its lists bind
 * rows. Tests assign lambdas to d.cashier and WXPay.app; tearDown sets both back to null and
 * restores SignVerifier.alipayPublicKey. Server state shows the orders, scores and nobles each
 * action leaves.
 */
package com.normemex.voice.user.ui.activity;

import static com.normemex.voice.user.ui.activity.StoreJobsTest.row;
import static com.normemex.voice.user.ui.activity.StoreJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.d;
import com.normemex.voice.Backend;
import com.normemex.voice.R;
import com.normemex.voice.common.utils.CopyVideoToSDUtils;
import com.normemex.voice.user.audio.pay.SignVerifier;
import com.normemex.voice.user.ui.fragment.NobleSpecialPowerFragment;
import com.normemex.voice.user.ui.pay.PayJobsTest;
import com.tencent.mm.opensdk.WXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.StoreArea;

/** The noble club: privileges and their details, the car preview, buying a noble (unpaid, or paid by a test's provider), protecting its score. */
@RunWith(RobolectricTestRunner.class)
public class NobleJobsTest {

    /**
     * Read once when the class loads, so tearDown can restore the key whatever a test has put
     * there.
     */
    private static final String APP_KEY = SignVerifier.alipayPublicKey;
    private StandInServer server;
    private ActivityController<NobleSpecialPowerActivity> controller;
    private NobleSpecialPowerActivity club;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10001", 1);
        controller = Robolectric.buildActivity(NobleSpecialPowerActivity.class).setup();
        club = controller.get();
        // Tests rely on noble_list, which the paid test polls, so setup waits until it is set.
        Backend.await(() -> club.noble_list != null);
    }

    @After
    public void tearDown() {
        d.cashier = null;
        WXPay.app = null;
        SignVerifier.alipayPublicKey = APP_KEY;
        controller.destroy();
    }

    /** The privilege grid of a rank's page. */
    private RecyclerView grid(int rank) {
        ((ViewPager) club.findViewById(R.id.viewPager)).setCurrentItem(rank);
        RecyclerView[] grid = new RecyclerView[1];
        Backend.await(() -> {
            StoreJobsTest.layout(club);
            for (Fragment f : club.getSupportFragmentManager().getFragments()) {
                // Only the resumed fragment with a view is taken, so a neighbouring page the
                // ViewPager keeps is not picked up.
                if (f instanceof NobleSpecialPowerFragment && f.isResumed() && f.getView() != null) grid[0] = f.getView().findViewById(R.id.noble_recyclerview);
            }
            return grid[0] != null;
        });
        return grid[0];
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The width is fixed at 480 and the height capped at 1600, then the decor view is laid out
        // at its measured height so lists inside the dialog bind their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return root;
    }

    @Test
    public void showsThePrivilegesTheirDetailAndTheCarPreview() throws IOException {
        RecyclerView grid = grid(0);
        // Rank 0's grid holds 18 privileges, and row 3's detail shows as already owned.
        assertEquals(18, grid.getAdapter().getItemCount());
        assertEquals("贵族身份", text(row(grid, 0), R.id.item_tv_name));
        row(grid, 3).performClick();
        View detail = dialogView();
        assertEquals("进场通知", text(detail, R.id.name));
        assertEquals("已拥有", text(detail, R.id.state));

        // the car clip, as the home screen copies it into the cache
        File clip = new File(CopyVideoToSDUtils.getPrivateVideoCacheDirFile(club), "huli.mp4");
        // The file only needs to exist: ShadowMediaPlayer is given its data source with a 1000 ms
        // duration and no preparation delay.
        assertTrue(clip.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(grid, 9).performClick();
        ViewGroup video = ShadowDialog.getLatestDialog().findViewById(R.id.video_view);
        // At 300 ms the 1000 ms clip is playing; two seconds later, 2300 ms in all, it has passed
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, video.getChildCount()); // playing: the frame shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, video.getChildCount()); // played to its end
    }

    /** The buy dialog of the rank shown, once its prices came. */
    private static View buyDialog(NobleSpecialPowerActivity club) {
        club.findViewById(R.id.buy).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mywallet_rv_diamonds) != null);
        return dialogView();
    }

    @Test
    public void buysANobleWithScoreDeductionAndTheOrderStaysUnpaid() {
        grid(2); // 子爵: 90 for 30 days, up to 30% paid with score; I have 12.7
        View buy = buyDialog(club);
        RecyclerView prices = buy.findViewById(R.id.mywallet_rv_diamonds);
        assertEquals(2, prices.getAdapter().getItemCount());
        // Price 90 with the score deduction on by default: of the 12.7 score only the whole 12 is
        // used, within the 30% cap of 27, giving 78.
        prices.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("确认支付 （ ¥ 78 ）", text(buy, R.id.mywallet_btn_confirmpay));
        buy.findViewById(R.id.noble_use_my_noble_score).performClick();
        // Unticking the score shows the full 90; the second click ticks it again, so the order
        // carries the deduction.
        assertEquals("确认支付 （ ¥ 90 ）", text(buy, R.id.mywallet_btn_confirmpay));
        buy.findViewById(R.id.noble_use_my_noble_score).performClick();
        buy.findViewById(R.id.mywallet_fl_ali).performClick();
        buy.findViewById(R.id.mywallet_btn_confirmpay).performClick();

        Backend.await(() -> "支付未完成，订单未支付".equals(Backend.toast()));
        // Without a paid answer the order stays unpaid: nid 3 for page 2, money 78, deduction 12,
        // type 100 for this payment path, marked failed, and the score is not spent.
        StoreArea.Order order = server.state().noble_orders.get(0);
        assertEquals(3, order.nid);
        assertEquals(78, order.money);
        assertEquals(12, order.deduce);
        assertEquals(100, order.type);
        assertFalse(order.paid);
        assertTrue(order.failed);
        assertEquals(12.7, server.state().noble_scores.get("10001"), 0.001);

        // with WeChat the pay request reaches WeChat, where the user cancels
        List<String> prepay = new ArrayList<>();
        WXPay.app = (appId, request) -> {
            prepay.add(request.get("prepayid"));
            return WXPay.ERR_USER_CANCEL;
        };
        buy = buyDialog(club);
        ((RecyclerView) buy.findViewById(R.id.mywallet_rv_diamonds)).findViewHolderForAdapterPosition(0).itemView.performClick();
        buy.findViewById(R.id.mywallet_fl_wechat).performClick();
        buy.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        // After the cancel the second order, type 110, is failed, and the prepay id sent must
        // equal its order id, with exactly one request made.
        Backend.await(() -> server.state().noble_orders.size() == 2 && server.state().noble_orders.get(1).failed);
        assertEquals(110, server.state().noble_orders.get(1).type);
        assertEquals(List.of(server.state().noble_orders.get(1).orderid), prepay);
    }

    @Test
    public void aNoblePaidWithAlipayShowsAmongMyNobles() {
        d.cashier = info -> { // the user pays: Alipay tells the server, which makes me the noble
            // Both changes are made while holding the state's lock, so code locking the same
            // object sees them together.
            synchronized (server.state()) {
                StoreArea.Order o = server.state().noble_orders.get(0);
                o.paid = true;
                StoreArea.UserNoble held = new StoreArea.UserNoble();
                held.uid = o.uid;
                held.nid = o.nid;
                // The end time is in seconds: the order's day count times 86400 added to now.
                held.endtime = System.currentTimeMillis() / 1000 + o.day * 86400L;
                server.state().user_nobles.add(held);
            }
            try {
                // Checked exceptions from alipayAnswer cannot leave the lambda, so they are
                // rethrown as an AssertionError that fails the test.
                return PayJobsTest.alipayAnswer("9000", info);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        grid(2);
        View buy = buyDialog(club);
        ((RecyclerView) buy.findViewById(R.id.mywallet_rv_diamonds)).findViewHolderForAdapterPosition(0).itemView.performClick();
        buy.findViewById(R.id.mywallet_fl_ali).performClick();
        buy.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        // The club list is polled until it contains nid 3, the rank bought on page 2.
        Backend.await(() -> club.noble_list.stream().anyMatch(n -> n.getNobleId() == 3));
        assertEquals("支付成功", Backend.toast());
        // A paid order is not marked failed.
        assertFalse(server.state().noble_orders.get(0).failed);
    }

    @Test
    public void protectsMyNobleScoreAndExplainsTheRanks() {
        grid(1); // 男爵, which I hold: protecting it costs 40 score
        club.findViewById(R.id.protect).performClick();
        dialogView().findViewById(R.id.tv_noble_dialog_sure).performClick();
        // A score of 12.7 is below the 40 needed, so the server refuses.
        Backend.await(() -> "贵族积分不足".equals(Backend.toast()));

        server.state().noble_scores.put("10001", 100d);
        club.findViewById(R.id.protect).performClick();
        dialogView().findViewById(R.id.tv_noble_dialog_sure).performClick();
        Backend.await(() -> "保级成功".equals(Backend.toast()));
        // 100 less the 40 spent leaves 60.
        assertEquals(60, server.state().noble_scores.get("10001"), 0.001);

        club.findViewById(R.id.explain).performClick();
        assertEquals("男爵: 9项贵族特权", text(dialogView(), R.id.noble_tv_dialog_name_count));
    }
}
