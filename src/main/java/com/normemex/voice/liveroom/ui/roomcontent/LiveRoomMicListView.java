/*
 * Shows a voice room's host seat and a grid of eight ordinary mic seats, and keeps them in step
 * with server messages, bus events and audio volume callbacks. The constructor inflates the views
 * and registers the bus observers, and `setViewModel` then supplies the view model and room info
 * that click and message handlers read. `setMicData` loads the first full seat list. After that,
 * `handleMicMessage`, `updateMicLock` and the game handlers edit `onlineMicList` and
 * `lockStatusList` in place and push the changes to the adapter. Game phases (`beckoningStatus`,
 * `pkStatus`) decide the anchor layout and the countdown timers. `release` must run at teardown to
 * drop the volume listener and cancel timers.
 */
package com.normemex.voice.liveroom.ui.roomcontent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.mic.manager.HostMicManager;
import com.normemex.voice.liveroom.media.rtc.RtcCallback;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.ApplyMicEntity;
import com.normemex.voice.liveroom.data.model.HeartResultSvgaEntity;
import com.normemex.voice.liveroom.data.model.MicListEntity;
import com.normemex.voice.liveroom.data.model.MicLockStatusEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.MicLockBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.listener.RoomContentListener;
import com.normemex.voice.liveroom.ui.micmanager.dialog.MicLockDialog;
import com.normemex.voice.liveroom.ui.roomcontent.adapter.LiveRoomMicAdapter;
import com.normemex.voice.liveroom.ui.teampk.PkHelper;
import com.normemex.voice.liveroom.ui.teampk.TeamPkView;
import com.normemex.voice.liveroom.widget.RoomMicRecycleView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 麦位列表
 */
public class LiveRoomMicListView extends ConstraintLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RoomContentListener, AudioVolumeListener {
    /**
     * Log tag used by the seat-data and view-model debug messages.
     */
    private static final String TAG = "LiveRoomMicListView";
    /**
     * Two-panel switcher for gift tips; `giftCounter` parity picks which set of text and image
     * views gets the next gift.
     */
    private ViewSwitcher giftSwitcher;
    private TextView giftTipsText, giftTipsText1;
    private ImageView giftImage, giftImage1;
    private TextView giftNumText, giftNumText1;
    private ImageView arrowImage;
    private LinearLayout stateLayout;
    private TextView timeText;
    /**
     * Team PK entry icon; it is shown and made clickable only while a PK is active.
     */
    private ImageView teamPkImage;
    private TextView stateText;

    /**
     * 麦位上所有人的信息
     */
    private List<OnlineMicEntity> onlineMicList = new ArrayList<>();

    /**
     * 麦位锁状态
     */
    private List<MicLockStatusEntity> lockStatusList = new ArrayList<>();

    /**
     * Host seat widget, added into `micContainer` at runtime rather than inflated from the layout.
     */
    private AnchorViewWidget anchorView;
    private RoomViewModel roomViewModel;
    private LiveRoomMicAdapter micAdapter;
    private RoomMicRecycleView micRecycleView;
    private RoomInfoEntity roomInfo;
    /**
     * Builder for the seat-management dialog; it receives seat state updates (codes 1 to 4) from
     * the message handlers.
     */
    private MicManagerDialog.Builder micManagerBuilder;
    /**
     * Builder for the apply/mic-menu dialog; it is public so other room components can drive the
     * same instance.
     */
    public RoomContentHost.Builder beckoningDialog;
    private FrameLayout micContainer;
    /**
     * 礼物栏切换计数
     */
    private int giftCounter = 0;
    /**
     * Bus key created per instance from "action". It is passed to `upMic` so that the up-mic
     * response returns to the observer registered in `observeLiveEvents`.
     */
    private String actionKey = EventKeyFactory.createKey("action");

    /**
     * Content frame whose top margin is switched between 3 and 9 by `setLayoutMode`.
     */
    private FrameLayout mMicContentLayout;

    /**
     * Countdown for the end-of-game sequences (10 ticks for voice pairing, 7 for PK); any previous
     * run is cancelled before a new one starts.
     */
    private CountDownHelper micTimer;
    /**
     * Cancelled in `release`, and clearing it also zeroes `pkRemainTime`.
     */
    private CountDownHelper pkTimer;


    public LiveRoomMicListView(Context context) {
        this(context, null);
    }

