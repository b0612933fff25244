/*
 * Drives the offer screens: the novice one-yuan dialog and its payment sheet, the recharge guide,
 * RoomActivity's banner strip, and the one-yuan and first-charge activities. setUp signs in user
 * 10003 and starts a bare FragmentActivity that hosts the dialogs and bus observers. Every
 * activity built goes into open and every NotificationService into services, so tearDown destroys
 * them all and also clears the WXPay.app hook. Started screens are read with next(), which pops
 * the next intent the shadowed application recorded, so each started activity must be consumed in
 * order.
 */
package com.normemex.voice.liveroom.ui.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.widget.banner.live.BannerView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.ui.FirstChargeActivity;
import com.normemex.voice.liveroom.ui.OneChargeActivity;
import com.normemex.voice.user.ui.pay.PayTranclateActivity;
import com.normemex.voice.user.ui.pay.RechargeActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.service.NotificationService;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.tencent.mm.opensdk.WXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketingJobsTest {

    /**
     * Every activity controller built by this class, destroyed in tearDown.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private final List<ServiceController<NotificationService>> services = new ArrayList<>();
    private StandInServer server;
    /**
     * A plain FragmentActivity, not a room; it only hosts dialogs and LiveBus observers.
     */
    private FragmentActivity room;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10003", 1);
        room = start(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
        services.forEach(ServiceController::destroy);
        WXPay.app = null;
    }

    private <A extends Activity> A start(Class<A> cls) {
        ActivityController<A> c = Robolectric.buildActivity(cls, new Intent()).setup();
        open.add(c);
        return c.get();
    }

    /**
     * Each call consumes one recorded start intent, oldest first.
     */
    private static Intent next() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theNoviceOfferPaysOneYuanOnThePaymentPageAndThenShowsThePrize() {
        new NoviceRechargeDialog().showNoviceDialog(room);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ib_charge).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing WeChat hides the Alipay check mark.
        sheet.findViewById(R.id.rl_wechat).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.pay_ali_checked).getVisibility());
        // Recharge starts PayTranclateActivity with MONEY 1 and TYPE 110, the same pair
        // RoomNavigator.pay(1, 110) uses in the banner test.
        sheet.findViewById(R.id.bt_recharge).performClick();
        Intent pay = next();
        assertEquals(PayTranclateActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra(PayTranclateActivity.MONEY, 0));
        assertEquals(110, pay.getIntExtra(PayTranclateActivity.TYPE, 0));

        // the payment page reports the diamonds the box gave
        LiveBus.getDefault().postEvent(EventKeys.CHAT_EVENT_3, 1000L);
        // The offer's result line shows the 1000 posted on the bus.
        assertEquals("您在宝箱中抽到 1000 钻石", ((TextView) offer.findViewById(R.id.tv_diamond_result)).getText().toString());
        // After a prize, the same button no longer opens the sheet: it toasts the prize and closes
        // the offer.
        offer.findViewById(R.id.ib_charge).performClick();
        assertEquals("您在宝箱中抽到 1000 钻石", Backend.toast());
        assertFalse(offer.isShowing());
    }

    @Test
    public void theRechargeGuideOpensRecharge() {
        List<Object> dismissed = new ArrayList<>();
        // Collects each dismissal event posted on the bus, observed with room as lifecycle owner.
        LiveBus.getDefault().subscribe(LiveBusKeys.RECHARGE_DIALOG_DISMISSED, Object.class).observe(room, dismissed::add);
        new RechargeGuideDialog(room).show2(() -> {
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.charge).performClick();
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
        // Idles the main looper so the bus value reaches the observer before counting.
        shadowOf(room.getMainLooper()).idle();
        assertEquals(1, dismissed.size());
    }

    /** Enters room 200001 as the room screen does (the host's part: the room service): its banner strip. */
    private BannerView enterRoom() {
        // The room needs online mode, overlay permission and a running NotificationService before
        // it is built.
        AppMemContext.offlineMode = false;
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        RoomInfoEntity info = new RoomInfoEntity();
        info.setRid(200001);
        ActivityController<RoomActivity> c = Robolectric.buildActivity(RoomActivity.class,
                RoomActivity.getStartIntent(RuntimeEnvironment.getApplication(), info)).setup();
        open.add(c);
        services.add(service);
        BannerView banners = c.get().findViewById(R.id.banner_view);
        // The strip becomes visible once its banners have loaded.
        Backend.await(() -> banners.getVisibility() == View.VISIBLE);
        return banners;
    }

    /**
     * Text of the strip's first child, read as the banner now shown.
     */
    private static String shown(BannerView banners) {
        return ((TextView) banners.getChildAt(0)).getText().toString();
    }

    @Test
    public void theRoomsBannersOpenTheOffersAndHideTheOneYuanOfferOncePaid() {
        BannerView banners = enterRoom(); // the seed's banners: the one-yuan offer, then the first charge
        assertEquals("一元礼包", shown(banners));
        banners.getChildAt(0).performClick();
        assertEquals(OneChargeActivity.class.getName(), next().getComponent().getClassName());
        // Closes the room and the offer screen before paying, so the second enterRoom starts
        // fresh.
        open.forEach(ActivityController::destroy);
        open.clear();

        // paid in WeChat: the payment page loads the user again, whom the server now knows as a buyer
        WXPay.app = (appId, request) -> {
            // The WeChat hook marks the order named by the request's prepayid as paid on the
            // server and reports success.
            synchronized (server.state()) {
                server.state().orders.get(request.get("prepayid")).paid = true;
            }
            return WXPay.ERR_OK;
        };
        // Starts the 1, type 110 payment and builds the PayTranclateActivity it starts.
        ChatUtils.RoomNavigator.pay(1, 110);
        open.add(Robolectric.buildActivity(PayTranclateActivity.class, next()).setup());
        // Paying makes the reloaded user carry is_one_bag 1.
        Backend.await(() -> AppMemContext.getUser().getIs_one_bag() == 1);

        BannerView again = enterRoom();
        assertEquals("首充礼包", shown(again)); // the only one left
        again.getChildAt(0).performClick();
        // The first-charge banner opens FirstChargeActivity.
        assertEquals(FirstChargeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theOfferScreensShowTheirOfferAndPay() {
        OneChargeActivity one = start(OneChargeActivity.class);
        assertEquals("一元礼包", ((TextView) one.findViewById(R.id.tv_title)).getText().toString());
        one.findViewById(R.id.tv_charge).performClick();
        Intent pay = next();
        assertEquals(PayTranclateActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra(PayTranclateActivity.MONEY, 0));
        // Paying from the one-yuan screen also finishes it.
        assertTrue(one.isFinishing());

        FirstChargeActivity first = start(FirstChargeActivity.class);
        assertEquals("首充礼包", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.findViewById(R.id.tv_charge).performClick();
        // The first-charge screen goes to RechargeActivity rather than the payment page.
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
    }
}
