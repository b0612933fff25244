/*
 * Wraps each room request in a subscription kept through addDisposable and reports the outcome by
 * postData under a key the caller supplies. Most methods go through load, where the whole flag
 * chooses between posting the full BaseResponse and posting only its data. The gift and red-pack
 * sends use loadAnswer instead, which turns a failure into a BaseResponse as well. requestGiftList
 * chains a second request and merges the free gifts into the first page. grabRedPack posts either
 * the result or an Integer code, so the observers of these keys must check what they receive.
 */
package com.normemex.voice.liveroom.data;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;

import io.reactivex.Observable;

/**
 * The room's requests (RoomApiService). Each posts its answer under the caller's key: the data it
 * carries, or the whole BaseResponse where the screen reads its code; a refusal shows the
 * server's message and posts null.
 */
public class RoomLiveRepository extends LiveRoomViewModel {

    /**
     * Subscribes to call on the schedulers from RxSchedulers.applySchedulers and keeps the
     * subscription through addDisposable. When whole is true a success posts the full response so
     * the code and message stay readable, and when it is false only getData() is posted. The raw
     * cast lets one method accept every response type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void load(Observable<? extends BaseResponse> call, Object key, boolean whole) {
        addDisposable(((Observable<BaseResponse>) call).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null key runs the request for its side effect only, and nothing is posted on
                // success or on failure.
                if (key != null) postData(key, whole ? response : response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                // A refusal with a null or empty message shows no toast but still posts null.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                // A posted null marks a failure, but when whole is false a successful answer whose
                // data is null looks the same to the observer.
                if (key != null) postData(key, null);
            }

            @Override
            protected void onNoNetWork() {
                // A missing network is treated as a failure with code -1 and a fixed network-error
                // message, so it toasts and posts null like any refusal.
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    public void enterRoom(String key, int rid) {
        // enterRoom posts only the data, while applyMic below and the other seat actions post the
        // whole response.
        load(apiService.enterRoom(String.valueOf(rid)), key, false);
    }

    public void applyMic(String key, int rid, int num) {
        load(apiService.applyMic(rid, num), key, true);
    }

    public void joinMic(String key, int rid, int type, int uid) {
        // goLive gets type, rid and uid from the caller, and its three string arguments are always
        // sent empty.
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
        // The third argument is fixed at 1 on every call.
        load(apiService.allowUpMic(rid, uid, 1), key, true);
    }

    public void setUserMute(String key, int rid, int uid, int mute) {
        load(apiService.setUserMute(rid, uid, mute), key, true);
    }

    public void kickMic(String key, int rid, int uid) {
        load(apiService.applyKickMic(rid, uid), key, true);
    }

    public void inviteUpMic(String key, int rid, int uid, int num) {
        // The seat number is passed to the service as a String.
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

    public void reportUser(String key, String uid, String qq, String reason) {
        // The report type is fixed at 1 and the fourth argument is always empty.
        load(apiService.reportUser(1, uid, qq, "", reason), key, true);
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

    public void setTeamPkStatus(String key, String rid, int status, int gameLen) {
        // The fourth argument is always an empty string.
        load(apiService.setTeamWarGameStatus(rid, status, gameLen, ""), key, true);
    }

    public void requestMutualFollows(String key, int page) {
        load(apiService.getMutualFollowList(page), key, false);
    }

    public void requestUserBackgrounds(String key) {
        load(apiService.getUserRoomBackImgs(), key, false);
    }

    public void buyBackground(String key, int id, String priceId, int rid) {
        // id and rid are sent as strings, while priceId is passed as it was given.
        load(apiService.buyRoomBackImg(String.valueOf(id), priceId, String.valueOf(rid)), key, true);
    }

    public void setBackground(String key, int id, int rid) {
        load(apiService.setRoomBackImg(id, rid), key, true);
    }

    public void deleteBackground(String key, int id) {
        load(apiService.deleteUserRoomBack(String.valueOf(id)), key, true);
    }

    public void requestManagers(String key, int page) {
        load(apiService.getManagerList(page), key, false);
    }

    public void addManager(String key, int uid, int rid) {
        load(apiService.addRoomManager(uid, rid), key, true);
    }

    public void removeManager(String key, int uid, int rid) {
        load(apiService.removeRoomManager(uid, rid), key, true);
    }

    public void requestHotRank(String key, int rid, boolean month) {
        // When month is true the call goes to getRoomHotRankMonth, otherwise to getRoomHotRank,
        // and both get a fixed 1 and 20. requestHotRank(key, 8, true) becomes
        // getRoomHotRankMonth(8, 1, 20).
        load(month ? apiService.getRoomHotRankMonth(rid, 1, 20) : apiService.getRoomHotRank(rid, 1, 20), key, false);
    }

    // ---------------- gifts, red packs and true love ----------------

    /** Posts the whole answer under key, a refusal too (as a BaseResponse with its code and message). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadAnswer(Observable<? extends BaseResponse> call, Object key) {
        // Unlike load, this method has no null-key check and shows no toast, so the screen decides
        // what to show from the code and message.
        addDisposable(((Observable<BaseResponse>) call).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                postData(key, response);
            }

            @Override
            public void onFailure(String msg, int code) {
                // A built BaseResponse carries the failure, with code -1 and the network message
                // when offline or else the server's code and message. So a failure never posts
                // null under this key.
                BaseResponse response = new BaseResponse();
                response.setCode(code);
                response.setMessage(msg);
                postData(key, response);
            }

            @Override
            protected void onNoNetWork() {
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    /** The panel's gift pages; the free gifts go first on the first page. */
    public void requestGiftList(String key, int roomType) {
        // Makes two chained requests, the paged gift list first and then the free gifts, and the
        // second one's outcome decides when the pages are posted. If the first request fails it
        // only toasts and posts nothing, so the observer of key receives no value in that case.
        addDisposable(apiService.getGiftList(roomType).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<java.util.List<java.util.List<com.normemex.voice.liveroom.data.model.GiftEntity>>>>() {
            @Override
            public void onSuccess(BaseResponse<java.util.List<java.util.List<com.normemex.voice.liveroom.data.model.GiftEntity>>> response) {
                java.util.List<java.util.List<com.normemex.voice.liveroom.data.model.GiftEntity>> pages = response.getData();
                // This subscription is started from inside the first callback, so it begins only
                // after the paged list has arrived.
                addDisposable(apiService.getFreeGiftList().compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<java.util.List<com.normemex.voice.liveroom.data.model.GiftEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<java.util.List<com.normemex.voice.liveroom.data.model.GiftEntity>> free) {
                        // The free gifts go in at index 0 of the first page, so a first page [A,
                        // B] with free gifts [F] becomes [F, A, B]. With no free data, or with no
                        // pages at all, the pages are posted unchanged.
                        if (free.getData() != null && !pages.isEmpty()) pages.get(0).addAll(0, free.getData());
                        postData(key, pages);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // When the free list fails, the pages are still posted, without the free
                        // gifts and without a toast.
                        postData(key, pages);
                    }
                }));
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
            }
        }));
    }

    public void requestStockGifts(String key, String token) {
        load(apiService.getStockGiftList(token), key, false);
    }

    /** One receiver (send) or several (sendMore, isAll 1 for all the seats); isstock 1: from the package. */
    public void sendGift(String key, boolean many, int rid, String uids, int gid, int count, int isstock, int isrunway, int isAll) {
        // When many is true the call goes to sendGiftToAll, which also takes isAll, and both calls
        // pass 1 as the sixth argument. Either way loadAnswer posts the whole answer or a built
        // failure.
        loadAnswer(many ? apiService.sendGiftToAll(rid, uids, gid, count, isstock, 1, isrunway, isAll)
                : apiService.sendGift(rid, uids, gid, count, isstock, 1, isrunway), key);
    }

    public void sendRedPack(String key, String uids, int rid, String gid, int count, int userCount, int amount, int isAll) {
        loadAnswer(apiService.sendRoomRedPack(uids, rid, gid, count, userCount, amount, isAll), key);
    }

    public void requestRedPackList(String key, int rid) {
        load(apiService.getRoomRedPackList(rid), key, false);
    }

    public void requestRedPackInfo(String key, String redId, int rid) {
        load(apiService.getRedPackInfo(redId, rid), key, false);
    }

    /** The amount grabbed (WelfareRedPackResult), or the refusal's code (an Integer). */
    public void grabRedPack(String key, String redId, int rid) {
        // Unlike load and loadAnswer there is no onNoNetWork override here, so handling a missing
        // network is left to ApiCallback.
        addDisposable(apiService.grabRedPack(redId, rid).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<com.normemex.voice.liveroom.data.model.WelfareRedPackResult>>() {
            @Override
            public void onSuccess(BaseResponse<com.normemex.voice.liveroom.data.model.WelfareRedPackResult> response) {
                postData(key, response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                // The code is posted boxed as an Integer, so the observer tells a failure from a
                // success by the type of the value.
                postData(key, code);
            }
        }));
    }

    public void requestFollowState(String key, String uid) {
        load(apiService.getFollowStatus(uid), key, false);
    }

    public void requestGiftWall(String key, String uid, String token, int page) {
        load(apiService.getMyGiftWall(uid, token, page), key, false);
    }

    public void requestGiftPreview(String key, String uid) {
        load(apiService.getUserViewList(uid), key, false);
    }

    public void requestTrueLoveInfo(String key, String uid) {
        load(apiService.getTrueLoveInfo(uid), key, false);
    }

    public void requestTrueLoveTasks(String key, String uid) {
        load(apiService.getTrueLoveTaskList(uid), key, false);
    }

    public void buyTrueLove(String key, String uid, String rid) {
        // buyTrueLove posts only the data, unlike other purchases here such as buyBackground,
        // which post the whole response.
        load(apiService.buyTrueLove(uid, rid), key, false);
    }

    public void requestTrueLoveFans(String key, String uid, int page) {
        load(apiService.getTrueLoveFansRank(uid, page), key, false);
    }

    public void editFanTitle(String key, String uid, String title) {
        load(apiService.editFanTitle(uid, title), key, true);
    }
}
