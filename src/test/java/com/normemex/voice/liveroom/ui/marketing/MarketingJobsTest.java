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

import com.google.gson.Gson;
import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.widget.banner.live.BannerBean;
import com.normemex.voice.common.widget.banner.live.BannerView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.ui.FirstChargeActivity;
import com.normemex.voice.liveroom.ui.OneChargeActivity;
import com.normemex.voice.user.ui.pay.PayTranclateActivity;
import com.normemex.voice.user.ui.pay.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketingJobsTest {

    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private FragmentActivity room;
    private UserEntity me;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        me = Backend.signIn("10003", 1);
        room = start(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
    }

    private <A extends Activity> A start(Class<A> cls) {
        ActivityController<A> c = Robolectric.buildActivity(cls, new Intent()).setup();
        open.add(c);
        return c.get();
    }

    private static Intent next() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theNoviceOfferPaysOneYuanOnThePaymentPageAndThenShowsThePrize() {
        new NoviceRechargeDialog().showNoviceDialog(room);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ib_charge).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_wechat).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.pay_ali_checked).getVisibility());
        sheet.findViewById(R.id.bt_recharge).performClick();
        Intent pay = next();
        assertEquals(PayTranclateActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra(PayTranclateActivity.MONEY, 0));
        assertEquals(110, pay.getIntExtra(PayTranclateActivity.TYPE, 0));

        // the payment page reports the diamonds the box gave
        LiveBus.getDefault().postEvent(EventKeys.CHAT_EVENT_3, 1000L);
        assertEquals("您在宝箱中抽到 1000 钻石", ((TextView) offer.findViewById(R.id.tv_diamond_result)).getText().toString());
        offer.findViewById(R.id.ib_charge).performClick();
        assertEquals("您在宝箱中抽到 1000 钻石", Backend.toast());
        assertFalse(offer.isShowing());
    }

    @Test
    public void theRechargeGuideOpensRecharge() {
        List<Object> dismissed = new ArrayList<>();
        LiveBus.getDefault().subscribe(LiveBusKeys.RECHARGE_DIALOG_DISMISSED, Object.class).observe(room, dismissed::add);
        new RechargeGuideDialog(room).show2(() -> {
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.charge).performClick();
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(room.getMainLooper()).idle();
        assertEquals(1, dismissed.size());
    }

    @Test
    public void theRoomsBannersHideWhatWasBoughtAndOpenTheOffers() {
        me.setIs_one_bag(1);
        me.setIs_charge(0);
        Gson gson = new Gson();
        List<BannerBean> banners = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"type\":0,\"show_type\":0,\"title\":\"一元礼包\"}", BannerBean.class),
                gson.fromJson("{\"type\":1,\"show_type\":1,\"title\":\"首充礼包\"}", BannerBean.class)));
        BannerView view = new BannerView(room);
        new RoomMarketingManager(banners, view, room).updateView();
        assertEquals(1, banners.size());
        assertEquals("首充礼包", banners.get(0).getTitle());
        assertEquals(View.VISIBLE, view.getVisibility());
        ((View) view.getChildAt(0)).performClick();
        assertEquals(FirstChargeActivity.class.getName(), next().getComponent().getClassName());

        // after the first charge the banner goes too, and the strip hides
        me.setIs_charge(1);
        new RoomMarketingManager(banners, view, room).updateView();
        assertTrue(banners.isEmpty());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void theOfferScreensShowTheirOfferAndPay() {
        OneChargeActivity one = start(OneChargeActivity.class);
        assertEquals("一元礼包", ((TextView) one.findViewById(R.id.tv_title)).getText().toString());
        one.findViewById(R.id.tv_charge).performClick();
        Intent pay = next();
        assertEquals(PayTranclateActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra(PayTranclateActivity.MONEY, 0));
        assertTrue(one.isFinishing());

        FirstChargeActivity first = start(FirstChargeActivity.class);
        assertEquals("首充礼包", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.findViewById(R.id.tv_charge).performClick();
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
    }
}
