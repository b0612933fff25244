package com.normemex.voice.liveroom.data;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;

import io.reactivex.j;

/**
 * The room's requests (RoomApiService). Each posts its answer under the caller's key: the data it
 * carries, or the whole BaseResponse where the screen reads its code; a refusal shows the
 * server's message and posts null.
 */
public class RoomLiveRepository extends LiveRoomViewModel {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void load(j<? extends BaseResponse> call, Object key, boolean whole) {
        addDisposable(((j<BaseResponse>) call).a(RxSchedulers.applySchedulers()).e(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (key != null) postData(key, whole ? response : response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                if (key != null) postData(key, null);
            }

            @Override
            protected void onNoNetWork() {
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    public void enterRoom(String key, int rid) {
        load(apiService.enterRoom(String.valueOf(rid)), key, false);
    }

    public void applyMic(String key, int rid, int num) {
        load(apiService.applyMic(rid, num), key, true);
    }

    public void joinMic(String key, int rid, int type, int uid) {
        load(apiService.goLive(type, "", rid, uid, "", ""), key, true);
    }

    public void upMic(String key, int rid, int num) {
        load(apiService.upMic(rid, num), key, true);
    }

    public void changeMic(String key, int rid, int num) {
        load(apiService.changeMicSite(rid, num), key, true);
    }

    public void downMic(String key, int rid, int num) {
        load(apiService.downMic(rid, num), key, true);
    }

    public void requestTopic(String key, int rid) {
        load(apiService.getRoomTopic(rid), key, false);
    }

    /** The server reads "page" as the number of users from "offset". */
    public void requestOnlineUsers(String key, int rid, int offset, int count) {
        load(apiService.getOnlineUsers(rid, offset, count), key, false);
    }

    public void requestApplyList(String key, String rid) {
        load(apiService.getApplyMicList(rid), key, false);
    }

    public void requestAnimationConfig(String key) {
        load(apiService.getAnimationResources(), key, false);
    }

    public void lockMic(String key, int rid, int num, int type) {
        load(apiService.lockMic(rid, num, type), key, false);
    }

    public void lockAllMic(String key, int rid) {
        load(apiService.lockAllMic(rid), key, false);
    }

    public void changeMicVoice(String key, int rid, int mute) {
        load(apiService.changeMicVoice(rid, mute), key, true);
    }

    public void allowUpMic(String key, int rid, int uid) {
        load(apiService.allowUpMic(rid, uid, 1), key, true);
    }

    public void setUserMute(String key, int rid, int uid, int mute) {
        load(apiService.setUserMute(rid, uid, mute), key, true);
    }

    public void kickMic(String key, int rid, int uid) {
        load(apiService.applyKickMic(rid, uid), key, true);
    }

    public void inviteUpMic(String key, int rid, int uid, int num) {
        load(apiService.inviteUpMic(rid, uid, String.valueOf(num)), key, true);
    }

    public void requestMicList(String key, String rid) {
        load(apiService.getMicList(rid), key, false);
    }

    public void requestExpressions(String key) {
        load(apiService.getTalkImages(), key, false);
    }

    public void addFollow(String key, String uid) {
        load(apiService.addFollow(uid), key, true);
    }

    public void requestUserInRoom(String key, String uid, int rid) {
        load(apiService.getUserInfoInRoom(uid, rid), key, false);
    }

    public void lockRoom(String key, String rid, String password) {
        load(apiService.setRoomLock(rid, password), key, true);
    }

    public void unlockRoom(String key, String rid) {
        load(apiService.unsetRoomLock(rid), key, true);
    }

    public void shareRoom(String key, String rid) {
        load(apiService.shareRoomSock(rid), key, true);
    }

    public void kickUser(String key, int rid, int uid) {
        load(apiService.kickUser(rid, uid), key, true);
    }

    public void banSpeak(String key, int rid, int uid, int type) {
        load(apiService.banSpeak(type, rid, uid), key, true);
    }

    public void updateLiveTitle(String key, String title, String address) {
        load(apiService.updateLiveTitle(title, address), key, true);
    }

    public void requestVipSeat(String key, int rid) {
        load(apiService.getVipSeat(rid), key, false);
    }

    public void setVipSeat(String key, int rid) {
        load(apiService.setVipSeat(rid), key, true);
    }

    public void setHeartbeatStatus(String key, String rid, int status) {
        load(apiService.setGrapHatGameStatus(rid, status), key, true);
    }
}
