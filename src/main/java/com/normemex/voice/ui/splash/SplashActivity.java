/*
 * Runs the launch screen: it holds startup behind a two-step privacy prompt, declares required
 * permissions and starts loading once they are granted. Loading fires launch reports and an ad
 * fetch, then races the oaid callback against a one-second timer; whichever reaches jumoToOther
 * first decides, once, between profile editing, the main tabs or login, always through
 * SplashHandler. An ad list that arrives within 1200 ms is shown with a skip countdown, and its
 * arrival disables the timed no-ad route. Tapping the ad opens its target, and onResume later
 * moves on to the main tabs.
 */
package com.normemex.voice.ui.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.R;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractAccessPerActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.HallHomeFragmentVpTitleseEntity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.CacheStore;
import com.normemex.voice.common.utils.AppIdsHelper;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.data.model.AdvertiseEntity;
import com.normemex.voice.data.model.RoomStatusEntity;
import com.normemex.voice.ui.main.MainTabActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AbstractAccessPerActivity<SplashViewModel> implements View.OnClickListener {

    /**
     * With a zero delay the delayEnter methods still post through mHandler, so a route chosen on
     * the Timer thread runs on the main thread.
     */
    private static final int TIME_DELAYED_ENTER = 0;
    /**
     * Used twice: ad lists arriving at or after this many ms from startAdTime are dropped, and
     * noAdEnterMain waits this long before going to the main tabs.
     */
    private static final int WAIT_AD_TIME = 1200;
    /**
     * Divided by 3 in initData, which gives the 1000 ms fallback timer.
     */
    private static final int TIME_DELAYED_ENTER_AD = 3000;
    /**
     * Message codes handled by SplashHandler; each one maps to a single navigation method.
     */
    private static final int ENTER_MAIN_TAB = 0x01;
    private static final int ENTER_LOGIN_ACTIVITY = 0x02;
    private static final int ENTER_EDIT_USER_ACTIVITY = 0x03;
    private static final int ENTER_MAIN_TAB_NO_AD = 0x04;

    /**
     * Values of getAd_type() that adJumpHandle switches on; any other value goes straight to the
     * main tabs.
     */
    public static final String AD_JUMP_ROOM = "2";
    public static final String AD_JUMP_H5 = "1";
    public static final String AD_JUMP_PEOPLE = "4";

    /**
     * --------------------- 成员变量申明 ---------------------
     */
    private TimerTask mTimerTask;
    private Timer mTimer;
    private EditUserCallback iComponentCallback;
    private ImageView mIvAd;
    /**
     * Starts as the stored consent, then takes the answer from the privacy dialog answered last;
     * isAutoCheckPer returns it.
     */
    private boolean surePrivacy;
    private Random mRandom;
    private boolean isHaveGetOaid = false;
    private AdvertiseEntity mAdvertiseEntity;
    /**
     * Set when the ad image is tapped; it blocks the timed main-tab routes and makes onResume open
     * the main tabs.
     */
    private boolean isAdOnClick;

    private View viewAd;
    private TextView tvSkip;
    /**
     * cancelAdTimer sets this to null, so a second cancel does nothing.
     */
    private CountDownHelper rxAdTimer;

    /**
     * Set in initData just before it calls loadAdvertise.
     */
    public long startAdTime; // 开始拉取广告的时间点
    /**
     * Set once an in-time, non-empty ad list arrives; after that the ENTER_MAIN_TAB_NO_AD message
     * does nothing.
     */
    private boolean isGetAdData; // 是否获取到广告数据
    private ImageView ivSplashLogo;
    private Dialog mPrivacyStatementDialog1;
    private Dialog mPrivacyStatementDialog2;

    // 防止重复启动登录页面
    private boolean isGoLogined = false;

    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public boolean isMustPer() {
        return true;
    }

    @Override
    public String[] getPerList() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void initBundleData() {
        LogUtils.d("SplashActivity", "-----initBundleData-----");
        // This stored consent decides whether initViews opens the first privacy dialog.
        surePrivacy = AppConfig.AppCnfSpHelper.getInstance().isPrivacyAgreed();
    }

    @Override
    public void onPerGranted() {
        // Loading starts only after the required permissions are granted.
        initData();
    }

    public void getOaid() {
        // If the device reports no support, the callback only logs, and the 1000 ms TimerDelayTask
        // takes the route instead.
        appIdsUpdater = (supported, oaid) -> {
            if (supported) {
                if (!TextUtils.isEmpty(oaid)) {
                    AppMemContext.deviceLabel = oaid;
                    LogUtils.d("getCommonHeaders", "oaid:" + AppMemContext.deviceLabel);
                }
                // Cancelling the fallback keeps it from reporting device ids a second time; the
                // isGoLogined flag also stops a second route.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                }
                // Reported after the oaid is stored, so the report carries
                // AppMemContext.deviceLabel.
                mViewModel.reportDeviceIds();
                jumoToOther();
            }
            LogUtils.d("SplashActivity", "-----getOaid-----" + AppMemContext.deviceLabel);
        };
        AppIdsHelper.getInstance().setListener(appIdsUpdater);
        AppIdsHelper.getInstance().requestDeviceIds(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        StatisticsTracker.trackPage("");
        mIvAd = findViewById(R.id.iv_splash);
        viewAd = findViewById(R.id.view_ad);
        tvSkip = findViewById(R.id.tv_skip);
        ivSplashLogo = findViewById(R.id.iv_splash_logo);
        mIvAd.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        rxAdTimer = new CountDownHelper();
        mRandom = new Random();
        initHallHomeFragmentTitleData();
        LogUtils.d("SplashActivity", "-----initViews-----");
        // Without stored consent the first dialog opens; its answer comes back through the
        // PRIVACY_DIALOG_FIRST subscription in dataObserver.
        if (surePrivacy == false) {
            showPrivacyStatementDailog1();
        }
    }

    AppIdsHelper.AppIdsListener appIdsUpdater;

    /**
     * Called from onPerGranted. It starts the reports and the ad fetch, stamps startAdTime and
     * arms the fallback timer before asking for the oaid, so a route is chosen even if no oaid
     * callback ever comes.
     */
    private void initData() {
        LogUtils.d("SplashActivity", "-----initData-----");
        mViewModel.initNavigation();
        mViewModel.reportLaunch();
        mViewModel.loadAdvertise();
        startAdTime = System.currentTimeMillis();
        mTimer = new Timer();
        // A task left from an earlier call is cancelled first, so only one fallback is pending.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerDelayTask();
        // 3000 / 3 = 1000 ms after the ad request starts.
        mTimer.schedule(mTimerTask, TIME_DELAYED_ENTER_AD / 3);

        getOaid();

        initShuMeiSdk();
        StatisticsTracker.trackEvent("901");
    }

    /**
     * Starts the skip countdown from the ad's down_time, and parseInt throws on a non-numeric
     * value. With down_time "3" the helper starts at 4: a tick of 4 shows 3, and a tick of 1 shows
     * nothing new and calls delayEnterMain.
     */
    public void handlerAdData() {
        rxAdTimer.start((Integer.parseInt(mAdvertiseEntity.getDown_time()) + 1), new CountDownHelper.CountDownListener() {
            @Override
            public void action(long date) {
                int countIndex = (int) date - 1;
                // Zero is never written, so the label keeps the last number until the screen
                // changes.
                if (countIndex != 0) {
                    tvSkip.setText(countIndex + "");

                }
                // Reaching the last tick routes to the main tabs unless the ad was tapped, which
                // SplashHandler checks.
                if (date == 1) {
                    delayEnterMain();
                }
            }
        });
    }

    /**
     * Creates the anti-fraud SDK and reads its device id only when none is cached. A new id is
     * saved to preferences for later launches, and in both branches the id is copied into
     * AppMemContext.
     */
    private void initShuMeiSdk() {
        if (TextUtils.isEmpty(AppConfig.AppCnfSpHelper.getInstance().getShumeiDeviceId())) {
            com.ishumei.smantifraud.SmAntiFraud.SmOption option = new com.ishumei.smantifraud.SmAntiFraud.SmOption();
            option.setOrganization("");
            com.ishumei.smantifraud.SmAntiFraud.create(getApplicationContext(), option);
            AppMemContext.setShumeiDeviceId(com.ishumei.smantifraud.SmAntiFraud.getDeviceId());
            AppConfig.AppCnfSpHelper.getInstance().setShumeiDeviceId(com.ishumei.smantifraud.SmAntiFraud.getDeviceId());
        } else {
            AppMemContext.setShumeiDeviceId(AppConfig.AppCnfSpHelper.getInstance().getShumeiDeviceId());
        }
    }

    //------------------------ 跳转 ------------------------

    private void jumoToOther() {
        // One-shot guard: the oaid callback and TimerDelayTask both call this, and only the first
        // call continues.
        if (isGoLogined)
            return;
        isGoLogined = true;
        // A user with is_perfect 0 goes to profile editing before the login check; logged-in users
        // take the no-ad wait and all others go to login.
        if (AppMemContext.getUser() != null && AppMemContext.getUser().getIs_perfect() == 0) {
            delayEnterEditUser();
        } else if (mViewModel.isLogin()) {
            noAdEnterMain();
        } else {
            LogUtils.d("SplashHandler", "handleMessage: 2020/5/29====111111");
            delayEnterLogin();
        }
    }

    /**
     * Opens the main tabs and copies the launch intent's offlineType (-1 if absent) plus the
     * extras that type needs, then finishes the splash.
     */
    private void goMainTab() {
        LogUtils.d("SplashActivity", "-----goMainTab-----");
        Intent intent = new Intent(this, MainTabActivity.class);
        Intent parent = getIntent();
        if (parent != null) {
            int offlineType = parent.getIntExtra("offlineType", -1);
            Log.d("", "offlineType:" + offlineType);
            intent.putExtra("offlineType", offlineType);
            // Types 1 and 3 carry notify_json, 4 carries a nickname and content, and 2 carries a
            // tab index that defaults to 0; other values forward only offlineType.
            switch (offlineType) {
                case 1:
                    intent.putExtra("notify_json", parent.getStringExtra("notify_json"));
                    break;
                case 3:
                    intent.putExtra("notify_json", parent.getStringExtra("notify_json"));
                    break;
                case 4:
                    String nickname = parent.getStringExtra("nickname");
                    String content = parent.getStringExtra("");
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("", content);
                    break;
                case 2:
                    intent.putExtra("tabIndex", parent.getIntExtra("tabIndex", 0));
                    break;
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        this.finish();
    }

    /**
     * Created once and reused if profile editing is opened again.
     */
    private void goEditUserActivity() {
        if (iComponentCallback == null) {
            iComponentCallback = new EditUserCallback();
        }
        RoomNavigator.openEditUser(iComponentCallback);
    }

    /**
     * Receives the profile-editing component's result; on success it opens the main tabs and
     * finishes the splash.
     */
    private class EditUserCallback implements IComponentCallback {

        @Override
        public void onResult(CC cc, CCResult result) {
            CCResult callResult = null;
            if (result.isSuccess()) {
                callResult = CCResult.success();
                Intent intent = new Intent(cc.getContext(), MainTabActivity.class);
                CommUtils.startActivity(cc.getContext(), intent);
                SplashActivity.this.finish();
            }
            // Sent even on failure, when callResult is still null.
            CC.sendCCResult(cc.getCallId(), callResult);

        }
    }

    private void goLoginActivity() {
        RoomNavigator.openLogin();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        // Finishes the splash 5 s after login opens; onDestroy removes this runnable if the
        // activity is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    SplashActivity.this.finish();
                }
            }
        }, 5000);

    }

    /**
     * Fallback scheduled by initData. It runs on the Timer thread and does the same
     * report-and-route as the oaid callback.
     */
    private class TimerDelayTask extends TimerTask {

        @Override
        public void run() {
            LogUtils.d("SplashActivity", "-----mTimerTask-----");
            mViewModel.reportDeviceIds();
            jumoToOther();
        }
    }

    public void delayEnterLogin() {
        mHandler.sendEmptyMessageDelayed(ENTER_LOGIN_ACTIVITY, TIME_DELAYED_ENTER);
    }

    public void delayEnterMain() {
        mHandler.sendEmptyMessageDelayed(ENTER_MAIN_TAB, TIME_DELAYED_ENTER);
    }

    private void delayEnterEditUser() {
        mHandler.sendEmptyMessageDelayed(ENTER_EDIT_USER_ACTIVITY, TIME_DELAYED_ENTER);
    }

    /**
     * Starts preloading the recommended room, then waits WAIT_AD_TIME so an ad that arrives in
     * time can take over the route.
     */
    public void noAdEnterMain() {
        mViewModel.prepareMain();
        mHandler.sendEmptyMessageDelayed(ENTER_MAIN_TAB_NO_AD, WAIT_AD_TIME);
    }

    /**
     * Created while the activity is constructed, so it uses the main thread's Looper.
     */
    private SplashHandler mHandler = new SplashHandler(this);

    /**
     * Holds the activity weakly so delayed messages don't keep a destroyed activity in memory;
     * each case checks that it is still there.
     */
    public static class SplashHandler extends Handler {

        WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            switch (msg.what) {
                case ENTER_MAIN_TAB:
                    // A tapped ad takes over, and onResume opens the main tabs afterwards.
                    if (activity != null && !activity.isAdOnClick) {
                        activity.goMainTab();
                    }
                    break;
                case ENTER_LOGIN_ACTIVITY:
                    if (activity != null) {
                        activity.goLoginActivity();
                    }
                    break;
                case ENTER_EDIT_USER_ACTIVITY:
                    if (activity != null) {
                        activity.goEditUserActivity();
                    }
                    break;
                case ENTER_MAIN_TAB_NO_AD:
                    // Once an ad is shown, its countdown or the skip button sends ENTER_MAIN_TAB
                    // instead.
                    if (activity == null || activity.isGetAdData) {
                        break;
                    }
                    if (activity == null || activity.isAdOnClick) {
                        break;
                    }
                    activity.goMainTab();
                    break;
            }

        }
    }

    //----------------- 其他 -----------------

    @Override
    public boolean isAutoCheckPer() {
        // Returns false until consent is given; the privacy observers then call appPermissionTask
        // themselves.
        return surePrivacy;
    }

    @Override
    public void onClick(View v) {
        // Stopping the countdown keeps it from routing to the main tabs while the ad target opens.
        if (v.getId() == R.id.iv_splash) {
            isAdOnClick = true;
            cancelAdTimer();
            adJumpHandle();
        } else if (v.getId() == R.id.tv_skip) {
            delayEnterMain();
            cancelAdTimer();
        }
    }

    /**
     * Routes by ad type. Rooms go through a status check that the ROOM_STATUS observer answers,
     * web links open a web page, and user ads preload the recommended room and open the profile
     * for rid.
     */
    private void adJumpHandle() {
        if (mAdvertiseEntity == null) {
            return;
        }
        switch (mAdvertiseEntity.getAd_type()) {
            case AD_JUMP_ROOM:
                // parseInt throws if rid is not numeric.
                mViewModel.checkRoomStatus(Integer.parseInt(mAdvertiseEntity.getRid()));
                break;
            case AD_JUMP_H5:
                RoomNavigator.openWeb(mAdvertiseEntity.getLink_url(), "");
                break;
            case AD_JUMP_PEOPLE:
                mViewModel.prepareMain();
                RoomNavigator.openUserPage(mAdvertiseEntity.getRid());
                break;
            default:
                goMainTab();
                break;
        }
    }

    private void cancelAdTimer() {
        if (rxAdTimer != null) {
            rxAdTimer.cancel();
            rxAdTimer = null;
        }
    }

    private void initSlidData() {
        mViewModel.loadSlideData();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();
    }

    /**
     * For logged-out users, fills the home title cache with a one-entry list (class_type 1,
     * is_special_open 0) before requesting the real titles.
     */
    private void initHallHomeFragmentTitleData() {
        if (!mViewModel.isLogin()) {
            final String titleKey = "";
            HallHomeFragmentVpTitleseEntity entity = new HallHomeFragmentVpTitleseEntity();
            entity.setClass_name(titleKey);
            entity.setClass_type(1);
            entity.setIs_special_open(0);
            List<HallHomeFragmentVpTitleseEntity> cacheList = new ArrayList<>();
            cacheList.add(entity);
            CacheStore.of(AppMemContext.homeTitleKey)
                    .put(AppMemContext.titleKey, cacheList);
        }
        mViewModel.loadHomeTitles();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Other screens can close the splash through the splash_finish event.
        LiveBus.getInstance().subscribe("splash_finish", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LogUtils.log("----- splash finish ------");
                if (!isFinishing()) {
                    SplashActivity.this.finish();
                }
            }
        });
        // 隐私政策弹框相关
        LiveBus.getInstance().subscribe(EventKeys.PRIVACY_DIALOG_FIRST, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean privacyAgree) {
                if (mPrivacyStatementDialog1 != null) {
                    mPrivacyStatementDialog1.dismiss();
                }
                // First dialog: agreeing starts the permission request, and declining shows the
                // second dialog.
                surePrivacy = privacyAgree;
                if (surePrivacy) {
                    SplashActivity.this.appPermissionTask();
                } else {
                    showPrivacyStatementDailog2();
                }
            }
        });

        LiveBus.getInstance().subscribe(EventKeys.PRIVACY_DIALOG_SECOND, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean privacyAgree) {
                if (mPrivacyStatementDialog2 != null) {
                    mPrivacyStatementDialog2.dismiss();
                }
                // Second dialog: agreeing starts the permission request, and declining finishes
                // the splash.
                surePrivacy = privacyAgree;
                if (surePrivacy) {
                    SplashActivity.this.appPermissionTask();
                } else {
                    finish();
                }
            }
        });


        LiveBus.getInstance().subscribe(EventKeys.SPLASH_AD_LIST, List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // For example, a list arriving 1300 ms after startAdTime is dropped, so the no-ad
                // route still reaches the main tabs.
                if (list == null || list.isEmpty() || (System.currentTimeMillis() - startAdTime) >= WAIT_AD_TIME) { // 若时间差过大，刻意不展示广告，避免出现闪动情况
                    return;
                }
                // Set before the picture check, so even an entry without a picture stops the no-ad
                // route; that case routes through delayEnterMain instead.
                isGetAdData = true;
                mIvAd.setVisibility(View.VISIBLE);
                // Picks one entry at random, since nextInt(size) returns 0 to size - 1.
                mAdvertiseEntity = (AdvertiseEntity) list.get(mRandom.nextInt(list.size()));
                if (mAdvertiseEntity == null || TextUtils.isEmpty(mAdvertiseEntity.getPic_url())) {
                    delayEnterMain();
                    return;
                }
                // The image URL is built from the picture URL and the screen width.
                ImageLoader.getInstance().loadImage(SplashActivity.this, ImageViewHelper.joinStrings(mAdvertiseEntity.getPic_url(), 0,
                        ScreenUtils.getScreenWidth(), "?imageView2/0/h/"), mIvAd);
                viewAd.setVisibility(View.VISIBLE);
                tvSkip.setVisibility(View.VISIBLE);
                ivSplashLogo.setVisibility(View.VISIBLE);
                handlerAdData();
            }
        });
        //------------------- 直播间相关 -------------------
        LiveBus.getInstance().subscribe(EventKeys.ROOM_STATUS, RoomStatusEntity.class).observe(this, new Observer<RoomStatusEntity>() {
            @Override
            public void onChanged(RoomStatusEntity roomStatusEntity) {
                // Status 1 enters the room using the tapped ad's rid; any other status opens the
                // profile of the returned uid.
                if (roomStatusEntity.getStatus() == 1) {
                    RoomNavigator.enterRoom(Integer.parseInt(mAdvertiseEntity.getRid()), 1);
                } else {
                    RoomNavigator.openUserPage(roomStatusEntity.getUid());
                }
            }
        });
    }

    //----------------- 生命周期 -----------------


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the ad's target leads to the main tabs.
        if (isAdOnClick) {
            goMainTab();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("SplashActivity", "-----onDestroy-----");
        if (iComponentCallback != null) {
            iComponentCallback = null;
        }
        // Drops pending navigation messages and the delayed finish posted by goLoginActivity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            // Cancelling the timer keeps a still-pending TimerDelayTask from running after
            // destroy.
            mTimer.purge();
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (appIdsUpdater != null) {
            appIdsUpdater = null;
        }
        cancelAdTimer();
        mTimer = null;
        mTimerTask = null;
    }


    //----------------- 隐私策略弹框 -----------------

    private void showPrivacyStatementDailog1() {
        // Type 1 posts its answer to PRIVACY_DIALOG_FIRST.
        mPrivacyStatementDialog1 = new PrivacyDialogs.PrivacyStatementDialog(this, 1).create();
        mPrivacyStatementDialog1.show();
    }

    private void showPrivacyStatementDailog2() {
        // Type 2 shows the reworded texts and posts to PRIVACY_DIALOG_SECOND.
        mPrivacyStatementDialog2 = new PrivacyDialogs.PrivacyStatementDialog(this, 2).create();
        mPrivacyStatementDialog2.show();
    }

}
