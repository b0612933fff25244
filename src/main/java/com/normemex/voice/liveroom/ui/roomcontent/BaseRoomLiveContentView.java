/*
 * Abstract base for room content views. It holds the view model set through setViewModel for
 * subclasses. It also declares the callbacks a room pushes to those views: seat data and status,
 * join, leave, speak and apply events, mute state, room info, and showing or hiding grab-hat info.
 * Subclasses implement every one.
 */
package com.normemex.voice.liveroom.ui.roomcontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.ui.listener.RoomContentListener;

public abstract class BaseRoomLiveContentView extends AbstractViewConstraint implements RoomContentListener {

    /**
     * Null until setViewModel is called.
     */
    protected AbsViewModel viewModel;

    public BaseRoomLiveContentView(Context context) {
        super(context);
    }

    public BaseRoomLiveContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewModel(AbsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    //更新麦位数据
    public abstract void updateSeat(P2RoomMsgBodyEntity onlineMic);

    //更新麦位状态
    public abstract void updateSeatStatus(P2RoomMsgBodyEntity onlineMic, int count);

    //清空麦位
    public abstract void clearContent();

    /**
     * Paired with showGrabHatInfo; both take the grab-hat entity and a view named translateHat.
     */
    public abstract void hideGrabHatInfo(GrabHatInfoBodyEntity grabHatInfoBodyEntity, View translateHat);

    //用户下麦
    public abstract void onMicLeave(P2RoomMsgBodyEntity onlineMic);

    //用户上麦
    public abstract void onMicJoin(P2RoomMsgBodyEntity micMsgBody);

    //麦位说话
    public abstract void onMicSpeak(P2RoomMsgBodyEntity micMsgBody);

    //麦位申请
    public abstract void onMicApply(P2RoomMsgBodyEntity micMsgBody);

    //更新麦位静音状态
    public abstract void setMuteState(boolean isOpen);

    public abstract void updateRoomInfo(RoomInfoEntity roomInfo);

    public abstract void showGrabHatInfo(GrabHatInfoBodyEntity grabHatEntity, View translateHat);
}
