/*
 * Hosts the app's four home tabs in a ViewPager driven by a custom tab bar, and routes launch
 * intents, clipboard room numbers and bus events into room entry, chat, web pages and tab
 * switches. initViews builds the pages before handleIntent, so intent-driven tab switches have an
 * adapter to act on, and onResume and onNewIntent schedule a clipboard check one second later.
 * Room entry goes through the shared roomInfo field: it is set either by an offline notification
 * or by the view model's pageEventKey reply to a clipboard lookup, then read by the lock-status
 * and password-reply observers in dataObserver. Unread counts from two events are summed into the
 * message tab badge.
 */
package com.normemex.voice.ui.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.R;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.MediaFileUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.data.model.NotificeMaintabEntiry;
import com.normemex.voice.data.model.NotifyRoomEntity;
import com.normemex.voice.data.model.RoomInfo;
import com.normemex.voice.ui.dialog.ShareToRoomDialog;
import com.normemex.voice.ui.weiget.FanqieMainTabView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * <pre>
 *     desc   : 首页tab
 * </pre>
 * 包括 分享进房、首页跳转逻辑、离线notify处理跳转、离线跳转tab的处理
 */
public class MainTabActivity extends AbsLifecycleActivity<MainTabViewModel> {

    /**
     * 关闭首页事件
     */
    public static final String EK_CLOSE_MAINTAB = "close_main";
    /**
     * Bundle key under which onSaveInstanceState stores the selected tab index for
     * onRestoreInstanceState.
     */
    public static final String KEY_MAINTAB_INDEX = "main_tab_index";
    public static final int MSG_TAB_INDEX = 2;

    private FanqieMainTabView tabMain;
    private ViewPager mContentVp;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long lastBackTime = 0;

    // 首页四个tab的fragment
    private ArrayList<Fragment> fragments = new ArrayList<>(4);
    private QBadgeView mQBadgeView;
    private QBadgeView mDynamicBadge;
    /**
     * Each of the two unread counts is replaced wholesale by its own bus event, never incremented,
     * and updateBadgeNumber sums them.
     */
    private int noticeUnreadNum = 0;
    private int msgUnreadNum = 0;
    /**
     * Shared timer used for the delayed clipboard checks and the deferred tab switch in
     * handleIntent.
     */
    private CountDownHelper rxTimer = new CountDownHelper();
    /**
     * Room targeted by the next entry attempt. It is set by handleIntent for notification entries
     * and by the pageEventKey observer for clipboard lookups, and read when the lock status or
     * password reply arrives.
     */
    private RoomInfo roomInfo;
    /**
     * Password dialog kept from onConfirm so the chatEventKey reply can dismiss it.
     */
    private BaseDialog mBaseDialog;
    /**
     * Most recent clipboard prompt; while it is non-null, the pageEventKey observer binds incoming
     * room data into it.
     */
    private ShareToRoomDialog shareToRoomDialog;

    @Override
    public int getLayoutId() {
        return R.layout.main_tab_activity;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        LogUtils.log("mainTab", "重新创建");

        StatisticsTracker.setPage("A7");
        StatisticsTracker.onEvent("920");

        showSuccess();
        checkUpdate();
        copyCarVideo();

        tabMain = findViewById(R.id.tab_main);
        mContentVp = findViewById(R.id.vp_main_content);
        // With four pages, a limit of 4 keeps every tab fragment alive, so switching tabs does not
        // recreate them.
        mContentVp.setOffscreenPageLimit(4);
        mContentVp.invalidate();
        // initData must run before handleIntent, which may call setCurrentItem on the pager.
        initData();
        initEvent();
        handleIntent();
        StatisticsTracker.onEvent("905");

        initQbadgeView();

        // 保存打开首页的标识
        AppConfig.PreferenceUtils.putBoolean(EventKeys.MAIN_TAB_OPENED, true);
    }

