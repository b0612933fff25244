/*
 * Sends the square's requests for users, greetings, follows, blocks, room locks, visitors and
 * dynamics, and reports each result as an event. Most methods pass their request to load, which
 * runs it through RxSchedulers, registers the subscription with addDisposable and posts either the
 * response's data or the whole response under the caller's key. A null key sends the request
 * without posting anything, though a refusal still shows its toast. A few methods (resetByType,
 * requestFullPage, visit, follow, praise) subscribe directly so they can post a fixed key, a
 * caller-supplied value or a built entity instead.
 */
package com.normemex.voice.user.data.repository;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FindFriendUserEntity;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.UserRepository;
import com.normemex.voice.user.data.model.HomeViewerEntity;
import com.normemex.voice.user.data.model.InformUpdateDataEntity;

import io.reactivex.Observable;

/**
 * The square's requests (UserApi): recommended users, greetings, say-hi, follows, blocks and the
 * room gate. Each posts its answer under the caller's key; a refusal shows the server's message
 * and posts null.
 */
public class SquareRepository extends UserRepository {

    /**
     * The raw cast lets one callback serve every BaseResponse subtype; whole chooses between
     * posting the full response, so callers can read its code and message, and posting only
     * getData().
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void load(Observable<? extends BaseResponse> call, String key, boolean whole) {
        addDisposable(((Observable<BaseResponse>) call).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // With whole false the caller gets the payload alone, for example a user detail;
                // with whole true it gets the BaseResponse itself.
                if (key != null) postEvent(key, whole ? response : response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                // Empty or null messages are skipped so no blank toast appears.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                // Listeners always receive null on failure, so they must treat null as the error
                // case rather than wait forever.
                if (key != null) {
                    postEvent(key, (Object) null);
                }
            }

            @Override
            protected void onNoNetWork() {
                // Routes through onFailure with code -1 and a fixed message, so a lost connection
                // both toasts and posts null like any other refusal.
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    /** A page of users to make friends with (鹅友), on CHAT_EVENT_4; null when it failed. */
    public void resetByType(int page) {
        // Results go to the shared CHAT_EVENT_4 key rather than a caller key, so every listener on
        // that key sees each page.
        addDisposable(api.getUserSlideList(page).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<FindFriendUserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<FindFriendUserEntity> response) {
                        postEvent(EventKeys.CHAT_EVENT_4, response.getData().getList());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        postEvent(EventKeys.CHAT_EVENT_4, (Object) null);
                    }

                    @Override
                    protected void onNoNetWork() {
                        // Unlike load, a lost connection passes a null message here, so no toast
                        // is shown; listeners only get null.
                        onFailure(null, -1);
                    }
                }));
    }

    /** The greetings to say hi with (GreetWritEntity). */
    public void queryRoomById(String key) {
        load(api.getGreetWriting(), key, false);
    }

    /** The recommended users (the recommend dialog's list). */
    public void queryRankList(String key) {
        load(api.anchorRecommond(), key, false);
    }

    /** Says hi to (likes) a user; the position of the user in the caller's list comes back on key. */
    public void requestFullPage(int uid, int status, String key, int position) {
        // The position is echoed back rather than the response, so the caller can update the row
        // it tapped; a refusal posts nothing and only toasts.
        addDisposable(api.addSlideUser(uid, status).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        postEvent(key, position);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                    }
                }));
    }

    /** Whether a room is locked (LockStatusEntity), before entering it. */
    public void requestLockStatus(String key, String rid) {
        load(api.getIsLock(rid), key, false);
    }

    /** The password of a locked room checked; the whole answer comes back. */
    public void joinWithPassword(String key, String rid, String password) {
        // Passing true for whole lets the caller inspect the response's code to tell a wrong
        // password from success.
        load(api.verifyRoomLock(rid, password), key, true);
    }

    public void followUser(long userId, String key) {
        load(api.addFollow(String.valueOf(userId)), key, false);
    }

    public void unfollowUser(long userId, String key) {
        // Unfollow posts the whole response while followUser posts only its data, so listeners on
        // the two keys expect different types.
        load(api.cancelFollow(String.valueOf(userId)), key, true);
    }

    public void blockUser(long userId, String key) {
        // Uses type 1 for setBlack, the same value kickUser sends; banUser lets the caller choose
        // the type.
        load(api.setBlack(String.valueOf(userId), 1), key, false);
    }

    public void banUser(long userId, int type, String key) {
        load(api.setBlack(String.valueOf(userId), type), key, false);
    }

    public void kickUser(long userId) {
        load(api.setBlack(String.valueOf(userId), 1), null, false);
    }

    public void queryUserInfo(String key, String uid) {
        load(api.getUserDetailInfo(uid), key, false);
    }

    public void fetchDetail(String uid) {
        // Fires the detail request with no key, so its data is never posted; only a refusal shows
        // a toast.
        load(api.getUserDetailInfo(uid), null, false);
    }

    /** The visitors' count of a user. */
    public void updateUserInfo(String key, String uid) {
        // Long.parseLong throws NumberFormatException for a non-numeric uid before any request is
        // made.
        load(api.getAccessUserCount(Long.parseLong(uid)), key, false);
    }

    public void syncUserStatus(long uid) {
        load(api.accessUser(uid), null, false);
    }

    public void syncRoomStatus(long uid) {
        load(api.getUserLabelList(uid), null, false);
    }

    public void setUserLevel(long uid, int page) {
        load(api.getUserDynamicList(String.valueOf(uid), page), null, false);
    }

    public void requestPage(String page, int type, String key) {
        // Type 1 selects the follow feed and any other value the newest feed; page must parse as
        // an int or NumberFormatException is thrown.
        load(type == 1 ? api.getDynamicListFollow(Integer.parseInt(page)) : api.getDynamicListNew(Integer.parseInt(page)), key, false);
    }

    /** A text post of the type (hot: its text, index: the os it is sent from). */
    public void publishDynamic(int type, int typeId, Integer position, int index, String hot) {
        // Sends hot as the text, an empty second argument, type and index; with a null key nothing
        // is posted back.
        load(api.addDynamic(hot, "", type, index), null, false);
    }

    public void cancelByTag(String dynamicId, String key) {
        load(api.cancelPraise(Long.parseLong(dynamicId), 1), key, false);
    }

    public void resetState(int page) {
        load(api.getAccessUserList(page), null, false);
    }

    public void closeRoomByType(int type) {
        // The argument sent to setStatelth is fixed at 1 here and 0 in openRoomByType, whatever
        // type is passed.
        load(api.setStatelth(1), null, false);
    }

    public void openRoomByType(int type) {
        load(api.setStatelth(0), null, false);
    }

    public void sendRoomNotice(long roomId, int type, String notice) {
        load(api.editFanTitle(String.valueOf(roomId), notice), null, false);
    }

    /** A user's page: profile, dynamics, labels, voice card, the visit counted. */
    public void loadUserInfo(String uid, String key) {
        load(api.getUserDetailInfo(uid), key, false);
    }

    public void loadUserDynamics(String uid, int page, String key) {
        load(api.getUserDynamicList(uid, page), key, false);
    }

    public void loadUserLabels(String uid, String key) {
        load(api.getUserLabelList(Long.parseLong(uid)), key, false);
    }

    public void loadLabels(String key) {
        load(api.getLabelyList(), key, false);
    }

    public void loadUserVoice(String uid, String key) {
        load(api.getUserSound(uid), key, false);
    }

    /** The visit is counted, then the page's visitor count comes back on VISIT_COUNT_UPDATE. */
    public void visit(String uid) {
        // The count request starts only after the visit has been recorded, so the posted count
        // includes this visit when the server counts it immediately.
        addDisposable(api.accessUser(Long.parseLong(uid)).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The nested subscription is also passed to addDisposable so it is tracked
                        // like the outer one.
                        addDisposable(api.getAccessUserCount(Long.parseLong(uid)).compose(RxSchedulers.applySchedulers())
                                .subscribeWith(new ApiCallback<BaseResponse<HomeViewerEntity>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<HomeViewerEntity> count) {
                                        postEvent(UserEventKeys.VISIT_COUNT_UPDATE, count.getData().getCount());
                                    }

                                    // Failures in both steps are silent: no toast and no event, so
                                    // VISIT_COUNT_UPDATE simply does not fire.
                                    @Override
                                    public void onFailure(String msg, int code) {
                                    }
                                }));
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                    }
                }));
    }

    /** Follows; 1 comes back on key. */
    public void follow(String uid, String key) {
        addDisposable(api.addFollow(uid).compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Posts the constant 1 instead of the response, so listeners can treat it as a
                // followed flag; a refusal only toasts.
                postEvent(key, 1);
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
            }
        }));
    }

    public void cancelFollow(String uid, String key) {
        // Same endpoint as unfollowUser, taking the uid as a string; the whole response is posted.
        load(api.cancelFollow(uid), key, true);
    }

    public void deleteDynamic(long dynamicId, String key) {
        load(api.setDelete(dynamicId), key, true);
    }

    public void topDynamic(long dynamicId, String key) {
        load(api.dynamicTop(dynamicId), key, true);
    }

    public void cancelTopDynamic(long dynamicId, String key) {
        load(api.dynamicNoTop(dynamicId), key, true);
    }

    /** Likes or unlikes a dynamic; the new state goes out on DYNAMIC_PRAISE_UPDATE (and key). */
    public void praise(long dynamicId, boolean like, String key) {
        // The like flag picks addPraise or cancelPraise; both send 1 as their second argument.
        addDisposable((like ? api.addPraise(dynamicId, 1) : api.cancelPraise(dynamicId, 1)).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // For dynamicId 42 and like true this builds ("42", 1, 0); unliking gives
                        // ("42", 0, 0).
                        InformUpdateDataEntity update = new InformUpdateDataEntity(String.valueOf(dynamicId), like ? 1 : 0, 0);
                        // The shared key always fires so every list showing the dynamic can
                        // update; the caller's key fires as well only when it is not null.
                        postEvent(UserEventKeys.DYNAMIC_PRAISE_UPDATE, update);
                        if (key != null) postEvent(key, update);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                    }
                }));
    }
}
