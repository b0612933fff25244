/*
 * Hosts a live voice room, either as one fixed fragment or as a vertical pager the user swipes to
 * move between rooms. initBundleData reads the launch intent (built by the getStartIntent pair)
 * into the single-room flag, the room list and the entry position. initViews then builds the pager
 * or the fixed fragment, starts the keep-alive service and arms timed purchase popups. A swipe
 * maps the pager position back to a list index and swaps the room fragment after a short delay.
 * Back presses and FLOAT_ROOM events shrink the room into a floating window, handing the list and
 * index to RoomManager before finishing.
 */
package com.normemex.voice.liveroom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.umeng.ShareHelper;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.common.utils.AppConfig.PreferenceUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.chatutil.OverlayPermission;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.service.NotificationService;
import com.normemex.voice.liveroom.ui.adapter.RoomCoverAdapter;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Room Activity
 */

public class RoomActivity extends AbsLifecycleActivity<RoomViewModel> implements EasyPermissions.PermissionCallbacks {

    public static final String KEY_ANCHOR = "key_anchor";
    public static final String KEY_SINGLE_ROOM = "key_single_room";
    public static final String KEY_POSITION = "key_position";
    /**
     * Preference key counting how often the swipe tip has been seen; once it reaches MAX_TIP_TIME
     * the tip is no longer posted.
     */
    public static final String KEY_FIRST_SWITCH_TIP = "key_first_switch_tip";
    public static final String TAG = "RoomActivityCopy_LOG";
    private boolean singleRoom;
    private RoomChatFragment roomChatFragment;
    private RoomInfoEntity roomInfoEntity;
    private RecyclerView recyclerView;
    private RoomCoverAdapter mRoomCoverAdapter;
    private ArrayList<RoomInfoEntity> roomInfoEntities = new ArrayList();
    /**
     * Starts in the middle so the pager can scroll in both directions
     */
    private int currentCompletePage = Integer.MAX_VALUE / 2;
    /**
     * Current room's position in roomInfoEntities; enterPos is the position the activity was
     * opened at.
     */
    private int index;
    private int enterPos;

