/*
 * Drives the live-room marketing banner carousel. The constructor stores the banner list and
 * removes the recharge banners the current user no longer needs. updateView then either hides the
 * banner view when the list is empty, or binds the list, indicators, a 5-second loop and a click
 * handler that acts on each banner's type. refresh re-applies the filter and restarts the loop,
 * and release stops the loop and clears the handler's pending messages. The list passed in is
 * modified in place by the filter.
 */
package com.normemex.voice.liveroom.ui.marketing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.widget.banner.live.BannerBean;
import com.normemex.voice.common.widget.banner.live.BannerView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.ui.FirstChargeActivity;
import com.normemex.voice.liveroom.ui.OneChargeActivity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.game.LiveRoomGamesActivity;

import java.util.List;

public class RoomMarketingManager {

    private Context context;
    private BannerView bannerView;
    private List<BannerBean> bannerList;

    private Handler handler = new Handler();


    /**
     * Banner type values; the click handler compares against the literals 0 to 4 directly, and
     * type 4 does nothing.
     */
    public static final int TYPE_ONE_CHARGE = 0;  //显示一元充值背包
    public static final int TYPE_FIRST_CHARGE = 1;  //显示充值界面
    public static final int TYPE_GAME = 2;  //显示游戏活动
    public static final int TYPE_WEB = 3;   //跳转到h5页面
    public static final int TYPE_OTHER = 4;

    /**
     * Banner show_type values that filterBanners uses to find the one-yuan bag banner and the
     * recharge banner.
     */
    public static final int SHOW_TYPE_ONE_BAG = 0; //一元充值背包
    public static final int SHOW_TYPE_CHARGE = 1; //充值入口


    public RoomMarketingManager(List<BannerBean> data, BannerView bannerView, Context context) {
        this.bannerList = data;
        this.bannerView = bannerView;
        this.context = context;
        filterBanners();
    }

    public void updateView() {
        // A null or empty list hides the whole banner area, so no blank carousel is shown.
        if ((bannerList == null) || (bannerList.size() == 0)) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setData(bannerList);
            bannerView.setIndicatorDrawables(R.mipmap.select, R.mipmap.default_select);
            // Banners rotate every 5000 ms.
            bannerView.setInterval(5 * 1000L);
            bannerView.setOnItemClickLinstener(new BannerView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The position indexes bannerList, so the click only maps correctly while the
                    // view shows this same list in the same order.
                    BannerBean bean = bannerList.get(position);
                    // Types 0 and 1 open the purchase screens and store the time they were shown.
                    // Types 0 to 2 set AppMemContext.musicLoop to true. Type 3 opens a web page.
                    if (bean.getType() == 0) {
                        OneChargeActivity.open(context);
                        AppMemContext.musicLoop = true;
                        AppConfig.AppCnfSpHelper.getInstance().setOneChargeShowTime(System.currentTimeMillis());
                    } else if (bean.getType() == 1) {//充值
                        FirstChargeActivity.open(context);
                        AppMemContext.musicLoop = true;
                        AppConfig.AppCnfSpHelper.getInstance().setFirstChargeShowTime(System.currentTimeMillis());
                    } else if (bean.getType() == 2) {
                        startGameActivity(bean);
                        AppMemContext.musicLoop = true;
                    } else if (bean.getType() == 3) {
                        openWebView(bean);
                    } else if (bean.getType() == 4) {

                    }
                }
            });
        }
    }

    //用户已买过一元背包或已充值时，移除对应的横幅
    private void filterBanners() {
        // Without a logged-in user, or with no list, nothing is filtered.
        UserEntity user = AppMemContext.getUser();
        if (user == null) return;
        if (bannerList == null) return;
        BannerBean oneChargeBean = null;
        BannerBean firstChargeBean = null;
        // If several banners share a show_type, the last one found is the one removed. For
        // example, a user with is_one_bag 1 and is_charge 0 loses the show_type 0 banner and keeps
        // the show_type 1 banner.
        for (BannerBean bean : bannerList) {
            if ((bean.getShow_type() == SHOW_TYPE_ONE_BAG) && (user.getIs_one_bag() == 1)) {
                oneChargeBean = bean;
            } else if (bean.getShow_type() == SHOW_TYPE_CHARGE && (user.getIs_charge() == 1)) {
                firstChargeBean = bean;
            }
        }
        // Removal happens after the loop, because changing the list inside the for-each would
        // break the iteration.
        if (oneChargeBean != null) {
            bannerList.remove(oneChargeBean);
        }
        if (firstChargeBean != null) {
            bannerList.remove(firstChargeBean);
        }
    }


    public void refresh() {
        // Re-runs the filter on the same list and restarts the loop; it does not call updateView.
        filterBanners();
        bannerView.startLoop();
    }

    private void startGameActivity(BannerBean bean) {
        LogUtils.info("RoomMarketingManager", "startGameActivity");

        Intent intent = new Intent(context, LiveRoomGamesActivity.class);

        bean.getShow_type();
        // show_type 1 makes the game activity size its WebView height to the content
        // (SHOW_TYPE_WRAP).
        intent.putExtra("show_type", 1);
        // Falls back to a room id of -1 when no room info is loaded.
        if (RoomManager.getInstance().getRoomData().getmRoomInfo() != null) {
            intent.putExtra("roomId", RoomManager.getInstance().getRoomData().getmRoomInfo().getRid());
        } else {
            intent.putExtra("roomId", -1);
        }
        intent.putExtra("url", bean.getUrl());
        intent.putExtra("appName", bean.getTitle());
        context.startActivity(intent);
        ((FragmentActivity) context).overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
    }

    private void openWebView(BannerBean bannerBean) {
        // Hands the URL, the title and a liveroom marker to RoomNavigator.openWeb in a Bundle.
        Bundle b = new Bundle();
        b.putString("url", bannerBean.getUrl());
        b.putString("title", bannerBean.getTitle());
        b.putString("liveroom", "liveroom");
        RoomNavigator.openWeb(b);
    }

    private void showFirstCharge() {

        LogUtils.info("RoomMarketingManager", "firstCharge size = ");
        new RechargeGuideDialog(context).show2(new RechargeGuideDialog.Callback2() {
            @Override
            public void onComplete() {

            }
        });

    }

    public void release() {
        if (bannerView != null) {
            bannerView.stopLoop();
        }
        if (handler != null) {
            // Passing null removes every pending callback and message posted to this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
