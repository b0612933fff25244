package com.normemex.voice.user.data.repository;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FindFriendUserEntity;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.data.UserRepository;

import io.reactivex.j;

/**
 * The square's requests (UserApi): recommended users, greetings, say-hi, follows, blocks and the
 * room gate. Each posts its answer under the caller's key; a refusal shows the server's message
 * and posts null.
 */
public class SquareRepository extends UserRepository {

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void load(j<? extends BaseResponse> call, String key, boolean whole) {
        addDisposable(((j<BaseResponse>) call).a(RxSchedulers.applySchedulers()).e(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (key != null) postEvent(key, whole ? response : response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                if (key != null) {
                    postEvent(key, (Object) null);
                }
            }

            @Override
            protected void onNoNetWork() {
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    /** A page of users to make friends with (鹅友), on CHAT_EVENT_4; null when it failed. */
    public void resetByType(int page) {
        addDisposable(api.getUserSlideList(page).a(RxSchedulers.applySchedulers())
                .e(new ApiCallback<BaseResponse<FindFriendUserEntity>>() {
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
        addDisposable(api.addSlideUser(uid, status).a(RxSchedulers.applySchedulers())
                .e(new ApiCallback<BaseResponse>() {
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
        load(api.verifyRoomLock(rid, password), key, true);
    }

    public void followUser(long userId, String key) {
        load(api.addFollow(String.valueOf(userId)), key, false);
    }

    public void unfollowUser(long userId, String key) {
        load(api.cancelFollow(String.valueOf(userId)), key, true);
    }

    public void blockUser(long userId, String key) {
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
        load(api.getUserDetailInfo(uid), null, false);
    }

    /** The visitors' count of a user. */
    public void updateUserInfo(String key, String uid) {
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
        load(type == 1 ? api.getDynamicListFollow(Integer.parseInt(page)) : api.getDynamicListNew(Integer.parseInt(page)), key, false);
    }

    /** A text post of the type (hot: its text, index: the os it is sent from). */
    public void publishDynamic(int type, int typeId, Integer position, int index, String hot) {
        load(api.addDynamic(hot, "", type, index), null, false);
    }

    public void cancelByTag(String dynamicId, String key) {
        load(api.cancelPraise(Long.parseLong(dynamicId), 1), key, false);
    }

    public void resetState(int page) {
        load(api.getAccessUserList(page), null, false);
    }

    public void closeRoomByType(int type) {
        load(api.setStatelth(1), null, false);
    }

    public void openRoomByType(int type) {
        load(api.setStatelth(0), null, false);
    }

    public void sendRoomNotice(long roomId, int type, String notice) {
        load(api.editFanTitle(String.valueOf(roomId), notice), null, false);
    }
}
