/*
 * Acts as an invisible hop that turns a serialized room description into an entry into that room.
 * The intent extra is parsed into mEntity before the views are built, and initViews then asks
 * ChatUtils.RoomNavigator to join the room and report its lock status on ROOM_STATUS_EVENT. The
 * status observer either opens the room at once or shows a password InputDialog. The typed
 * password is sent for verification, and the answer arrives on ROOM_VERIFICATION_EVENT, where the
 * second observer opens the room. Each path that reaches a room, or a cancel, ends with finish(),
 * so the activity lives only for the hop.
 */
package com.normemex.voice.user.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.HomeNotifyRoomEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.dialog.InputDialog;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.mine.MineViewModel;

/**
 * 空白界面，只作为跳转用
 */
public class BlankActivity extends AbsLifecycleActivity<MineViewModel> {
    /**
     * Key passed to joinRoom; the first observer in dataObserver listens on it for a
     * LockStatusEntity.
     */
    public static final String ROOM_STATUS_EVENT = EventKeyFactory.create("room");
    /**
     * Key passed to verifyRoom; the second observer in dataObserver listens on it for a
     * BaseResponse.
     */
    public static final String ROOM_VERIFICATION_EVENT = EventKeyFactory.create("room");
    public static final String ROOM_INFO = "room_info";
    /**
     * Set only when the password dialog is confirmed, so the verification observer can dismiss
     * that dialog once the answer comes back.
     */
    private BaseDialog mBaseDialog;
    private String mRoomInfo;
    private HomeNotifyRoomEntity mEntity;


    /**
     * A non-Activity caller, such as an application or service context, gets
     * FLAG_ACTIVITY_NEW_TASK, because Android requires a new task to start an activity from
     * outside an activity.
     */
    public static Intent getStartIntent(Context context, String roomInfo) {
        Intent intent = new Intent(context, BlankActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ROOM_INFO, roomInfo);
        return intent;

    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        mRoomInfo = getIntent().getStringExtra(ROOM_INFO);
        // mEntity is read without a null check in initViews and in the verification observer, so
        // the extra must hold valid room JSON.
        mEntity = JsonUtils.fromJson(mRoomInfo, HomeNotifyRoomEntity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_null;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();
        // The join result is not returned here; it arrives later through LiveBus on
        // ROOM_STATUS_EVENT.
        ChatUtils.RoomNavigator.joinRoom(mEntity.getRid(), ROOM_STATUS_EVENT);
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getInstance().getLiveData(ROOM_STATUS_EVENT, LockStatusEntity.class).observe(this, new Observer<LockStatusEntity>() {
            @Override
            public void onChanged(LockStatusEntity lockStatusEntity) {
                // A missing room or status ends the hop without entering any room.
                if (mEntity == null || lockStatusEntity == null) {
                    finish();
                    return;
                }
                // An empty lock flag returns without finish(), so the activity stays open and
                // waits for another status.
                if (TextUtils.isEmpty(lockStatusEntity.getIs_lock())) {
                    LogUtils.log("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
                    return;
                } else if ("0".equals(lockStatusEntity.getIs_lock())) {
                    // Only the room id and room type are copied into a fresh entity, so the JSON
                    // handed to the navigator carries just those two fields.
                    HomeNotifyRoomEntity entity = new HomeNotifyRoomEntity();
                    entity.setRid(mEntity.getRid());
                    entity.setRoom_type(mEntity.getRoom_type());
                    // When getIsAnchor() is 0 the user always goes through openRoom; otherwise
                    // openOwnRoom is used only when the current uid equals the room's uid.
                    if (AppMemContext.getIsAnchor() == 0) {
                        ChatUtils.RoomNavigator.openRoom(JsonUtils.toJson(entity));
                    } else if (AppMemContext.getUser().getUid().equals(mEntity.getUid())) {
                        ChatUtils.RoomNavigator.openOwnRoom(JsonUtils.toJson(entity));
                    } else {
                        ChatUtils.RoomNavigator.openRoom(JsonUtils.toJson(entity));
                    }
                } else {
                    // Returns before the final finish(), so the activity stays behind the dialog;
                    // confirm stores the dialog and sends the typed text, and cancel dismisses it
                    // and finishes.
                    new InputDialog.InputDialogBuilder(BlankActivity.this)
                            .setListener(new InputDialog.InputDialogListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog, String content) {
                                    mBaseDialog = dialog;
                                    ChatUtils.RoomNavigator.verifyRoom(mEntity.getRid(), content, ROOM_VERIFICATION_EVENT);
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                    return;
                }
                // Runs for every non-empty status except a locked room, which stays open for the
                // password dialog.
                finish();
            }
        });
        LiveBus.getInstance().getLiveData(ROOM_VERIFICATION_EVENT, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // A null response is ignored and the activity stays open.
                if (baseResponse == null) {
                    return;
                }
                // Relies on onConfirm having stored the dialog before the verification answer
                // arrives.
                mBaseDialog.dismiss();
                if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                    ToastUtils.show(baseResponse.getMessage());
                }
                HomeNotifyRoomEntity entity = new HomeNotifyRoomEntity();
                entity.setRid(mEntity.getRid());
                entity.setRoom_type(mEntity.getRoom_type());
                // For room type "2" the same owner check as the status path picks openOwnRoom or
                // openRoom; every other room type uses openRoom.
                if (mEntity.getRoom_type().equals("2")) {
                    if (AppMemContext.getIsAnchor() == 0) {
                        ChatUtils.RoomNavigator.openRoom(JsonUtils.toJson(entity));
                    } else if (AppMemContext.getUser().getUid().equals(mEntity.getUid())) {
                        ChatUtils.RoomNavigator.openOwnRoom(JsonUtils.toJson(entity));
                    } else {
                        ChatUtils.RoomNavigator.openRoom(JsonUtils.toJson(entity));
                    }
                } else {
                    ChatUtils.RoomNavigator.openRoom(JsonUtils.toJson(entity));
                }
                finish();
            }
        });
    }
}