    public LiveRoomMicListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the listener is set first, then views are inflated, then observers are
     * registered, because the PK punishment observer writes into `timeText`.
     */
    public LiveRoomMicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AudioVolumeManager.getInstance().setListener(this);
        initViews();
        observeLiveEvents();

    }

    private TeamPkView teamPkView;

    /**
     * 初始化事件
     */
    private void observeLiveEvents() {
        // Observers are bound to the hosting lifecycle; without an owner none are registered, and
        // the view then reacts only to direct method calls.
        LifecycleOwner owner = LifecycleUtils.getLifecycleOwner(getContext());
        if (owner == null) {
            return;
        }
        // A true value, or an identity-three user, opens seat management; anything else opens the
        // apply dialog with target -1.
        LiveBus.get().with(LiveBusKeys.SHOW_MIC_MENU, Boolean.class).observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The observer lives as long as the lifecycle owner, so events arriving after the
                // view is detached are dropped.
                if (!isAttachedToWindow()) return;
                if (aBoolean || LiveRoomHelper2.isIdentityThree()) {
                    showMicManager();
                } else {
                    showMicApplyDialog(-1);
                }

            }
        });
        /**
         * 抱人
         */
        LiveBus.get().with(LiveBusKeys.HOLD_MIC_RESULT, BaseResponse.class).observe(owner, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // Only failures are surfaced; a successful hold needs no UI here because the seat
                // update arrives as an up-mic message.
                if (baseResponse.getCode() != ApiConstants.CODE_OK) {//抱上麦失败
                    ToastUtils.show(getContext().getString(R.string.room_live_change_mic_error));
                }
            }
        });
        /**
         * PK 惩罚
         */
        LiveBus.get().with(LiveBusKeys.PK_PUNISH_TIME, Long.class).observe(owner, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                LogUtils.debug("MicList", "onChanged: time1========1111111111=======" + aLong);
                // Values above 1 are shown as a formatted remaining time in 14sp. For example, 90
                // is shown as `PkHelper.formatTime(90)`. Values of 1 or less fall back to the
                // punishment label in 11sp.
                if (aLong > 1) {
                    timeText.setText(PkHelper.formatTime(aLong.intValue()));
                    timeText.setTextSize(14);
                } else {
                    timeText.setText("惩罚时间");
                    timeText.setTextSize(11);
                }
            }
        });
        /**
         * 上麦
         */
        LiveBus.get().with(actionKey, BaseResponse.class).observe(owner, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                if (baseResponse != null) {//上麦
                    LogUtils.debug("上麦成功");
                    HostMicManager.getInstance().setBroadcaster(true);
                }
            }
        });
        /**
         * 房主操作，自己上麦
         */
        LiveBus.get().with(LiveBusKeys.SELF_UP_MIC, Boolean.class).observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtils.debug("MicList", "onChanged: ---------------44444----------------------");
                // The seat comes from the last tapped grid position (`clickedPosition`), converted
                // to the server's seat number.
                if (aBoolean) {
                    roomViewModel.upMic(actionKey, roomInfo.getRid(),
                            LiveRoomHelper2.convertToServerType(clickedPosition));
                }
            }
        });
        /**
         * 打开音频
         */
        LiveBus.get().with(LiveBusKeys.OPEN_AUDIO, Boolean.class).observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) { //打开状态
                    // With microphone permission the user becomes a broadcaster and is flagged as
                    // held on mic. Without it, permission is requested with the shared request
                    // code and the mic source is recorded as 3.
                    if (EasyPermissions.hasPermissions(getContext(), getPerList())) {
                        HostMicManager.getInstance().setBroadcaster(true);
                        RoomManager.getInstance().getRoomState().setBaoMic(true);
                    } else {
                        EasyPermissions.requestPermissions((Activity) getContext(), "申请麦克风权限", PERMISSION_REQUEST_CODE, getPerList());
                        AppCnfSpHelper.getInstance().setMicSource(3);
                    }
                }
            }
        });
        /**
         * 主播打开状态
         */
        LiveBus.get().with(LiveBusKeys.HOST_OPEN_AUDIO, Boolean.class).observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LogUtils.debug("MicList", "onChanged: --------------- 5555555555----------------------");
                if (aBoolean) { //打开状态
                    // Host-side variant: it assumes permission is already settled and switches
                    // straight to broadcaster.
                    HostMicManager.getInstance().setBroadcaster(true);
                    RoomManager.getInstance().getRoomState().setBaoMic(true);
                }
            }
        });

        /**
         * 抢麦动画配置
         */
        LiveBus.get().with("/common/appResource/getAnimation", HeartResultSvgaEntity.class).observe(owner, new Observer<HeartResultSvgaEntity>() {
            @Override
            public void onChanged(HeartResultSvgaEntity heartResultSvgaEntity) {
                if (heartResultSvgaEntity != null) {
                    micAdapter.setSvgaConfig(heartResultSvgaEntity);
                }
            }
        });

    }

    /**
     * Applies a heart count under the current voice-pairing phase.
     */
    public void updateBeckoningState(int value) {
        micAdapter.setHeartCount(beckoningStatus, value);
    }

    /**
     * The argument must be a `RoomViewModel`, or the cast fails. The view model is shared with the
     * anchor widget and both dialog builders. `roomInfo` is taken from the room state here, so
     * room-info reads in later handlers depend on this call.
     */
    @Override
    public void setViewModel(AbsViewModel entity) {
        LogUtils.debug(TAG, "setviewmodel");
        roomViewModel = (RoomViewModel) entity;
        anchorView.setRoomViewModel((RoomViewModel) entity);
        beckoningDialog.bindViewModel(roomViewModel);
        micManagerBuilder.setViewModel((RoomViewModel) entity);
        roomInfo = RoomManager.getInstance().getRoomState().getmRoomInfo();
    }

    /**
     * 处理麦位消息
     *
     * @param p2RoomMsgBodyEntity
     * @param msgContentType
     */
    public void handleMicMessage(P2RoomMsgBodyEntity p2RoomMsgBodyEntity, int msgContentType) {

        // Dispatches on the message content type. 102/103 are up/down, 104/105 mute/unmute, 106
        // and 110 apply-list changes, 109 seat swap, 111 popularity and 112 full reset. Other
        // codes are ignored.
        LogUtils.info("SSSSSSSSSSSSSS", "麦位更新操作：" + msgContentType);

        switch (msgContentType) {
            case 102://上麦
                handleMicUp(p2RoomMsgBodyEntity);
                break;
            case 103://下麦
                handleMicDown(p2RoomMsgBodyEntity);
                break;
            case 104://禁麦
                handleMicMute(p2RoomMsgBodyEntity, true);
                break;
            case 105://解麦
                handleMicMute(p2RoomMsgBodyEntity, false);
                break;
            case 106://上麦申请更新
                handleApplyUpdate(p2RoomMsgBodyEntity);
                break;
            case 109://麦位互换
                changeMicPosition(p2RoomMsgBodyEntity);
                break;
            case 110:
                handleApplyChange(p2RoomMsgBodyEntity);
                break;
            case 111://更新人气值
                updateHotPrice(p2RoomMsgBodyEntity);
                break;
            case 112:
                handleMicReset(p2RoomMsgBodyEntity);
                break;
            default:
                break;
        }
    }

    //清空麦位上的人和状态
    private void handleMicReset(P2RoomMsgBodyEntity p2RoomMsgBodyEntity) {

        // Drops the local broadcaster role. A negative identity in the callback means the room
        // state is inconsistent, so the hosting Activity is finished, which requires the context
        // to be an Activity.
        HostMicManager.getInstance().setBroadcaster(false, new RtcCallback() {
            @Override
            public void onResult(int roomIdentiyt) {

                if (roomIdentiyt < 0) {
                    ToastUtils.show("房间状态异常,请重新进房");
                    ((Activity) getContext()).finish();
                }
            }

            @Override
            public void onError(int reason, int errorCode) {
            }
        });
        anchorView.updateSeat(p2RoomMsgBodyEntity, false);//房主下麦
        micManagerBuilder.resetMic();
        beckoningDialog.setMicMenuVisible(false);//隐藏麦克风菜单
        beckoningDialog.cancelInteraction();//取消互动状态
        // Rebuilds the grid as eight blank entities so that later index lookups (converted seat
        // numbers, `micPositions`) still find eight cells.
        onlineMicList.clear();
        onlineMicList = new ArrayList<>();
        //添加空麦位
        for (int i = 0; i < 8; i++) {
            OnlineMicEntity onlineMicEntity = new OnlineMicEntity();
            onlineMicList.add(onlineMicEntity);
        }
        micAdapter.setNewData(onlineMicList);//设置新数据
        // Status 0 makes `onItemClick` reject every seat tap with the not-live toast until an
        // up-mic message sets it back to 1.
        roomInfo.setStatus(0);//设置房间状态 直播暂停
    }

    /**
     * 更新麦位的人气值
     *
     * @param p2RoomMsgBodyEntity
     */
    public void updateHotPrice(P2RoomMsgBodyEntity p2RoomMsgBodyEntity) {
        // Seat "0" is the host, whose popularity is not stored in `onlineMicList`. Ordinary seats
        // are matched by uid, and only the first match is refreshed, with payload 3 for a partial
        // rebind.
        if (TextUtils.equals(p2RoomMsgBodyEntity.getMicSite(), "0")) {
            return;
        }

        for (int i = 0; i < onlineMicList.size(); i++) {
            OnlineMicEntity onlineMicEntity = onlineMicList.get(i);
            if (!TextUtils.isEmpty(onlineMicEntity.getUid()) && onlineMicEntity.getUid().equals(p2RoomMsgBodyEntity.getUid())) {
                onlineMicEntity.setHotprice(p2RoomMsgBodyEntity.getHotprice());
                micAdapter.notifyItemChanged(i, 3);
                break;
            }
        }

    }

    /**
     * 麦位互换
     *
     * @param p2RoomMsgBodyEntity
     */
    private void changeMicPosition(P2RoomMsgBodyEntity p2RoomMsgBodyEntity) {
        LogUtils.debug(TAG, "changeMicPos: 2020/4/22------777777777777777");
        // `micSite` is the destination seat in server numbering; unparsable values come back as -1
        // and are ignored.
        int micSite = parseMicSite(p2RoomMsgBodyEntity.getMicSite());
        if (micSite < 0) {
            return;
        }
        // Finds the mover's current grid index `i` by uid, then converts the destination to a grid
        // index and ignores destinations outside the list.
        for (int i = 0; i < onlineMicList.size(); i++) {
            OnlineMicEntity onlineMicEntity = onlineMicList.get(i);
            if (onlineMicEntity.getUid() != null && onlineMicEntity.getUid().equals(p2RoomMsgBodyEntity.getUid())) {
                int toPosition = LiveRoomHelper2.convertFromServerType(micSite);//互换过去的目标位置
                if (toPosition < 0 || toPosition >= onlineMicList.size()) {
                    break;
                }
                if (AppMemContext.getUserInfo().getUid().equals(p2RoomMsgBodyEntity.getUid())) {
                    // The user's own stored position is kept in server numbering, not grid
                    // numbering.
                    RoomManager.getInstance().getRoomState().setMicSelfPosition(micSite);
                }
                // Payload 1 refreshes the old cell before the hat owned by the mover is removed
                // from its old server seat.
                micAdapter.notifyItemChanged(i, 1);
                micAdapter.onHatUserLeave(LiveRoomHelper2.convertToServerType(i),//去掉原先的帽子
                        micSite, p2RoomMsgBodyEntity.getUid());
                OnlineMicEntity toOlineMic = onlineMicList.get(toPosition);//目标位置原有的麦位信息
                OnlineMicEntity updateMic = LiveRoomHelper2.convertToOnlineMic(p2RoomMsgBodyEntity);//将服务器信息转化成本地形式
                updateMic.setSpeak(false);
                toOlineMic.setSpeak(false);
                // Swap: the entity that sat at the destination moves to `i`, and a fresh entity
                // built from the message goes to the destination. For example, moving from index 1
                // to index 4 puts the old index-4 occupant at 1 and the mover at 4. Both speaking
                // flags are cleared so no stale speaking animation carries over.
                onlineMicList.set(i, toOlineMic);
                onlineMicList.set(toPosition, updateMic);
                micAdapter.notifyItemChanged(i);
                micAdapter.notifyItemChanged(toPosition);
                break;
            }
        }
    }

    /**
     * 处理下麦消息
     */
    private void handleMicDown(P2RoomMsgBodyEntity p2RoomMsgBodyEntity) {
        // Re-pushes the current lock list to the adapter so lock icons redraw alongside the seat
        // change; code 3 marks the seat as left in the manager dialog.
        setmLockStatusList(lockStatusList);
        micManagerBuilder.updateMicState(p2RoomMsgBodyEntity, 3);
        // When the current user leaves: the host seat restores recording volume to 100 and hides
        // the apply button, while an ordinary seat only hides the mic menu.
        if (TextUtils.equals(p2RoomMsgBodyEntity.getUid(), AppMemContext.getUserInfo().getUid())) {//如果是我下麦
            ToastUtils.show(getContext().getString(R.string.room_live_have_down_mic));
            micAdapter.resetHeartCount();
            if (TextUtils.equals(p2RoomMsgBodyEntity.getMicSite(), "0")) {
                anchorView.updateSeat(p2RoomMsgBodyEntity, false);//房主下麦
                RoomManager.getInstance().getRoomState().setHostMute(false);
                HostMicManager.getInstance().getRtcEngine().adjustRecordingSignalVolume(100);
                LiveBus.get().post(LiveBusKeys.SHOW_APPLY_BUTTON, false);
            } else {//普通麦位下麦
                beckoningDialog.setMicMenuVisible(false);//隐藏麦克风菜单
            }
        } else {//其他人下麦
            // Another user leaving the host seat changes only the anchor widget, because the host
            // is not part of the grid list.
            if (TextUtils.equals(p2RoomMsgBodyEntity.getMicSite(), "0")) {//房主下麦
                anchorView.updateSeat(p2RoomMsgBodyEntity, false);
                RoomManager.getInstance().getRoomState().setHostMute(false);
                return;
            }
        }
        // The cell stays in the list and only its fields are blanked, so grid positions and the
        // seat count never change. The adapter is reset after the first match.
        for (OnlineMicEntity entity : onlineMicList) {//坑位依然保留，只是将坑位信息清空腾出空位
            if (TextUtils.isEmpty(entity.getUid()) || !entity.getUid().equals(p2RoomMsgBodyEntity.getUid())) {
                continue;
            }
            entity.setUid(null);
            entity.setHeadimage(null);
            entity.setHotprice(0L);
            entity.setId(0);
            entity.setIsMute(0);
            entity.setNickname(null);
            entity.setIsMute(0);
            entity.setSpeak(false);
            micAdapter.setNewData(onlineMicList);
            break;
        }
    }

    /**
     * 处理禁麦/解麦消息
     */
    private void handleMicMute(P2RoomMsgBodyEntity p2RoomMsgBodyEntity, boolean isMute) {
        // State codes passed to the manager are 1 for mute and 2 for unmute. Host-seat mutes only
        // change the anchor icon.
        micManagerBuilder.updateMicState(p2RoomMsgBodyEntity, isMute ? 1 : 2);
        if (TextUtils.equals(p2RoomMsgBodyEntity.getMicSite(), "0")) {//房主禁麦
            anchorView.updateMuteIcon(isMute);
        } else {
            // If the muted user is the current user, the stored self-mute flag and the mic-menu
            // button follow it before the grid cell is updated with payload 2.
            if (TextUtils.equals(p2RoomMsgBodyEntity.getUid(), AppMemContext.getUserInfo().getUid())) {//如果是我被禁麦
                RoomManager.getInstance().getRoomState().setSelfMute(isMute);
                beckoningDialog.setMuteState(isMute);
            }
            for (int i = 0; i < onlineMicList.size(); i++) {
                OnlineMicEntity onlineMicEntity = onlineMicList.get(i);
                if (!TextUtils.isEmpty(onlineMicEntity.getUid()) && onlineMicEntity.getUid().equals(p2RoomMsgBodyEntity.getUid())) {
                    onlineMicEntity.setIsMute(isMute ? 1 : 0);
                    onlineMicEntity.setSpeak(false);
                    micAdapter.notifyItemChanged(i, 2);
                    break;
                }
            }
        }

    }

    /**
     * 处理上麦申请变化
     */
    private void handleApplyChange(P2RoomMsgBodyEntity bodyEntity) {
        // Removes the uid from both dialogs' apply lists and syncs the pending count into the
        // dialogs and the apply button.
        micManagerBuilder.removeApply(bodyEntity.getUid());
        micManagerBuilder.setApplyNum(bodyEntity.getApplyNum());
        beckoningDialog.removeApply(bodyEntity.getUid());
        beckoningDialog.setApplyNum(bodyEntity.getApplyNum());
        updateApplyNum(bodyEntity.getApplyNum());
    }

    /**
     * 处理上麦申请更新
     */
    private void handleApplyUpdate(P2RoomMsgBodyEntity bodyEntity) {
        // Each dialog gets its own converted apply bean rather than a shared instance.
        beckoningDialog.addApplyMic(LiveRoomHelper2.convertToApplyMicBean(bodyEntity));
        beckoningDialog.setApplyNum(bodyEntity.getApplyNum());
        micManagerBuilder.setApplyNum(bodyEntity.getApplyNum());
        ApplyMicEntity.ListBean applyMic = LiveRoomHelper2.convertToApplyMicBean(bodyEntity);
        micManagerBuilder.addApplyMic(applyMic);

        updateApplyNum(bodyEntity.getApplyNum());
    }

    /**
     * 设置麦位列表数据
     */
    public void setMicData(MicListEntity micListEntity) {
        // Full load: the manager dialog gets the list with the host entry still at index 0, and
        // the adapter and `lockStatusList` get the lock list.
        LogUtils.debug(TAG, "setMicData: 2020/6/15-0-------000000000000-------" + micListEntity.getMiclist().size());
        micManagerBuilder.setMicList(micListEntity.getMiclist());
        micAdapter.setMicLockList(micListEntity.getLocklist());
        lockStatusList = micListEntity.getLocklist();
        // Drops the host entry and reorders the rest for the four-column grid. Swapping 2↔4 and
        // 3↔5 turns [a,b,c,d,e,f,g,h] into [a,b,e,f,c,d,g,h], so the first row shows a,b,e,f and
        // the second c,d,g,h.
        micListEntity.getMiclist().remove(0);
        onlineMicList = micListEntity.getMiclist();
        Collections.swap(onlineMicList, 2, 4);
        Collections.swap(onlineMicList, 3, 5);

        micAdapter.setNewData(onlineMicList);
        // Self state is reset to listener before scanning, so the flags below are rebuilt from
        // this list alone.
        RoomManager.getInstance().getRoomState().setSelfOnNormalMic(false);
        HostMicManager.getInstance().setBroadcaster(false);
        for (int i = 0; i < onlineMicList.size(); i++) {
            final OnlineMicEntity entity = onlineMicList.get(i);
            if (!TextUtils.isEmpty(entity.getUid()) && AppMemContext.getUserInfo().getUid().equals(entity.getUid())) {//自己所在的麦位
                // Stores the user's own seat number parsed from `micNum`; a non-numeric value
                // would throw here.
                RoomManager.getInstance().getRoomState().setMicSelfPosition(Integer.parseInt(entity.getMicNum()));
                break;
            }
        }


        // Only `user_iden` 1 means the current user is on a seat; every other value leaves them as
        // a listener.
        if (micListEntity.getUser_iden() != 1) {
            return;
        }

        HostMicManager.getInstance().setBroadcaster(true);
        if (RoomManager.getInstance().getRoomState().isSelfOnHostMic()) {

            // A muted host is silenced by setting recording volume to 0 and flagging host mute,
            // then heart broadcasting starts and the host id is recorded as the user's own uid.
            if (micListEntity.getUser_mute() == 1) {
                HostMicManager.getInstance().getRtcEngine().adjustRecordingSignalVolume(0);
                RoomManager.getInstance().getRoomState().setHostMute(true);
            }

            int selfUid = Integer.parseInt(AppMemContext.getUserInfo().getUid());
            LiveRoomHelper2.sendStartHeartBroadcast();
            RoomManager.getInstance().getRoomState().setHostId(selfUid + "");
            updateApplyNum(micListEntity.getApplyNum());
        } else {
            // An ordinary-seat user gets the mic menu, with the mute button and recording volume
            // matching `user_mute`.
            RoomManager.getInstance().getRoomState().setSelfOnNormalMic(true);
            beckoningDialog.showMicMenu();
            if (micListEntity.getUser_mute() == 1) {
                HostMicManager.getInstance().getRtcEngine().adjustRecordingSignalVolume(0);
                beckoningDialog.setMuteState(true);
            } else {
                beckoningDialog.setMuteState(false);
            }

        }
    }

    /**
     * Only the host or an identity-three user sees the apply button. It is shown when the count is
     * above 0, so 0 hides it, and the count is stored in room state only in that case.
     */
    public void updateApplyNum(int applyNum) {
        if (RoomManager.getInstance().getRoomState().isSelfOnHostMic() || LiveRoomHelper2.isIdentityThree()) {
            if (applyNum > 0) {//applynumber大于0才显示申请按钮
                LiveBus.get().post(LiveBusKeys.SHOW_APPLY_BUTTON, true);
            } else {
                LiveBus.get().post(LiveBusKeys.SHOW_APPLY_BUTTON, false);
            }
            RoomManager.getInstance().getRoomState().setApplyNum(applyNum);
        }
    }

    /**
     * 处理上麦消息
     */
    private void handleMicUp(P2RoomMsgBodyEntity p2RoomMsgBodyEntity) {
        LogUtils.debug(TAG, "dealWithUp: 2020/4/11 上麦socket111");
        // Host seat "0" keeps `micIndex` at -1 and returns before the list is touched; other seats
        // must convert to a valid grid index.
        int micSite = parseMicSite(p2RoomMsgBodyEntity.getMicSite());
        if (micSite < 0) {
            return;
        }
        int micIndex = -1;
        if (micSite != 0) {
            micIndex = LiveRoomHelper2.convertFromServerType(micSite);
            if (micIndex < 0 || micIndex >= onlineMicList.size()) {
                return;
            }
            // Lock entries are indexed by server seat minus one, so seat 3 reads
            // `lockStatusList.get(2)`. A locked seat that receives a user is marked unlocked
            // locally.
            if (lockStatusList != null && micSite <= lockStatusList.size()
                    && lockStatusList.get(micSite - 1).getLock_status() == 1) {
                LogUtils.debug(TAG, "dealWithUp: 2020/4/11 上麦socket2222");
                lockStatusList.get(micSite - 1).setLock_status(0);
            }
        }

        // This makes `onItemClick` accept seat taps again after a reset.
        roomInfo.setStatus(1);//有人上麦时将房间状态设置为开播

        // Code 4 marks the seat as occupied in the manager dialog.
        micManagerBuilder.updateMicState(p2RoomMsgBodyEntity, 4);
        if (micManagerBuilder != null) {
            micManagerBuilder.setApplyNum(p2RoomMsgBodyEntity.getApplyNum());
        }
        OnlineMicEntity updateMic = LiveRoomHelper2.convertToOnlineMic(p2RoomMsgBodyEntity);//将服务器的信息转化成本地信息

        if (p2RoomMsgBodyEntity.getUid().equals(AppMemContext.getUserInfo().getUid())) {//如果是我上麦

            ToastUtils.show(getContext().getString(R.string.room_live_up_mic_success));
            if (!TextUtils.equals(p2RoomMsgBodyEntity.getMicSite(), "0")) {//房主上麦不显示菜单
                beckoningDialog.showMicMenu();
            }
        }
        // When the host takes the seat, a game that was flagged to start begins now: game 1 posts
        // voice pairing and game 2 posts team PK, and the flag is cleared so it fires once.
        if (TextUtils.equals(p2RoomMsgBodyEntity.getMicSite(), "0")) {//房主上麦
            anchorView.updateSeat(p2RoomMsgBodyEntity, true);
            if (roomInfo.isStartGame()) {
                if (roomInfo.getGameId() == 1) {
                    LiveBus.get().post(LiveBusKeys.START_VOICE_MARRY, true);
                    roomInfo.setStartGame(false);
                } else if (roomInfo.getGameId() == 2) {
                    LiveBus.get().post(LiveBusKeys.START_TEAM_PK, true);
                    roomInfo.setStartGame(false);
                }

            }

            return;
        }

        // An ordinary-seat arrival removes the user from both apply lists, and for the current
        // user syncs the self-mute flag with the message's `isMute`.
        beckoningDialog.removeApply(p2RoomMsgBodyEntity.getUid());
        beckoningDialog.setApplyNum(p2RoomMsgBodyEntity.getApplyNum());
        if (AppMemContext.getUserInfo().getUid().equals(p2RoomMsgBodyEntity.getUid())) {//如果是我上麦
            RoomManager.getInstance().getRoomState().setSelfMute(p2RoomMsgBodyEntity.getIsMute() == 1 ? true : false);
            beckoningDialog.setMuteState(p2RoomMsgBodyEntity.getIsMute() == 1 ? true : false);
        }
        micManagerBuilder.removeApply(p2RoomMsgBodyEntity.getUid());
        // Replaces the cell with a fresh entity rather than editing the old one, then refreshes
        // the whole grid and the apply count.
        onlineMicList.set(micIndex, updateMic);
        micAdapter.setNewData(onlineMicList);//重新设置麦位数据
        updateApplyNum(p2RoomMsgBodyEntity.getApplyNum());
    }


    /**
     * `Integer.parseInt` throws `NumberFormatException` for null, empty or non-numeric input, so
     * all of these map to -1, which callers treat as ignore.
     */
    private static int parseMicSite(String micSite) {
        try {
            return Integer.parseInt(micSite);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 显示麦位管理弹框
     */
    private void showMicManager() {
        // Pushes current room info first, then shows the existing dialog or creates it on the
        // first use, and refreshes its state afterward.
        micManagerBuilder.updateRoomInfo(roomInfo, false);//设置房间的基础信息
        if (micManagerBuilder.getDialog() == null) {
            micManagerBuilder.show();
        } else micManagerBuilder.getDialog().show();
        micManagerBuilder.refreshState();
    }

    /**
     * 点击的麦位位置
     */
    private int clickedPosition;

    /**
     * 点击麦位的回调
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Gate checks: rapid repeat taps are dropped, and no seat action is allowed while room
        // info is missing or the status is 0.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        if (roomInfo == null || roomInfo.getStatus() == 0) {
            ToastUtils.show(getContext().getString(R.string.room_live_not_live));
            return;
        }

        clickedPosition = position;
        OnlineMicEntity entity = onlineMicList.get(position);
        // Rejects the tap when neither the host is on mic nor the user sits on an ordinary seat.
        // This means the listener branch below runs only while the host is on mic.
        if (!RoomManager.getInstance().getRoomState().isHostOnMic() && !RoomManager.getInstance().getRoomState().isSelfOnNormalMic()) {
            ToastUtils.show("主持人没在麦上");
            return;
        } else if (RoomManager.getInstance().getRoomState().isSelfOnHostMic()) {// ------------自己是房主------------

            StatisticsTracker.track("D17");
            // For the host, an empty seat opens the lock dialog for that server seat; an occupied
            // one opens the stealth notice or the user card.
            if (entity.getNickname() == null) {
                //房主点击空麦位时弹框
                showMicLockDialog(LiveRoomHelper2.convertToServerType(clickedPosition));

            } else {
                if (entity.getStealth() == 1) {
                    LiveBus.get().post(LiveBusKeys.CLICK_STEALTH_USER, true);
                } else {
                    LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, entity.getUid());
                }
            }
        } else if (RoomManager.getInstance().getRoomState().isSelfOnNormalMic()) {// ------------自己在麦上------------
            // A seated user tapping an empty, unlocked seat requests a seat change to it; tapping
            // an occupied seat opens the user card.
            if (entity.getNickname() == null) {
                if (LiveRoomHelper2.isMicLocked(lockStatusList, clickedPosition)) {
                    ToastUtils.show("该麦位被锁定");
                    return;
                } //如果麦位已被锁定
                roomViewModel.changeMic(roomInfo.getRid(), LiveRoomHelper2.convertToServerType(position));
            } else {
                StatisticsTracker.track("D17");
                if (entity.getStealth() == 1) {
                    LiveBus.get().post(LiveBusKeys.CLICK_STEALTH_USER, true);
                } else {
                    LiveBus.get().post(LiveBusKeys.SHOW_USER_CARD, entity.getUid());
                }
            }
        } else {
            // ------------自己不在麦上，且不是房主------------
            if (entity.getNickname() == null) {
                // Free seating (`allow_mic` 1) requests the seat directly on this view's action
                // key, or asks for permission, and records mic source 2 either way.
                if (roomInfo.getAllow_mic() == 1) {
                    if (EasyPermissions.hasPermissions(getContext(), getPerList())) {
                        // Have permission, do the thing!
                        roomViewModel.upMic(actionKey, roomInfo.getRid(), LiveRoomHelper2.convertToServerType(clickedPosition));

                    } else {
                        // Ask for one permission
                        EasyPermissions.requestPermissions((Activity) getContext(), "申请麦克风权限", PERMISSION_REQUEST_CODE, getPerList());
                    }
                    AppCnfSpHelper.getInstance().setMicSource(2);
                    StatisticsTracker.track("D16");
                } else if (roomInfo.getUser_iden() == 0) {
                    if (LiveRoomHelper2.isMicLocked(lockStatusList, clickedPosition)) {
                        ToastUtils.show("该麦位被锁定");
                        return;
                    } //如果麦位已被锁定
                    StatisticsTracker.track("D16");
                    if (EasyPermissions.hasPermissions(getContext(), getPerList())) {
                        // Have permission, do the thing!

                        roomViewModel.upMic(LiveBusKeys.GUEST_UP_MIC, roomInfo.getRid(), LiveRoomHelper2.convertToServerType(clickedPosition));

                    } else {
                        // Ask for one permission
                        EasyPermissions.requestPermissions((Activity) getContext(), "申请麦克风权限", PERMISSION_REQUEST_CODE, getPerList());
                    }
                } else {
                    // All other identities must apply through the dialog instead of taking the
                    // seat.
                    showMicApplyDialog(-1);// 显示申请弹框
                }
            } else {
                StatisticsTracker.track("D17");
                // Listeners tapping an occupied seat post the whole entity rather than only the
                // uid.
                LiveBus.get().post(LiveBusKeys.CLICK_MIC_USER, entity);
            }
        }
    }

    /**
     * Request code shared by every microphone permission request made from this view.
     */
    private static final int PERMISSION_REQUEST_CODE = 10003;

    /**
     * Returns a new single-entry array naming `RECORD_AUDIO` on each call.
     */
    public String[] getPerList() {
        return new String[]{"android.permission.RECORD_AUDIO"};
    }

    /**
     * 房主点击空麦位时的弹框
     */
    private MicLockDialog micLockDialog;

    /**
     * Returns the live list, so callers see and can affect later seat edits.
     */
    public List<OnlineMicEntity> getmOnlineMicList() {
        return onlineMicList;
    }

    public void setmOnlineMicList(List<OnlineMicEntity> onlineMicList) {
        this.onlineMicList = onlineMicList;
    }

    public List<MicLockStatusEntity> getmLockStatusList() {
        return lockStatusList;
    }

    /**
     * Replaces the list reference and redraws the lock icons immediately.
     */
    public void setmLockStatusList(List<MicLockStatusEntity> locklist) {
        this.lockStatusList = locklist;
        micAdapter.setMicLockListAndRefresh(locklist);//刷新锁
    }

    /**
     * Current PK phase: 0 means no PK, and 3 is the result/punishment phase.
     */
    private int pkStatus;

    /**
     * Seconds left in the PK, copied from `PkHelper` by `refreshPkTime` and read by
     * `updatePkLayout`.
     */
    private int pkRemainTime;

    /**
     * Room info, refresh and room-type callbacks are left empty here; room info arrives through
     * `setRoomInfo`.
     */
    @Override
    public void updateRoomInfo(RoomInfoEntity roomInfo, boolean isFl) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void resetRoomType(int type) {

    }

    /**
     * 显示上麦申请弹框
     */
    private void showMicApplyDialog(int beckon) {

        if (beckoningDialog.getDialog() == null) {
            beckoningDialog.show();
        } else {
            beckoningDialog.getDialog().show();
        }
        beckoningDialog.refreshState();
        beckoningDialog.setApplyTarget(roomInfo.getRid(), LiveRoomHelper2.convertToServerType(beckon));
        beckoningDialog.setMuteState(RoomManager.getInstance().getRoomState().isSelfMute());//更新禁麦按钮状态
        roomViewModel.requestApplyList(LiveBusKeys.APPLY_MIC_LIST, roomInfo.getRid() + "");//获取申请上麦列表

    }

    /**
     * 显示麦位锁定弹框
     */
    private void showMicLockDialog(int beckon) {

        // `beckon` is a server seat number, so seat 2 reads lock entry 1. The dialog gets the view
        // model and room info before it is shown.
        if (lockStatusList == null) return;
        micLockDialog.setViewModel(roomViewModel);
        micLockDialog.updateRoomInfo(roomInfo, false);

        micLockDialog.setLockStatus(lockStatusList.get(beckon - 1));

        if (micLockDialog.getDialog() == null) {
            micLockDialog.show();
        } else {
            micLockDialog.getDialog().show();
        }
    }

    /**
     * 语音配对的状态
     */
    private int beckoningStatus;

    /**
     * 刷新房主麦位显示
     */
    public void updateAnchorState() {

        // Shows the host's details when room state has an online host, and an empty host seat
        // otherwise.
        if (RoomManager.getInstance().getRoomState().getHostOnline() != null) {
            anchorView.bindHostOnline();
        } else {
            anchorView.showEmptySeat();
        }
    }

    /*********************************音频回调start**************************/
    @Override
    public void onSpeakVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {

        // Skips the per-frame speaking update while no grid seat is occupied.
        if (!LiveRoomHelper2.hasOccupiedMic(onlineMicList)) {
            return;
        }

        LiveRoomHelper2.updateSpeakingState(getContext(), speakers, onlineMicList, micAdapter);
    }

    /*********************************音频回调end**************************/

    /**
     * 处理麦位表情消息
     */
    public void handleSpeakMsg(SpeakMsgBodyEntity data) {
        // Emoji messages from the host id play on the anchor widget. Others are applied to the
        // sender's grid cell and redrawn with payload 1, and are dropped when the sender is not
        // seated.
        String senderUid = data.sender.getUid();

        if (TextUtils.equals(RoomManager.getInstance().getRoomState().getHostId(), senderUid)) {
            // 房主
            anchorView.playEmoj(data);
        } else {
            // 普通麦位
            int index = findMicIndex(senderUid);
            if (index != -1) {
                OnlineMicEntity micItem = (OnlineMicEntity) micAdapter.getData().get(index);
                micItem.setSource_url(data.emoj.getSource_url());
                micItem.setResult(data.emoj.getResult());
                micItem.setType(data.emoj.getType());
                micItem.setId(data.emoj.getId());
                micItem.setStart(true);
                micAdapter.notifyItemChanged(index, 1);
            }
        }
    }

    /**
     * 找到该uid的位置
     */
    public int findMicIndex(String senderUid) {
        // Uses `senderUid.equals`, so empty cells with a null uid never match and a null sender
        // would throw. Returns -1 when no cell holds the uid.
        int result = -1;
        List<OnlineMicEntity> data = onlineMicList;
        int length = data.size();
        for (int i = 0; i < length; i++) {
            OnlineMicEntity micEntity = data.get(i);
            if (senderUid.equals(micEntity.getUid())) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * 语音配对开始
     */
    public void handleGameStart(GrabHatInfoBodyEntity data, View parentAnchorView) {
        // Records the phase, hat info and anchor view used by the adapter for animations, and
        // stores the game info on room info so later heart-result updates (type 3) have an object
        // to write into.
        if (data == null) return;
        beckoningStatus = data.getGameStatus();

        micAdapter.setGrabHatInfo(beckoningStatus, data, true);
        micAdapter.setParentAnchorView(parentAnchorView);
        RoomManager.getInstance().getRoomState().getmRoomInfo().setGameInfo(data);

        if (data.getHeartResult() != null) {
            micAdapter.setHeartResult(beckoningStatus, data.getHeartResult());
        }


        updateBeckoningLayout();
    }

    /**
     * 团队PK开始
     */
    public void handlePkStart(GrabHatInfoBodyEntity data, View parentAnchorView) {

        // The overtime must be set and `pkRemainTime` refreshed before `updatePkLayout`, which
        // uses that value to start the countdown.
        pkStatus = data.getGameStatus();

        micAdapter.setMvpHatInfo(pkStatus, data, true);
        micAdapter.setParentAnchorView(parentAnchorView);

        PkHelper.setOverTime(data.getOverTime());
        refreshPkTime();

        if (!TextUtils.isEmpty(data.getTopic())) {
            teamPkView.setPunishTopic(data.getTopic());
            PkHelper.setPunishTopic(data.getTopic());
        }

        updatePkResult(data);

        updatePkLayout();
    }

    /**
     * 游戏信息更新
     */
    public void handleBeckoningUpdate(GrabHatInfoBodyEntity data, View parentAnchorView) {
        if (data == null) {
            return;
        }

        // The message type selects the update kind: 1 is a phase change, 2 a seat's choice, 3 a
        // heart-result update.
        beckoningStatus = data.getGameStatus();

        micAdapter.setParentAnchorView(parentAnchorView);

        if (data.getType() == 1) { //游戏状态更新
            updateBeckoningLayout();
            micAdapter.setHeartResult(beckoningStatus, data.getHeartResult());//设置本地的用户选择结果
            micAdapter.updateMicStatus(beckoningStatus);//设置按钮状态
            // Phase 3 needs the match animation config; it is fetched only if the adapter has none
            // yet.
            if (beckoningStatus == 3 && micAdapter.getSvgaConfig() == null) {
                roomViewModel.requestAnimationConfig();//获取动画配置信息
            }
            // Phase 2 opens heart selection for seated users only. Phase 3 hides the game panel
            // and starts a 10-tick countdown whose tick 1 clears the heart icons. Phase 0 hides
            // the panel and resets the seats.
            if (beckoningStatus == 2 && RoomManager.getInstance().getRoomState().isSelfOnNormalMic()) {//显示选择心动的布局
                LiveBus.get().post(LiveBusKeys.SHOW_CHOOSE_HEART, micAdapter.getData());
            } else if (beckoningStatus == 3) {
                LiveBus.get().post(LiveBusKeys.HIDE_GAME_PANEL, true);

                cancelMicTimer();
                micTimer = new CountDownHelper();
                micTimer.start(10, new CountDownHelper.CountDownListener() {
                    @Override
                    public void action(long aLong) {
                        if (aLong == 1) {//倒计时结束时重置麦位上的心形图标
                            micAdapter.clearHeartResult();
                        }
                    }
                });
            } else if (beckoningStatus == 0) {
                LiveBus.get().post(LiveBusKeys.HIDE_GAME_PANEL, true);
                micAdapter.resetState();
            } else if (beckoningStatus == 1) {
                LiveBus.get().post(LiveBusKeys.GAME_INFO_UPDATE, data);
            }


        } else if (data.getType() == 2) {//麦位上的选择结果
            micAdapter.onSocketGrabHatInfo(beckoningStatus, data);
        } else if (data.getType() == 3) {//更新心动结果
            if (beckoningStatus == 3) {
                micAdapter.updateMicStatus(3);
            }

            if (beckoningStatus == 2) {
                micAdapter.setHeartResult(beckoningStatus, data.getHeartResult());
            }
            // Writes into the game info stored by `handleGameStart`; a type-3 message without that
            // info present would fail here.
            RoomManager.getInstance().getRoomState().getmRoomInfo().getGameInfo().setHeartResult(data.getHeartResult());
        }
    }

    //------------PK------------------

    /**
     * PK信息更新
     */
    public void handlePkUpdate(GrabHatInfoBodyEntity data, View parentAnchorView) {
        if (data == null) {
            return;
        }

        // Type 1 is a PK phase change and type 2 a score/MVP update.
        pkStatus = data.getGameStatus();

        micAdapter.setParentAnchorView(parentAnchorView);

        if (data.getType() == 1) {
            // A new round (phase 1) clears the previous MVP info before the timers and topic are
            // refreshed.
            if (pkStatus == 1) {
                micAdapter.clearMvpInfo();
            }

            PkHelper.setOverTime(data.getOverTime());
            refreshPkTime();

            if (!TextUtils.isEmpty(data.getTopic())) {
                teamPkView.setPunishTopic(data.getTopic());
                PkHelper.setPunishTopic(data.getTopic());
            }

            updatePkLayout();
            // Phase 0 disables MVP display and removes hats; every other phase enables it.
            if (pkStatus == 0) {
                micAdapter.setMvpEnabled(pkStatus, false);
                micAdapter.clearMvpHat(true);

            } else {
                micAdapter.setMvpEnabled(pkStatus, true);
            }

            if (pkStatus == 1) {
                LiveBus.get().post(LiveBusKeys.GAME_INFO_UPDATE, data);
                updatePkResult(data);
            }

            // Result phase: the result is shown, the countdown stops, the time label switches to
            // the punishment text, and a 7-tick timer reveals results at tick 4 and hides the game
            // panel at tick 1.
            if (pkStatus == 3) {

                teamPkView.showPkResult(data.getPkResult());
                PkHelper.setPkResult(data.getPkResult());
                PkHelper.stopCountDown();
                timeText.setText("惩罚时间");
                timeText.setTextSize(11);
                LiveBus.get().post(LiveBusKeys.PK_FINISH, micAdapter.getData());
                cancelMicTimer();
                micTimer = new CountDownHelper();
                micTimer.start(7, new CountDownHelper.CountDownListener() {
                    @Override
                    public void action(long aLong) {
                        if (aLong == 4) {
                            LiveBus.get().post(LiveBusKeys.PK_RESULT_SHOW, micAdapter.getData());
                        }

                        if (aLong == 1) {
                            LiveBus.get().post(LiveBusKeys.HIDE_GAME_PANEL, true);//结束游戏
                        }
                    }
                });
            }

        } else if (data.getType() == 2) {
            // Score updates refresh the PK panel, MVP hats and the game info listeners together.
            updatePkResult(data);
            micAdapter.showMvpHat(pkStatus, data);
            LiveBus.get().post(LiveBusKeys.GAME_INFO_UPDATE, data);
        }


    }

    public void setAllowMic(int allow_mic) {
        // Requires `roomInfo` to be set by `setViewModel` or `setRoomInfo` first.
        roomInfo.setAllow_mic(allow_mic);
    }

    /**
     * 更新麦位上的锁
     */
    public void updateMicLock(MicLockBodyEntity micLockBodyEntity) {
        // Refreshes the adapter, then copies the new entries into the existing `lockStatusList`
        // object, so holders of that list see the change.
        micAdapter.setMicLockListAndRefresh(micLockBodyEntity.getLocklist());
        lockStatusList.clear();
        lockStatusList.addAll(micLockBodyEntity.getLocklist());
    }

    private void refreshPkTime() {
        // Reads the remaining time that `PkHelper` derives from the overtime set just before.
        pkRemainTime = PkHelper.getRemainTime();
    }

    /**
     * 更新pk比赛结果
     */
    public void updatePkResult(GrabHatInfoBodyEntity data) {
        teamPkView.updatePkInfo(data);
    }

    /**
     * 重置游戏信息
     */
    public void resetGameState() {
        // Each game is reset only if it is active, so layout and adapter work is skipped for games
        // already at phase 0.
        LogUtils.debug("ManyMicLiveRoomConstraint", "close关房:------------ 2020/2/25--------------------");
        if (beckoningStatus != 0) {
            beckoningStatus = 0;
            updateBeckoningLayout();
            micAdapter.resetState();
        }

        if (pkStatus != 0) {
            pkStatus = 0;
            updatePkLayout();
            micAdapter.clearMvpHat(true);
        }

    }

    public void release() {
        // Must be called when the room closes: it clears the single volume listener, detaches the
        // anchor widget from volume updates, and stops both timers.
        AudioVolumeManager.getInstance().setListener(null);
        AudioVolumeManager.getInstance().removeListener(anchorView);

        cancelMicTimer();
        cancelPkTimer();
    }

    private void cancelMicTimer() {
        if (micTimer != null) {
            micTimer.cancel();
            micTimer = null;
        }
    }

    private void cancelPkTimer() {
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
            pkRemainTime = 0;
        }
    }

    /**
     * Phase 0 centers the anchor and hides the voice-pairing panel. Any other phase left-aligns
     * the anchor with a 12dp margin and shows the phase label. Both cases use layout mode 1.
     */
    private void updateBeckoningLayout() {//刷新语音配对界面

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) anchorView.getLayoutParams();

        LogUtils.debug("MicList", "updateBeckoningModeUi:22222 ");
        if (beckoningStatus == 0) {//语音配对游戏结束

            layoutParams.leftMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
            voiceMarryLayout.setVisibility(GONE);
            setLayoutMode(1);
        } else {
            //语音配对开始
            setLayoutMode(1);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = ScreenUtils.DpConverter.dp2px(getContext(), 12f);

            voiceMarryLayout.setVisibility(VISIBLE);

            if (beckoningStatus == 1) {
                stateText.setText("1.嘉宾交流");
            } else if (beckoningStatus == 2) {
                stateText.setText("2.选择心动");
                // The click listener is attached only on reaching phase 2 and stays set
                // afterwards; `onClick` re-checks the phase before acting.
                stateLayout.setOnClickListener(this);
            } else if (beckoningStatus == 3) {
                stateText.setText("3.牵手结束");
            }
        }
        //普通麦位,选择心动阶段,显示箭头
        if (!RoomManager.getInstance().getRoomState().isSelfOnHostMic() && beckoningStatus == 2 && RoomManager.getInstance().getRoomState().isSelfOnNormalMic()) {
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrowImage.setVisibility(GONE);
        }

        anchorView.setLayoutParams(layoutParams);
    }

    private void updatePkLayout() {

        LogUtils.debug("MicList", "updateBeckoningModeUi:22222 ");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) anchorView.getLayoutParams();

        // PK end restores mode 1 and the centered anchor, hides the PK views and stops the shared
        // countdown.
        if (pkStatus == 0) {//pk 结束
            setLayoutMode(1);
            layoutParams.leftMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
            teamPkView.setVisibility(GONE);
            teamPkImage.setVisibility(GONE);
            timeText.setVisibility(GONE);
            PkHelper.stopCountDown();
        } else {
            //团队pk开始
            setLayoutMode(2);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = ScreenUtils.DpConverter.dp2px(getContext(), 12f);

            teamPkView.setVisibility(VISIBLE);
            teamPkImage.setVisibility(VISIBLE);
            teamPkImage.setOnClickListener(this);
            timeText.setVisibility(VISIBLE);
            timeText.setText(PkHelper.formatTime(pkRemainTime));



            if (pkRemainTime > 0
                    && pkStatus != 3) {//惩罚中刷新时间
                PkHelper.stopCountDown();
                PkHelper.startCountDown(pkRemainTime);
                timeText.setTextSize(14);
            } else {
                timeText.setText("惩罚时间");
                timeText.setTextSize(11);
            }
        }

        anchorView.setLayoutParams(layoutParams);
    }

    public void setRoomInfo(RoomInfoEntity roomInfo) {
        // Rebinds the grid with the current list, pushes room info to the manager dialog and
        // anchor, and restores the mic menu for a seated user.
        this.roomInfo = roomInfo;
        micAdapter.setNewData(onlineMicList);
        micManagerBuilder.updateRoomInfo(this.roomInfo, false);
        refreshSelfMicState();
        anchorView.bindRoomInfo(roomInfo);

    }

    private void refreshSelfMicState() {
        if (RoomManager.getInstance().getRoomState().isSelfOnNormalMic()) {//如果自己正在普通的麦位上
            beckoningDialog.showMicMenu();
            beckoningDialog.setMuteState(RoomManager.getInstance().getRoomState().isSelfMute());
        }
    }

    @Override
    public void onClick(View v) {
        // The state label reopens heart selection only during phase 2 for seated users.
        if (v.getId() == R.id.ll_state) {
            if (beckoningStatus == 2 && RoomManager.getInstance().getRoomState().isSelfOnNormalMic()) {

                LiveBus.get().post(LiveBusKeys.SHOW_CHOOSE_HEART, micAdapter.getData());
            }
        } else if (v.getId() == R.id.fl_voice_marry) {//语音配对
            StatisticsTracker.track("D30");
            LiveBus.get().post(LiveBusKeys.START_VOICE_MARRY, true);
        } else if (v.getId() == R.id.iv_team_pk) {//pk
            LiveBus.get().post(LiveBusKeys.START_TEAM_PK, true);
            StatisticsTracker.track("D29");
        } else if (v.getId() == R.id.viewSwitcher) {
            // Before the gift history opens, cached gifts are merged into the data list, after
            // trimming the data list to its size limit, and the cache is emptied.
            if (chatDataList != null && chatCacheList != null && chatCacheList.size() > 0) {
                trimChatList();
                chatDataList.addAll(chatCacheList);
                chatCacheList.clear();
            }
            // The dialog receives the same list object this view keeps appending to.
            new GiftListDialog.Builder((FragmentActivity) getContext()).setData(chatDataList).build().show();
        }
    }

    /**
     * 玩法
     */
    private FrameLayout voiceMarryLayout;

    /**
     * 麦位布局模式
     */
    private int layoutMode;
    /**
     * `chatDataList` feeds the gift history dialog, `chatCacheList` collects gifts shown since the
     * dialog was last opened, and `chatTrimList` is scratch space for trimming.
     */
    private List<ChatMsgEntity> chatDataList;
    private List<ChatMsgEntity> chatTrimList;
    private List<ChatMsgEntity> chatCacheList;

    public List<ChatMsgEntity> getChatDataList() {
        return chatDataList;
    }

    public List<ChatMsgEntity> getChatCachesDataList() {
        return chatCacheList;
    }


    /**
     * 初始化控件和参数
     */
    private void initViews() {
        // The chat lists are created before inflation because `showGiftTip` and `onClick` read
        // them.
        chatDataList = new ArrayList<>();
        chatTrimList = new ArrayList<>();
        chatCacheList = new ArrayList<>();


        LayoutInflater.from(getContext()).inflate(R.layout.live_room_mic_list_layout, this);
        micContainer = findViewById(R.id.fl_container);
        mMicContentLayout = findViewById(R.id.fl_mic_content);
        micRecycleView = findViewById(R.id.rv_list);

        stateText = findViewById(R.id.tv_state);
        // Both dialog builders and the lock dialog need the context to be a `FragmentActivity`.
        micManagerBuilder = new MicManagerDialog.Builder((FragmentActivity) getContext());
        beckoningDialog = new RoomContentHost.Builder((FragmentActivity) getContext());

        micLockDialog = new MicLockDialog((FragmentActivity) getContext());


        //语音配对
        voiceMarryLayout = findViewById(R.id.fl_voice_marry);
        stateLayout = findViewById(R.id.ll_state);
        stateText = findViewById(R.id.tv_state);
        arrowImage = findViewById(R.id.iv_arrow);
        giftTipsText = findViewById(R.id.tv_gift_tips);
        giftImage = findViewById(R.id.iv_gift);
        giftNumText = findViewById(R.id.tv_gift_num);


        giftTipsText1 = findViewById(R.id.tv_gift_tips1);
        giftImage1 = findViewById(R.id.iv_gift1);
        giftNumText1 = findViewById(R.id.tv_gift_num1);

        giftSwitcher = findViewById(R.id.viewSwitcher);
        // New gift tips slide in from the bottom while the old one slides out the top.
        Animation aIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        Animation aOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        giftSwitcher.setInAnimation(aIn);
        giftSwitcher.setOutAnimation(aOut);
        giftSwitcher.setOnClickListener(LiveRoomMicListView.this);


        voiceMarryLayout.setOnClickListener(LiveRoomMicListView.this);


        //team pk
        teamPkView = findViewById(R.id.team_pk_view);
        //pk时间
        timeText = findViewById(R.id.tv_time);
        teamPkImage = findViewById(R.id.iv_team_pk);

        // The anchor widget must exist before `initMicRecycler`, whose layout listener reads its
        // head view.
        initAnchorView();
        initMicRecycler();

    }


    /**
     * 麦位列表的配置
     */
    private void initMicRecycler() {

        // Four columns give two rows for the eight seats, and vertical scrolling is disabled so
        // the grid stays fixed.
        GridLayoutManager mMicLayoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        micRecycleView.setLayoutManager(mMicLayoutManager);
        micRecycleView.setHasFixedSize(true);
        micRecycleView.setAnimation(null);
        micAdapter = new LiveRoomMicAdapter(getContext());
        micRecycleView.setAdapter(micAdapter);

        micAdapter.setOnItemClickListener(this);
        // The adapter is bound to the RecyclerView so `getViewByPosition` can return cell views
        // when positions are measured.
        micAdapter.bindToRecyclerView(micRecycleView);
        registerLayoutListener(); //麦位的坐标
    }


    /**
     * 房主view的初始化
     */
    private void initAnchorView() {
        anchorView = new AnchorViewWidget(getContext());
        // The host seat starts 100dp tall and centered, matching the gravity restored when games
        // end.
        MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(100));
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        micContainer.addView(anchorView, layoutParams);

        initScreenLayout();
    }


    /**
     * 初始化屏幕相关参数
     */
    private void initScreenLayout() {
        // Logs density values, then sets the content frame's top margin to the 3dp used by the
        // compact layout mode.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        Log.e("MicList", "密度----------------" + density + "-----------");
        Log.e("MicList", "Dpi----------------" + densityDpi + "-----------");
        Log.e("MicList", "---------------" + getResources().getDimension(R.dimen.sw_1dp) + "---------------");
        Log.e("MicList", "---------------" + getResources().getDimension(R.dimen.test_1dp) + "---------------");


        LayoutParams layoutParams = (LayoutParams) mMicContentLayout.getLayoutParams();
        layoutParams.topMargin = SizeUtils.dp2px(3);
        mMicContentLayout.setLayoutParams(layoutParams);
    }


    //------------麦位布局---------

    /**
     * 设置麦位的布局模式
     */
    public void setLayoutMode(int mode) {
        // Same-mode calls return early so repeated game updates do not re-apply layout params.
        if (layoutMode == mode) {
            return;
        }
        layoutMode = mode;

        // 更新container的高度
        LayoutParams containerLayoutParams = (LayoutParams) micContainer.getLayoutParams();
        // Modes judged by isSeatStateOne use the smaller height and margin (100 and 3); all others
        // use 129 and 9. These values are passed through SizeUtils.dp2px.
        float height = LiveRoomHelper2.isSeatStateOne(mode) ? 100f : 129f;
        containerLayoutParams.height = SizeUtils.dp2px(height);
        micContainer.setLayoutParams(containerLayoutParams);


        // 更新contentLayout的topMargin
        LayoutParams contentLayoutParams = (LayoutParams) mMicContentLayout.getLayoutParams();
        float topMargin = LiveRoomHelper2.isSeatStateOne(mode) ? 3f : 9f;
        contentLayoutParams.topMargin = SizeUtils.dp2px(topMargin);
        mMicContentLayout.setLayoutParams(contentLayoutParams);
    }

    /***************************************************************************************************/
    /**
     * 房主头像(下标0)和各麦位头像在窗口中的坐标
     */
    public static int[][] micPositions = new int[9][2];
    /**
     * Limits grid-head measurement to the first five global layout passes.
     */
    int layoutCount = 0;
    int stableFrameCount = 0; // 稳定帧计数器,当这个值小于3的时候,才会去测量房主头像的位置信息
    /**
     * Game id at the last host measurement; a change starts a new round of host measurements.
     */
    int lastGameId = 0;

    public void registerLayoutListener() {
        // Without the head views there is nothing to measure, and no listener is registered.
        if (micRecycleView == null || anchorView.headView == null) {
            return;
        }
        //布局完成后计算头像位置
        micRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                boolean gameIdChanged = roomInfo != null && (roomInfo.getGameId() != lastGameId);
                // The host head is measured on the first three layout passes and again whenever
                // the room's game id changes, because game layouts move the anchor.
                if (gameIdChanged || stableFrameCount < 3) {
                    if (gameIdChanged) {
                        lastGameId = roomInfo.getGameId();
                        stableFrameCount = 0; // 游戏变化后重新进入稳定帧测量阶段
                    } else {
                        stableFrameCount++;
                    }

                    long timePoint1 = System.nanoTime();
                    long timePoint2 = System.currentTimeMillis();

                    anchorView.headView.getLocationInWindow(micPositions[0]);

                    LogUtils.debug("Header", "postion x = " + micPositions[0][0] + " position y = " + micPositions[0][1]
                            + " causeTime = " + (System.nanoTime() - timePoint1) + " time = " + (System.currentTimeMillis() - timePoint2));
                }


                // Grid cell i is stored in row i+1. The array has nine rows, so this relies on the
                // adapter holding at most eight items; cells without a bound head view are
                // skipped.
                if (layoutCount < 5) {
                    layoutCount++;
                    if (micAdapter != null) {
                        for (int i = 0; i < micAdapter.getItemCount(); i++) {
                            View view = micAdapter.getViewByPosition(i, R.id.iv_mic_head);
                            if (view == null) {
                                continue;
                            }

                            view.getLocationInWindow(micPositions[i + 1]);
                            micPositions[i + 1][1] = micPositions[i + 1][1];
                            LogUtils.debug("Header", "mLiveRoomMicAdapter postion x = " + micPositions[i + 1][0] + " position y = " + micPositions[i + 1][1]);
                        }
                    }
                }
            }
        });
    }

    /*******************************************************************************************/

    /**
     * 显示礼物消息
     */
    public void showGiftTip(ChatMsgEntity msgEntity, boolean isRefresh) {

        // Shows the tip, then records display time and bitmap on the message. Only new messages
        // (`isRefresh` false) are cached for the history dialog.
        if (chatCacheList == null) {
            chatCacheList = new ArrayList<>();
        }
        giftSwitcher.setVisibility(VISIBLE);

        Pair giftMsg = LiveRoomHelper2.buildGiftMessage(getContext(), msgEntity);
        int id = LiveRoomHelper2.getGiftId(msgEntity);

        // Even counts fill the first panel and odd counts the second. Counter 0 fills panel one
        // without flipping, 1 fills panel two and flips to it, and 2 fills panel one and flips
        // back.
        if (giftCounter % 2 == 0) {
            giftTipsText.setText(Html.fromHtml((String) giftMsg.first));
            giftNumText.setText(LiveRoomHelper2.getGiftCountText(msgEntity));
            if (null != giftMsg.second) {
                giftImage.setImageBitmap((Bitmap) giftMsg.second);
            } else {
                // With no bitmap from the helper, the gift image is loaded remotely by gift id.
                ImageLoader.getInstance().load(getContext(), "http://upload.media.example/resource/mobile/image/gift/mgift" + id + ".png", giftImage);
            }
        } else {
            giftTipsText1.setText(Html.fromHtml((String) giftMsg.first));
            giftNumText1.setText(LiveRoomHelper2.getGiftCountText(msgEntity));
            if (null != giftMsg.second) {
                giftImage1.setImageBitmap((Bitmap) giftMsg.second);
            } else {
                ImageLoader.getInstance().load(getContext(), "http://upload.media.example/resource/mobile/image/gift/mgift" + id + ".png", giftImage1);
            }
        }

        if (giftCounter >= 1) {
            giftSwitcher.showNext();
        }

        giftCounter++;
        msgEntity.setBitmap((Bitmap) giftMsg.second);
        msgEntity.setTime(TimeUtils.getNowString(timeFormat));
        if (!isRefresh) {
            chatCacheList.add(msgEntity);
        }
    }

    /**
     * Time stamp format for gift entries, using the device locale.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public void trimChatList() {
        // Above 300 entries, everything before index 200 is dropped and the newest entries are
        // kept. For example, 350 entries become the 150 entries from indices 200 to 349.
        if (chatDataList.size() > 300) {
            chatTrimList.clear();
            for (int i = 200; i < chatDataList.size(); i++) {
                chatTrimList.add(chatDataList.get(i));
            }
            chatDataList.clear();
            chatDataList.addAll(chatTrimList);
        }
    }

    public void setChatDataList(List<ChatMsgEntity> chatDataList) {//更新礼物清单上面的礼物
        // Replaces the list reference, trims it, and redisplays its newest entry without caching
        // it again.
        this.chatDataList = chatDataList;

        if (chatDataList.isEmpty()) {
            return;
        }
        trimChatList();
        showGiftTip(chatDataList.get(chatDataList.size() - 1), true);
    }

    public void resetHotPrices() {
        if (micAdapter != null) {
            // Clears adapter game state and zeroes every seat's popularity before rebinding the
            // grid.
            this.micAdapter.resetState();
            for (int i = 0; i < onlineMicList.size(); i++) {
                onlineMicList.get(i).setHotprice(0L);
            }

            this.micAdapter.setNewData(onlineMicList);

        }
    }


}