    private FrameLayout fragmentContainer;
    private CountDownHelper rxTimer;
    private CountDownHelper mRxTimerFirst;
    private CountDownHelper mRxTimerOne;
    /**
     * Twenty-four hours in milliseconds, the minimum gap between two showings of the same purchase
     * popup.
     */
    public static final int ONE_DAY_TIME = 86400000;
    public static final int MAX_TIP_TIME = 3;
    /**
     * Running sum of vertical scroll deltas; it is never reset, so it can also go negative when
     * scrolling the other way.
     */
    private int offsetY = 0;
    /**
     * Static so other classes can read it: set on each settled swipe, cleared when the room
     * floats.
     */
    public static boolean isSwitchState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //窗口一直为开启状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.room_activity_root_copy;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        fragmentContainer = findViewById(R.id.fragmentContainer);
        // Depends on roomInfoEntities already being filled; with an empty list the pager is
        // skipped and recyclerView stays null.
        initRecycleView();
        //开启房间保活
        startRoomService();
        initRoomFragment();
        // Registers the entry with RoomNavigator.
        RoomNavigator.onEnterRoom();
        RoomNavigator.onRoomCreated();
        mRxTimerFirst = new CountDownHelper();
        mRxTimerOne = new CountDownHelper();
        initChargeWindow();
        Log.e(TAG, "room_size:" + roomInfoEntities.size());
    }

    private void initRecycleView() {
        // Single-room launches never fill the list, so this exit also covers single-room mode.
        if (CollectionUtils.isEmpty(roomInfoEntities)) return;
        LinearLayoutManager a = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // Swiping is blocked while the global scroll lock is set or when there is only one
                // room to show.
                return !AppMemContext.scrollLocked && roomInfoEntities.size() > 1;
            }
        };
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(a);
        mRoomCoverAdapter = new RoomCoverAdapter(this);
        mRoomCoverAdapter.setFadeEnabled(true);
        mRoomCoverAdapter.setItemCount(roomInfoEntities.size());
        recyclerView.setAdapter(mRoomCoverAdapter);
        // The first fragment shown is the room the user tapped, not index 0.
        mRoomCoverAdapter.setFragment(RoomChatFragment.newInstance(roomInfoEntities.get(enterPos)));
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Snapping makes each fling settle on exactly one full-screen page.
        snapHelper.attachToRecyclerView(recyclerView);
        if (singleRoom) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Work happens only once scrolling stops, so partial drags do not switch rooms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止
                    int last = a.findLastCompletelyVisibleItemPosition();
                    // -1 means no item is fully visible, so the page has not settled yet.
                    if (last == -1) return;
                    if (currentCompletePage == last) return;
                    // Completing a swipe maxes out the tip counter, so the user has learned the
                    // gesture and the tip stops.
                    PreferenceUtils.putInt(KEY_FIRST_SWITCH_TIP, MAX_TIP_TIME);
                    currentCompletePage = last;
                    mRoomCoverAdapter.setFadeEnabled(false);
                    mRoomCoverAdapter.setCurrentPosition(currentCompletePage);
                    // Converts the pager position to a list index relative to the start position.
                    // Example with 5 rooms and enterPos 2: three pages above the middle gives (-3
                    // + 2) % 5 = -1, wrapped below to 4; four pages below gives (4 + 2) % 5 = 1.
                    int id = (currentCompletePage - (Integer.MAX_VALUE / 2) + enterPos) % roomInfoEntities.size();//处理上方索引
                    if (id >= 0) {
                        index = id;
                    } else {
                        // Java's % keeps the sign of the dividend, so negative results are shifted
                        // into 0..size-1.
                        index = id + roomInfoEntities.size();
                    }
                    isSwitchState = true;
                    LogUtils.debug(TAG, "数据" + index);
                    LiveRoomHelper2.onSwitchRoom();
                    if (rxTimer == null) {
                        rxTimer = new CountDownHelper();
                    }
                    // The fragment is swapped 400 ms later rather than right away, after
                    // LiveRoomHelper2 has been told of the switch.
                    rxTimer.schedule(400, this::switchRoom);
                }
            }

            private void switchRoom(long aLong) {
                // The timer may fire after the activity began finishing; creating a fragment then
                // is skipped.
                if (isFinishing()) return;
                // The keep-alive service is started again for each newly entered room.
                startRoomService();
                RoomChatFragment fragment = RoomChatFragment.newInstance(roomInfoEntities.get(index));
                mRoomCoverAdapter.setFragment(fragment);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                // Past 260 px of accumulated scroll, every further scroll callback posts the tip
                // event while the counter is below MAX_TIP_TIME.
                if (offsetY >= 260) {
                    //向上滑动显示提示
                    int tipTime = PreferenceUtils.getInt(KEY_FIRST_SWITCH_TIP, 0);
                    if (tipTime < MAX_TIP_TIME) {
                        LiveBus.getInstance().post(LiveBusKeys.SHOW_SWITCH_TIP, true);
                    }
                }
            }

        });
        // Starting in the middle of a huge position range lets the pager scroll in both
        // directions; the index formula above maps it back to the list.
        recyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
    }


    /**
     * 开启房间保活
     */
    public void startRoomService() {
        Intent intent = new Intent(this, NotificationService.class);
        startService(intent);
    }


    private void initRoomFragment() {
        if (singleRoom) {
            fragmentContainer.setVisibility(View.VISIBLE);
            RoomChatFragment fragment = RoomChatFragment.newInstance(roomInfoEntity);
            // commitAllowingStateLoss avoids an exception if the activity state has already been
            // saved when this runs.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
        } else {
            // In list mode the pager's adapter shows the fragment, so the fixed container is
            // hidden.
            fragmentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).keyboardEnable(false).init();
    }

    public boolean isSingleRoom() {
        return singleRoom;
    }


    @Override
    protected void dataObserver() {
        LiveBus.getInstance().with(EventKeys.FINISH_ROOM, Boolean.class).observe(this, isFinish -> {
            // Only a true value closes the room; false is ignored.
            if (isFinish) {
                finish();

            }
        });
        LiveBus.getInstance().with(EventKeys.FLOAT_ROOM, Boolean.class).observe(this, hasVoice -> {
            //收起房间
            floatRoom();
        });
    }


    @Override
    protected void initBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing flag defaults to single-room mode, matching the single-room getStartIntent.
        singleRoom = intent.getBooleanExtra(KEY_SINGLE_ROOM, true);
        if (singleRoom) {
            roomInfoEntity = (RoomInfoEntity) intent.getSerializableExtra(KEY_ANCHOR);
        } else {
            roomInfoEntities.clear();
            // The list is copied into the activity's own field; the same extra key holds a list in
            // this mode and a single entity in the other.
            roomInfoEntities.addAll((ArrayList<RoomInfoEntity>) intent.getSerializableExtra(KEY_ANCHOR));
            enterPos = intent.getIntExtra(KEY_POSITION, 0);
            index = enterPos;
            LogUtils.debug(TAG, "ENTER INDEX:" + index);
        }
    }


    /**
     * 充值首冲弹窗
     */
    private void initChargeWindow() {
        //第一次首冲弹窗
        if (System.currentTimeMillis() - AppCnfSpHelper.getInstance().getFirstChargeShowTime() > ONE_DAY_TIME && AppMemContext.getUserInfo().getIs_charge() == 0) {
            // First-charge popup after 210 s, shown only to users whose charge flag is 0 and whose
            // last showing was over a day ago. The time is checked again when the timer fires, in
            // case another screen showed it meanwhile.
            mRxTimerFirst.schedule(210_000, l -> {
                if (!AppMemContext.musicLoop) {
                    if (System.currentTimeMillis() - AppCnfSpHelper.getInstance().getFirstChargeShowTime() > ONE_DAY_TIME) {
                        FirstChargeActivity.open(this);
                        AppCnfSpHelper.getInstance().setFirstChargeShowTime(System.currentTimeMillis());
                        // The shared musicLoop flag lets only one popup appear per room visit: if
                        // the one-yuan popup fires at 60 s it sets the flag, and the first-charge
                        // check at 210 s then skips.
                        AppMemContext.musicLoop = true;
                    }
                }
            });
        }
        //一元弹窗
        if (System.currentTimeMillis() - AppCnfSpHelper.getInstance().getOneChargeShowTime() > ONE_DAY_TIME && AppMemContext.getUserInfo().getIs_one_bag() == 0) {
            // One-yuan popup after 60 s under the same rules, keyed on the one-bag flag and its
            // own last-shown time.
            mRxTimerOne.schedule(60_000, l -> {
                if (!AppMemContext.musicLoop) {
                    if (System.currentTimeMillis() - AppCnfSpHelper.getInstance().getOneChargeShowTime() > ONE_DAY_TIME) {
                        OneChargeActivity.open(this);
                        AppMemContext.musicLoop = true;
                        AppCnfSpHelper.getInstance().setOneChargeShowTime(System.currentTimeMillis());
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (!AppMemContext.offlineMode) {
            // Leaves the room through RoomManager unless offline mode is set.
            RoomManager.getInstance().exitRoom();
        }
        // Clears the popup guard so the next room visit may show a popup again.
        AppMemContext.musicLoop = false;
        StatisticsTracker.track("D39", "stay_time", TimeUtils.TimeFormatter.format((int) resultTime / 1000));
        // Cancelling the popup timers keeps them from opening activities from a destroyed room.
        if (mRxTimerOne != null) mRxTimerOne.cancel();
        if (mRxTimerFirst != null) mRxTimerFirst.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the room outright; it floats it, or asks for overlay permission if
        // that is missing.
        floatRoom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 16061 are not passed to ShareHelper.
        if (requestCode != 16061) {
            ShareHelper.onActivityResult(this, requestCode, resultCode, data);
        }

    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        LogUtils.info("zhongp", "onChanged: ---------------22222----------------------");
        // The stored record-permission mode picks which event is posted; modes other than 0 to 3
        // post nothing.
        if (AppCnfSpHelper.getInstance().getRecordPermissionMode() == 0) {
            LogUtils.info("zhongp", "onChanged: ---------------3333333----------------------");
            LiveBus.getInstance().post(LiveBusKeys.RECORD_GRANTED_MODE_0, true);
        } else if (AppCnfSpHelper.getInstance().getRecordPermissionMode() == 1) {
            LiveBus.getInstance().post(LiveBusKeys.RECORD_GRANTED_MODE_1, true);

        } else if (AppCnfSpHelper.getInstance().getRecordPermissionMode() == 2) {
            LiveBus.getInstance().post(LiveBusKeys.RECORD_GRANTED_MODE_2, true);

        } else if (AppCnfSpHelper.getInstance().getRecordPermissionMode() == 3) {
            LiveBus.getInstance().post(LiveBusKeys.RECORD_GRANTED_MODE_3, true);

        }


    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        ToastUtils.showShort("您已拒绝录音权限！");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 收起房间
     */
    private void floatRoom() {
        LogUtils.info(TAG, "收起房间");
        isSwitchState = false;
        if (OverlayPermission.hasPermission(this)) {
            //收起房间
            LiveBus.getInstance().post(EventKeys.ROOM_FLOATED, true);
            if (!singleRoom) {
                // The list entry at index is replaced with RoomManager's current room info, and
                // the list and index are handed to RoomManager for the floating window.
                if (roomInfoEntities.size() > index) {
                    roomInfoEntities.set(index, RoomManager.getInstance().getCurrentRoom().getmRoomInfo());
                    RoomManager.getInstance().setRoomList(roomInfoEntities);
                    RoomManager.getInstance().setCurrentIndex(index);
                }
            } else {
                // Single-room floating clears any room list RoomManager holds and resets its index
                // to 0.
                RoomManager.getInstance().setRoomList((ArrayList<RoomInfoEntity>) null);
                RoomManager.getInstance().setCurrentIndex(0);
            }

            LiveRoomHelper2.onFloatRoom();
            AppMemContext.setFloating(true);
            // finish is delayed 50 ms after the float notifications are sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 50);
        } else {
            showAppleDialog();
        }
    }

    public void showAppleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("悬浮窗权限");
        builder.setMessage("您的手机没有授予悬浮窗权限，请开启后再试");
        builder.setNegativeButton("现在开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback given to requestPermission marks the app as floating, notifies
                // LiveRoomHelper2 and closes this activity.
                OverlayPermission.requestPermission(RoomActivity.this,()->{
                    AppMemContext.setFloating(true);
                    LiveRoomHelper2.onFloatRoom();
                    finish();
                });
            }
        });
        builder.setPositiveButton("取消", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    public static Intent getStartIntent(Context context, RoomInfoEntity roomInfoEntity) {
        Intent intent = new Intent(context, RoomActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ANCHOR, roomInfoEntity);
        intent.putExtra(KEY_SINGLE_ROOM, true);
        return intent;
    }

    /**
     * Opens the room pager at position within the list; KEY_SINGLE_ROOM false makes initBundleData
     * read the list and position.
     */
    public static Intent getStartIntent(Context context, ArrayList<RoomInfoEntity> roomInfoEntities, int position) {
        Intent intent = new Intent(context, RoomActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ANCHOR, roomInfoEntities);
        intent.putExtra(KEY_SINGLE_ROOM, false);
        intent.putExtra(KEY_POSITION, position);
        return intent;
    }


}