    /**
     * Reads only the first item of the primary clip. A logged-in user whose clipboard holds one to
     * seven digits gets a room prompt: the number goes to loadTab, the dialog appears at once, and
     * room data arrives later through the pageEventKey observer. A logged-out user is sent to
     * login and this activity finishes, whatever the non-empty text is.
     */
    private void handleClipBoardContent() {
        // The check runs from a delayed timer, so the activity may already be finishing when it
        // fires.
        if (isFinishing()) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager == null) return;
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip == null) return;
        ClipData.Item itemAt = primaryClip.getItemAt(0);
        if (itemAt == null) return;
        CharSequence text = itemAt.getText();
        if (TextUtils.isEmpty(text)) return;

        String textRid = text.toString();
        if (UserSession.getInstance().hasUser()) {
            // isNum allows at most seven digits, so the later parseInt stays within int range; for
            // example "1234567" becomes 1234567.
            if (!isNum(textRid)){
                return;
            }
            // 已有进房提示弹窗时不再重复弹出
            if (getSupportFragmentManager().findFragmentByTag("shareToRoom") != null) {
                return;
            }
            // 如果粘贴板的内容为房间号，则弹出进房提示
            mViewModel.loadTab(Integer.parseInt(textRid));
            // The dialog's view is made at once, so the room info that comes back can be bound to it.
            shareToRoomDialog = ShareToRoomDialog.newInstance();
            shareToRoomDialog.setCancelable(false);
            // A synchronous commit makes the tag lookup above find this dialog at once, so a check
            // that fires soon after does not stack a second prompt.
            getSupportFragmentManager().beginTransaction().add(shareToRoomDialog, "shareToRoom").commitNowAllowingStateLoss();
            shareToRoomDialog.setListener(new ShareToRoomDialog.ShareDialogListener() {
                @Override
                public void onEnterRoom() {
                    if (roomInfo != null) {
                        // roomInfo is still null if the lookup reply has not arrived yet; the tap
                        // then only closes the dialog.
                        mViewModel.postEvent(roomInfo.getRid());
                    }
                }

                @Override
                public void onDismissed() {
                    // Emptying the clip stops the same room number from prompting again on the
                    // next resume or new intent.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                }
            });
        } else {
            ChatUtils.RoomNavigator.startLogin();
            finish();
        }
    }

    //判断一个字符串是否为不超过7位的数字
    public static boolean isNum(String str) {
        // Rejects null, empty and overlong input before matching. The emptiness test matters
        // because the pattern also matches zero digits. Examples: "8801" is true, "12a4" is false,
        // and "12345678" is false by length.
        if (str == null || "".equals(str) || str.length() > 7) {
            return false;
        }
        String regex = "[0-9]*";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    private void checkUpdate() {
        ChatUtils.RoomNavigator.checkUpdate(this);
    }


    private void initEvent() {
        // Selecting a tab switches the pager without animation and records one statistics event
        // per index; indexes outside 0–3 only switch.
        tabMain.setTabListener(new FanqieMainTabView.TabSwitchListener() {
            @Override
            public void onTabSelected(int index) {
                mContentVp.setCurrentItem(index, false);
                switch (index) {
                    case 0:
                        StatisticsTracker.onEvent("7206");
                        break;

                    case 1:
                        StatisticsTracker.onEvent("7207");
                        break;
                    case 2:
                        StatisticsTracker.onEvent("7208");
                        break;
                    case 3:
                        StatisticsTracker.onEvent("7209");
                        break;

                }
            }

            @Override
            public void onTabReselected(int index) {
                if (index == 0) {
                    LiveBus.get().post(EventKeys.UI_EVENT_22, true);
                }
                if (index == 1) {
                    LiveBus.get().post(EventKeys.UI_EVENT_21, true);
                }

                if (index == 2) {
                    StatisticsTracker.onEvent("7208");

                    if (BitmapUtils.checkInterval(600)) {
                        LiveBus.get().post(EventKeys.UI_EVENT_11, 0);
                    }
                }

            }
        });
    }

    /**
     * Dispatches on the "offlineType" extra, whose default of -1 matches no case. Types 1 and 3
     * parse "notify_json" and branch on its msgtype, type 2 selects the "tabIndex" tab, and type 4
     * opens a chat with the "id" and "nickname" user. Every inner branch returns, so no outer case
     * falls into the next.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        int offlineType = intent.getIntExtra("offlineType", -1);
        LogUtils.log("MainTabActivity", "handleIntent: 2020/7/8====>" + offlineType);
        switch (offlineType) {
            case 1:
                NotificeMaintabEntiry notificeMaintabEntiry = GsonUtils.fromJson(intent.getStringExtra("notify_json"), NotificeMaintabEntiry.class);
                if (notificeMaintabEntiry == null) return;
                // msgtype 1 and 3 open the entry's URL as a web page. msgtype 2 stores the room
                // and requests its lock status, which comes back on noticeEventKey. msgtype 4
                // clears the stored notice count and then falls into 5, which selects tab 1.
                switch (notificeMaintabEntiry.getMsgtype()) {
                    case 1:
                    case 3:
                        Bundle bundle = new Bundle();
                        bundle.putString("url", notificeMaintabEntiry.getUrl());
                        bundle.putString("title", "活动详情");
                        ChatUtils.RoomNavigator.openWeb(bundle);
                        return;
                    case 2:
                        // 进房
                        roomInfo = new RoomInfo();
                        // The room type set here is "1", so the chatEventKey observer later takes
                        // its plain enterRoom branch for this room.
                        roomInfo.setRid(notificeMaintabEntiry.getRid());
                        roomInfo.setRoom_type("1");
                        roomInfo.setPhone_hall_poster(notificeMaintabEntiry.getPhonehallposter());
                        ChatUtils.RoomNavigator.requestLockStatus(notificeMaintabEntiry.getRid(), mViewModel.noticeEventKey);
                        return;
                    case 4:
                        AppConfig.AppCnfSpHelper.getInstance().setNoticeNum(0);
                        LiveBus.get().post(EventKeys.UI_EVENT_8, 0);
                        ChatUtils.RoomNavigator.onNoticeCleared();
                        // 4 和 5 都切换到第二个tab
                    case 5:
                        // Inside this outer case offlineType is 1, so the switch is always
                        // deferred by 200 ms through rxTimer; the callback returns early if the
                        // activity is finishing by then.
                        if (offlineType == 1) {
                            rxTimer.timer(200, new CountDownHelper.CountDownListener() {
                                @Override
                                public void action(long number) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    tabMain.setSelectItem(1);
                                    mContentVp.setCurrentItem(1);
                                    ChatUtils.RoomNavigator.onNotifyTabSelected();

                                }
                            });
                        } else {
                            tabMain.setSelectItem(1);
                            mContentVp.setCurrentItem(1);
                            ChatUtils.RoomNavigator.onNotifyTabSelected();
                        }
                        return;
                    default:
                        return;
                }

            case 2:
                // Tab 0 is the pager's starting page, so only other indexes trigger a switch.
                int tabIndex = intent.getIntExtra("tabIndex", 0);
                if (tabIndex != 0) {
                    tabMain.setSelectItem(tabIndex);
                    mContentVp.setCurrentItem(tabIndex);
                }
                return;
            case 3:
                NotificeMaintabEntiry entiry = GsonUtils.fromJson(intent.getStringExtra("notify_json"), NotificeMaintabEntiry.class);
                if (entiry == null) return;
                switch (entiry.getMsgtype()) {
                    case 1:
                    case 3:
                        Bundle bundle = new Bundle();
                        bundle.putString("url", entiry.getUrl());
                        bundle.putString("title", "活动详情");
                        ChatUtils.RoomNavigator.openWeb(bundle);
                        return;
                    case 2:
                        // 进房
                        roomInfo = new RoomInfo();
                        roomInfo.setRid(entiry.getRid());
                        roomInfo.setRoom_type("1");
                        roomInfo.setPhone_hall_poster(entiry.getPhonehallposter());
                        ChatUtils.RoomNavigator.requestLockStatus(entiry.getRid(), mViewModel.noticeEventKey);
                        return;
                    case 4:
                        AppConfig.AppCnfSpHelper.getInstance().setNoticeNum(0);
                        LiveBus.get().post(EventKeys.UI_EVENT_8, 0);
                        ChatUtils.RoomNavigator.onNoticeCleared();
                        // 4 和 5 都切换到第二个tab
                    case 5:
                        // Inside this outer case offlineType is 3, so the switch to tab 1 always
                        // happens at once rather than through the timer.
                        if (offlineType == 1) {
                            rxTimer.timer(200, new CountDownHelper.CountDownListener() {
                                @Override
                                public void action(long number) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    tabMain.setSelectItem(1);
                                    mContentVp.setCurrentItem(1);
                                    ChatUtils.RoomNavigator.onNotifyTabSelected();

                                }
                            });
                        } else {
                            tabMain.setSelectItem(1);
                            mContentVp.setCurrentItem(1);
                            ChatUtils.RoomNavigator.onNotifyTabSelected();
                        }
                        return;
                    default:
                        return;
                }
            case 4:
                String otherUserId = intent.getStringExtra("id");
                String otherUserName = intent.getStringExtra("nickname");
                ChatUtils.RoomNavigator.openChat(otherUserId, otherUserName);
                return;
        }
    }

    /**
     * Insertion order fixes the pager positions: 0 hall, 1 the tab fragment, 2 messages and 3
     * mine. These match the indexes used by the tab bar listener and handleIntent.
     */
    private void initData() {
        LogUtils.log("mainTab", "initData");
        Fragment hallFragment = ChatUtils.RoomNavigator.getHallFragment();
        checkFragmentNul(hallFragment);
        fragments.add(hallFragment);

        Fragment fragment = ChatUtils.RoomNavigator.getTabFragment();
        checkFragmentNul(fragment);
        fragments.add(fragment);

        Fragment msgFragment = ChatUtils.RoomNavigator.getMessageFragment(1);
        checkFragmentNul(msgFragment);
        fragments.add(msgFragment);

        Fragment myFragment = ChatUtils.RoomNavigator.getMineFragment();
        checkFragmentNul(myFragment);
        fragments.add(myFragment);

        FragmentsAdapter myFragmentPagerAdapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
        mContentVp.setAdapter(myFragmentPagerAdapter);
        mViewModel.refresh();
        mViewModel.clear();
    }

    private void checkFragmentNul(Fragment fragment) {
        // A null page makes the activity show a toast and finish instead of showing a broken home
        // screen.
        if (fragment == null) {
            ToastUtils.show("首页异常，请重新打开！");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms shows the toast and stores 10000; a
        // press at 11500 ms then releases resources and exits, while one at 12500 ms would only
        // show the toast again.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.show("再按一次退出App");
        } else {
            ChatUtils.RoomNavigator.releaseOnExit();
            ChatUtils.RoomNavigator.clearOnExit();
            super.onBackPressed();
        }
    }

    /**
     * Serves the exact list it is given, so pages and their order are whatever initData put there.
     */
    private static class FragmentsAdapter extends FragmentPagerAdapter {

        private List<Fragment> tabFragments;

        public FragmentsAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.tabFragments = fragments;
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

    }

    @Override
    protected void dataObserver() {
        super.dataObserver();

        // Reply to a clipboard loadTab call; the room is stored for onEnterRoom and shown in the
        // open prompt.
        LiveBus.get().subscribe(mViewModel.pageEventKey, RoomInfo.class).observe(this, new Observer<RoomInfo>() {
            @Override
            public void onChanged(RoomInfo roomInfo) {
                MainTabActivity.this.roomInfo = roomInfo;
                if (shareToRoomDialog != null) {
                    shareToRoomDialog.bindRoomInfo(MainTabActivity.this.roomInfo);
                }
            }
        });

        LiveBus.get().subscribe(AppMemContext.chatNoticeEvent, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer uid) {
                // Only nonzero uids are handed on to handleChatNotice.
                if (!TextUtils.isEmpty("" + uid) && uid != 0) {
                    ChatUtils.RoomNavigator.handleChatNotice(uid, 1);
                }
            }
        });

        //监听关闭首页事件
        LiveBus.get().subscribe(EK_CLOSE_MAINTAB, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isClose) {
                if (isClose) {
                    finish();
                }
            }
        });

        //监听消息未读数
        LiveBus.get().subscribe(EventKeys.UI_EVENT_6, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer msg_unread_num) {
                LogUtils.log("MessageCenterFragment", "onChanged: 2020/2/6======>" + msg_unread_num);
                msgUnreadNum = msg_unread_num;
                updateBadgeNumber();
            }
        });


        LiveBus.get().subscribe(EventKeys.UI_EVENT_8, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer noticeNum) {
                LogUtils.log("notice", "main  = " + noticeNum);
                noticeUnreadNum = noticeNum;
                updateBadgeNumber();
            }
        });

        LiveBus.get().subscribe(EventKeys.UI_EVENT_23, boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                exitLogin();
            }
        });
        LiveBus.get().subscribe(EventKeys.DYNAMIC_UNREAD_NUM, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer msgNum) {
                // Any positive count sets -1 on the square tab badge rather than the count itself;
                // zero or less leaves the badge unchanged.
                if (msgNum > 0) {
                    mDynamicBadge.setBadgeNumber(-1);
                }
            }
        });
        LiveBus.get().subscribe(EventKeys.EVENT_4, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    mDynamicBadge.hide(false);
                }
            }
        });


        // Answer to requestLockStatus for the room in roomInfo. An is_lock of "0" enters at once,
        // as the room's owner when the user is an anchor whose uid matches the entity's. Any other
        // non-empty value opens a password input, and the typed text is sent with the room id
        // through postEventWithArg.
        LiveBus.get().subscribe(mViewModel.noticeEventKey, LockStatusEntity.class).observe(this, new Observer<LockStatusEntity>() {
            @Override
            public void onChanged(LockStatusEntity lockStatusEntity) {
                if (roomInfo == null || lockStatusEntity == null) {
                    return;
                }
                if (TextUtils.isEmpty(lockStatusEntity.getIs_lock())) {
                    LogUtils.log("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
                    return;
                }
                if ("0".equals(lockStatusEntity.getIs_lock())) {

                    NotifyRoomEntity mRoomEntity = new NotifyRoomEntity();
                    mRoomEntity.setRid(roomInfo.getRid());
                    mRoomEntity.setRoom_type(roomInfo.getRoom_type());
                    if (AppMemContext.getIsAnchor() == 0) {
                        ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(mRoomEntity));
                    } else {
                        if (AppMemContext.getUser().getUid().equals(mRoomEntity.getUid())) {
                            ChatUtils.RoomNavigator.enterOwnRoom(JsonUtils.toJson(mRoomEntity));
                        } else {
                            ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(mRoomEntity));
                        }
                    }
                } else {
                    new InputDialogBuilder(MainTabActivity.this).setListener(new InputDialogListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String content) {
                            // Kept so the chatEventKey reply can close this dialog once the server
                            // answers.
                            mBaseDialog = dialog;
                            mViewModel.postEventWithArg(roomInfo.getRid(), content);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });


        // Reply to the password submission; it relies on mBaseDialog and roomInfo having been set
        // by the lock-status flow. It closes the dialog, toasts any server message and enters the
        // room, applying the anchor/owner check only when the room type is "2".
        LiveBus.get().subscribe(mViewModel.chatEventKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {

                if (baseResponse == null) {
                    return;
                }
                mBaseDialog.dismiss();
                if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                    ToastUtils.show(baseResponse.getMessage());
                }
                NotifyRoomEntity mRoomEntity = new NotifyRoomEntity();
                mRoomEntity.setRid(roomInfo.getRid());
                mRoomEntity.setRoom_type(roomInfo.getRoom_type());
                if (roomInfo.getRoom_type().equals("2")) {
                    if (AppMemContext.getIsAnchor() == 0) {
                        ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(mRoomEntity));
                    } else {
                        if (AppMemContext.getUser().getUid().equals(mRoomEntity.getUid())) {
                            ChatUtils.RoomNavigator.enterOwnRoom(JsonUtils.toJson(mRoomEntity));
                        } else {
                            ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(mRoomEntity));
                        }
                    }
                } else {
                    ChatUtils.RoomNavigator.enterRoom(JsonUtils.toJson(mRoomEntity));
                }
            }
        });


    }

    private void exitLogin() {
        // Runs the two exit calls in the opposite order to the double-back exit, then drops the
        // stored user session.
        ChatUtils.RoomNavigator.clearOnExit();
        ChatUtils.RoomNavigator.releaseOnExit();

        // 清除用户信息
        UserSession.getInstance().logout();
        LifecycleUtils.onLogout();
    }

    private void updateBadgeNumber() {
        // The message tab badge shows the sum of both counts: for example, 3 notices and 2
        // messages show 5. A total of 0 hides the badge with animation.
        int unreadNum = noticeUnreadNum + msgUnreadNum;
        if (mQBadgeView != null) {
            if (unreadNum == 0) {
                mQBadgeView.hide(true);

            } else {
                mQBadgeView.setBadgeNumber(unreadNum);
            }
        }
    }

    /**
     * Copies four bundled raw videos into the video cache under fixed names; holding the activity
     * through a WeakReference keeps the task from keeping it alive.
     */
    class CopyCarVideoTask extends AsyncTask {

        private final WeakReference<MainTabActivity> activityRef;

        CopyCarVideoTask(MainTabActivity activity) {
            this.activityRef = new WeakReference<MainTabActivity>(activity);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String path = "android.resource://" + activityRef.get().getPackageName() + "/";

            Uri uri = Uri.parse(path + R.raw.huli);
            MediaFileUtils.copyUriToVideoFile(activityRef.get(), uri, "huli");

            Uri uri2 = Uri.parse(path + R.raw.tianma);
            MediaFileUtils.copyUriToVideoFile(activityRef.get(), uri2, "tianma");

            Uri uri3 = Uri.parse(path + R.raw.shizi);
            MediaFileUtils.copyUriToVideoFile(activityRef.get(), uri3, "shizi");

            Uri uri4 = Uri.parse(path + R.raw.qilin);
            MediaFileUtils.copyUriToVideoFile(activityRef.get(), uri4, "qilin");
            return null;
        }
    }

    /**
     * Skips the copy when the cache directory is missing or already holds exactly four entries;
     * any other count, including a partial earlier copy, runs the whole task again.
     */
    private void copyCarVideo() {
        final File videoCacheDir = MediaFileUtils.getVideoCacheDir(this);
        if (videoCacheDir == null || !videoCacheDir.exists() || !videoCacheDir.isDirectory()) {
            return;
        }
        // 四个视频都已拷贝过则不再拷贝
        File[] files = videoCacheDir.listFiles();
        if (files.length == 4) {
            return;
        }
        new CopyCarVideoTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("mainTab", "onResume");
        // Runs the clipboard check a second later, after the window has had time to take input
        // focus, which recent Android versions require before returning clipboard data.
        rxTimer.timer(1000, aLong -> handleClipBoardContent());
        ChatUtils.RoomNavigator.onHomeResume();
        ChatUtils.RoomNavigator.preloadOnHome();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("mainTab", "onNewIntent");

        // setIntent comes first so that handleIntent reads the new extras rather than those the
        // activity was created with.
        setIntent(intent);
        handleIntent();
        rxTimer.timer(1000, aLong -> handleClipBoardContent());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.log("mainTab", "onSaveInstanceState");
        // Only the tab bar's selection is saved; onRestoreInstanceState reselects it, falling back
        // to 0.
        outState.putInt(KEY_MAINTAB_INDEX, tabMain.getSelectItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tabMain.setSelectItem(savedInstanceState.getInt(KEY_MAINTAB_INDEX, 0));
        LogUtils.log("mainTab", "onRestoreInstanceState");
    }


    /**
     * Centers the icon plus both dot heights within a 56 dp bar, falling back to 4.5 dp when the
     * drawable is missing.
     */
    private int getMenuIconMarginTop() {
        int defaultMarginTop = ScreenUtils.DpConverter.dp2px(getApplicationContext(), 4.5f);
        Drawable drawable = getResources().getDrawable(R.mipmap.main_nav_home);
        if (drawable != null) {
            int menuIconHeight = drawable.getIntrinsicHeight();
            float smallDot = ScreenUtils.DpConverter.dp2px(getApplicationContext(), 4);
            float bigDot = ScreenUtils.DpConverter.dp2px(getApplicationContext(), 9.5f);
            float roomMenuHeight = ScreenUtils.DpConverter.dp2px(getApplicationContext(), 56);
            // The cast applies to the float difference before the integer division by 2. At
            // density 2 with a 48 px icon, 112 − (48 + 8 + 19) = 37, which gives 18.
            return (int) (roomMenuHeight - (menuIconHeight + smallDot + bigDot)) / 2;
        }
        return defaultMarginTop;
    }

    /**
     * The message badge sits on the message icon and reports a completed drag dismissal on
     * UI_EVENT_10. The second badge sits on the square icon and is driven by the dynamic unread
     * events.
     */
    private void initQbadgeView() {
        mQBadgeView = new QBadgeView(this);
        mQBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
        mQBadgeView.setGravityOffset(8f, 10f, true);
        mQBadgeView.bindTarget(tabMain.getIvMsg());
        mQBadgeView.setBadgeBackground(getDrawable(R.drawable.main_tab_nav_badge_bg));
        mQBadgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                // 拖拽消除完成
                if (dragState == 5) {
                    LiveBus.get().post(EventKeys.UI_EVENT_10, 0);
                }
            }
        });


        mDynamicBadge = new QBadgeView(this);
        mDynamicBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        mDynamicBadge.setGravityOffset(16f, 18f, true);
        mDynamicBadge.bindTarget(tabMain.getIvSquare());

    }
}
