/*
 * Handles room-related requests: the unread notice count from preferences, room info, lock status,
 * password checks, the follower dynamic count and mic mute toggling. Most methods take a
 * caller-chosen LiveBus key and post the outcome under it, so the observer for that key receives
 * the result. The follower count uses the fixed EventKeys.FOLLOW_DYNAMIC_COUNT instead. What a
 * failure posts (null, a BaseResponse or nothing) differs per method, so each observer must handle
 * its own case. Network calls follow the same compose, subscribe and addDisposable sequence.
 */
package com.normemex.voice.data.repository;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.data.BaseRepository;
import com.normemex.voice.data.model.FollowerDynamicCount;
import com.normemex.voice.data.model.RoomInfo;

public class RoomRepository extends BaseRepository {

    public RoomRepository() {

    }

    /**
     * Synchronous and local: it reads the stored count, logs it and posts it as a boxed Integer.
     * No request is made.
     */
    public void loadUnreadNoticeCount() {
        int n = AppCnfSpHelper.getInstance().getUnreadNoticeCount();
        LogUtils.log("notice", "un read = " + n);
        LiveBus.getDefault().postEvent(EventKeys.UNREAD_NOTICE_COUNT, Integer.valueOf(n));
    }

    /**
     * key is final so the anonymous callback can capture it.
     */
    public void loadRoomInfo(int rid, final String key) {
        addDisposable(apiService.getPasteIsRoom(rid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleRoomInfo((BaseResponse<RoomInfo>) response);
                    }

                    public void handleRoomInfo(BaseResponse<RoomInfo> response) {
                        // A non-OK code posts nothing, while onFailure below posts null. Observers
                        // therefore see either RoomInfo (possibly null) or null.
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            RoomInfo roomInfo = response.getData();
                            LiveBus.getDefault().postEvent(key, roomInfo);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LiveBus.getDefault().postEvent(key, null);
                    }
                }));
    }

    public void loadLockStatus(final String key, String rid) {
        addDisposable(apiService.getIsLock(rid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleLockStatus((BaseResponse<LockStatusEntity>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleLockStatus(BaseResponse<LockStatusEntity> response) {
                        // Both a non-OK code and onFailure post null, so observers treat null as
                        // "status unknown" rather than unlocked.
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getDefault().postEvent(key, response.getData());
                        } else {
                            LiveBus.getDefault().postEvent(key, null);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LiveBus.getDefault().postEvent(key, null);
                    }
                }));
    }

    public void verifyRoomLock(final String key, String rid, String pass) {
        addDisposable(apiService.verifyRoomLockRx(rid, pass)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleVerifyRoomLock((BaseResponse) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    // Both branches post the response itself, so the observer must check its code
                    // to tell a correct password from a rejected one.
                    public void handleVerifyRoomLock(BaseResponse response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getDefault().postEvent(key, response);
                        } else {
                            LiveBus.getDefault().postEvent(key, response);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Transport failures only toast a non-empty message and post nothing under
                        // key.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                }));
    }


    public void loadFollowerDynamicCount() {
        addDisposable(apiService.getFollowListCount()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleFollowerCount((BaseResponse<FollowerDynamicCount>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleFollowerCount(BaseResponse<FollowerDynamicCount> t) {
                        // Only an OK response with data posts num, boxed as an Integer, under
                        // FOLLOW_DYNAMIC_COUNT.
                        if (t != null && t.getCode() == ApiConstants.CODE_OK && t.getData() != null) {
                            FollowerDynamicCount dynamicCount = t.getData();
                            LiveBus.getDefault().postEvent(EventKeys.FOLLOW_DYNAMIC_COUNT, Integer.valueOf(dynamicCount.num));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }
                }));
    }

    public void changeMicVoice(final String key, int rid, int mute) {
        addDisposable(apiService.changeMicVoice(rid, mute)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleMicVoiceResult((BaseResponse) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleMicVoiceResult(BaseResponse response) {
                        // An OK response posts the BaseResponse, and a non-OK code posts null.
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getDefault().postEvent(key, response);
                        } else {
                            LiveBus.getDefault().postEvent(key, null);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // A BaseResponse is built from the failure so the observer still receives
                        // a message and code. For example, onFailure("busy", 1001) posts a
                        // response with code 1001 and message busy, which is distinguishable from
                        // the null posted for a non-OK reply.
                        BaseResponse response = new BaseResponse();
                        response.setMessage(msg);
                        response.setCode(code);
                        LiveBus.getDefault().postEvent(key, response);
                        if (!TextUtils.isEmpty(msg)) {
                            LogUtils.log("msg", "===========1==============>" + msg);
                        }
                    }
                }));
    }


}
