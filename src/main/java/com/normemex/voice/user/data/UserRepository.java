/*
 * Runs the profile, label, noble, follow and room-lock requests of the user features and hands
 * each result to LiveBus under a key the caller chooses. Each public method builds a call on the
 * UserApi proxy, passes it through RxSchedulers.applySchedulers(), subscribes an ApiCallback and
 * registers the subscription with addDisposable. onSuccess posts the reply's data. onFailure
 * mostly shows the server message as a toast, and in some methods it also posts a failure value
 * (false, "", -1 or null) so a listener still hears back. loadUser and updateUserInfo also write
 * the session user held by UserSession.
 */
package com.normemex.voice.user.data;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LabelListEntity;
import com.normemex.voice.common.data.model.UploadFileEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.data.api.UserApi;
import com.normemex.voice.user.data.model.FollowState;
import com.normemex.voice.user.audio.SpecUtils;
import com.normemex.voice.user.data.model.NobleBuyDialogEntity;
import com.normemex.voice.user.data.model.OrderData;
import com.normemex.voice.user.data.model.ScoreProtectEntity;
import com.normemex.voice.user.data.model.UserNobleInfoEntity;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * BaseViewModel supplies addDisposable, which every request here goes through; the api proxy is
 * the only field.
 */
public class UserRepository extends BaseViewModel {

    /**
     * Protected so subclasses issue their requests through the same proxy instance.
     */
    protected UserApi api;

    /**
     * Builds the UserApi proxy from HttpClient's shared instance; every method below sends its
     * request through it.
     */
    public UserRepository() {
        if (null == api) {
            api = HttpClient.getInstance().create(UserApi.class);
        }
    }

    /**
     * 发布event事件
     */
    protected void postEvent(Object id, Object event) {
        // With the tag set to null, this reaches the three-argument overload that takes an Object
        // event, because event is typed Object here.
        postEvent(id, null, event);
    }

    protected void postEvent(Object id, String tag) {
        // The cast sends the string on as the event through postEvent(id, event), so it is posted
        // with a null tag. Without the cast this call would resolve to this same method and
        // recurse.
        postEvent(id, (Object) tag);
    }

    protected void postEvent(Object id, String tag, String event) {
        // The cast selects the Object overload below; a bare String would resolve back to this
        // method.
        postEvent(id, tag, (Object) event);
    }

    protected void postEvent(Object id, String tag, Object event) {
        // Every id-based overload ends here, in LiveBus's three-argument form.
        LiveBus.getDefault().postEvent(id, tag, event);
    }

    protected void postEvent(String tag, Object event) {
        // A String key with an Object value resolves here, because (String, Object) is more
        // specific than (Object, Object). Every postEvent(key, ...) call in the methods below
        // lands on this overload.
        LiveBus.getDefault().postEvent(tag, event);
    }

    /**
     * The recommended avatars (URLs) for the sex; nothing is posted on failure.
     */
    public void loadRecommendAvatars(String sex, final String key) {
        // sex is passed to getRecommendHeadImage as given, and the URL list is posted exactly as
        // the server returned it.
        addDisposable(api.getRecommendHeadImage(sex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<String>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<String>> response) {
                        postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * The signed-in user as the server has it now, kept in UserSession.
     */
    public void loadUser() {
        // Read before the request so that its token can be carried over to the fresh copy.
        UserEntity me = UserSession.getInstance().getUser();
        // With nobody signed in, no request is made and the session stays as it is.
        if (me == null) {
            return;
        }
        addDisposable(api.getUserDetailInfo(me.getUid())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> response) {
                        UserEntity user = response.getData();
                        // The fetched entity replaces the session user as a whole, so the current
                        // session token is copied onto it first; otherwise updateUser would store
                        // whatever token the reply holds.
                        user.setToken(me.getToken());
                        UserSession.getInstance().updateUser(user);
                    }

                    // Failure is silent: there is no toast and no event, and the session keeps the
                    // old user.
                    @Override
                    public void onFailure(String message, int code) {
                    }
                }));
    }

    /**
     * Saves the profile; posts true when saved (the session user then has it), false with the
     * server's message as a toast otherwise.
     */
    public void updateUserInfo(String nickname, String sex, String birthday, String headimage, final String key) {
        // address, province and city go out as empty strings; only nickname, sex, birthday and
        // headimage come from the caller.
        addDisposable(api.updateUserProfile(nickname, "", "", "", sex, birthday, headimage)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Patches the session user in place from the arguments, with no second
                        // request; if no session user exists, only the event is posted.
                        UserEntity me = UserSession.getInstance().getUser();
                        if (me != null) {
                            me.setNickname(nickname);
                            me.setSex(sex);
                            me.setBirthday(birthday);
                            // An empty headimage keeps the old avatar in the session, while the
                            // server still receives the empty field. For example, saving nickname
                            // "Ann" with headimage "" changes the stored nickname but not the
                            // stored avatar URL.
                            if (!TextUtils.isEmpty(headimage)) {
                                me.setHeadimage(headimage);
                            }
                            // is_perfect is set to 1 after any successful save, whatever it was
                            // before.
                            me.setIs_perfect(1);
                            UserSession.getInstance().updateUser(me);
                        }
                        postEvent(key, (Object) Boolean.TRUE);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                        postEvent(key, (Object) Boolean.FALSE);
                    }
                }));
    }

    /**
     * Uploads an avatar; posts its URL, or "" when the upload failed.
     */
    public void uploadAvatar(String path, final String key) {
        File file = new File(path);
        // Retrofit writes each PartMap key into Content-Disposition as form-data; name="<key>".
        // The key file"; filename="photo.jpg therefore becomes name="file"; filename="photo.jpg",
        // and the server gets a file part named file. The body is typed image/jpeg whatever the
        // file holds, and "avatar" goes in the img_path query.
        addDisposable(api.uploadImage("avatar", Collections.singletonMap("file\"; filename=\"" + file.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), file)))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<UploadFileEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<UploadFileEntity>> response) {
                        // Only the URL of the first returned entry is posted, which matches the
                        // single file part sent.
                        postEvent(key, (Object) response.getData().get(0).getUrl());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // The cast is needed here: with a bare String both postEvent(Object,
                        // String) and postEvent(String, Object) would apply, and the call would
                        // not compile as ambiguous.
                        postEvent(key, (Object) "");
                    }
                }));
    }

    /**
     * The labels a user can pick from.
     */
    public void loadLabels(final String key) {
        // getLabelyList takes no arguments, and the whole list is posted unchanged.
        addDisposable(api.getLabelyList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<LabelListEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<LabelListEntity>> response) {
                        postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * Saves the user's labels (comma-separated ids); posts true when saved.
     */
    public void saveLabels(String labelIds, final String key) {
        // labelIds goes out in the label_ids query. On failure only a toast is shown and nothing
        // is posted, so a listener on key receives no false.
        addDisposable(api.updateUserLabel(labelIds)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        postEvent(key, (Object) Boolean.TRUE);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * Posts the UserNobleInfoEntity from getUserNobleList on key. On failure it only shows the
     * message and posts nothing.
     */
    public void loadNobleInfo(final String key) {
        addDisposable(api.getUserNobleList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<UserNobleInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserNobleInfoEntity> response) {
                        postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * Posts the NobleBuyDialogEntity for noble nid; a failure only shows a toast.
     */
    public void loadNoblePrice(int nid, final String key) {
        addDisposable(api.getNoblePrice(nid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<NobleBuyDialogEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<NobleBuyDialogEntity> response) {
                        postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** Orders a noble and posts the order (OrderData), which the noble screen pays. */
    public void buyNoble(int nid, int useScore, int money, int payType, int day, int os, int deduce, String targetId, final String key) {
        // The arguments are passed in the API's order, not in this method's order: deduce moves
        // second, payType goes out as type, useScore moves to seventh place and targetId is sent
        // as userid.
        addDisposable(api.activeNoble(nid, deduce, money, payType, day, os, useScore, targetId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<OrderData>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderData> response) {
                        postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** Reports the noble order unpaid (failed or cancelled); the server's answer is shown. */
    public void payFail(String orderId) {
        // No event is posted; the reply's message is shown whether the call succeeds or fails.
        addDisposable(api.getPayFail(orderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.show(response.getMessage());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** Posts true when the score was spent; a refusal's message is shown as a toast. */
    public void protectNoble(int nid, final String key) {
        // The ScoreProtectEntity data is ignored; only the reply message is shown before true is
        // posted.
        addDisposable(api.noblePrivate(nid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<ScoreProtectEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<ScoreProtectEntity> response) {
                        ToastUtils.show(response.getMessage());
                        postEvent(key, (Object) Boolean.TRUE);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /** A page of the users I follow, with users recommended to follow (FollowListBean); null when it failed. */
    public void getFollowList(String page, final String key) {
        // loadTo posts the reply's FollowListBean data on success, or null after a toast on
        // failure.
        loadTo(api.getFollowList(page), key);
    }

    /** A page of my fans (FollowListBean); null when it failed. */
    public void getRecommendList(String page, final String key) {
        loadTo(api.getFansList(page), key);
    }

    /**
     * Follows a user. The list position comes back on key with the new follow state in its mode
     * bits (SpecUtils); -1 when it failed.
     */
    public void followUser(String uid, final int position, final String key) {
        addDisposable(api.addFollow(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<FollowState>>() {
                    @Override
                    public void onSuccess(BaseResponse<FollowState> response) {
                        postEvent(key, SpecUtils.makeSpec(position, response.getData().getIs_follow()));
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                        postEvent(key, -1);
                    }
                }));
    }

    /** Unfollows a user; the list position comes back on key, -1 when it failed. */
    public void unfollowUser(String uid, final int position, final String key) {
        addDisposable(api.cancelFollow(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Unlike followUser, the bare position is posted here, with no follow
                        // state combined into it.
                        postEvent(key, position);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                        postEvent(key, -1);
                    }
                }));
    }

    /** Whether a room is locked (LockStatusEntity); null when it failed. */
    public void getRoomLockStatus(final String key, String rid) {
        // In this method key comes before rid, the reverse of the other methods' order.
        loadTo(api.getIsLock(rid), key);
    }

    /** A locked room's password checked: the whole answer; null when it was refused. */
    public void verifyRoomLock(final String key, String rid, String password) {
        addDisposable(api.verifyRoomLock(rid, password)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The whole BaseResponse is posted rather than its data, so the listener
                        // reads the status and message itself.
                        postEvent(key, response);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                        // The cast avoids the ambiguity that a bare null would cause between the
                        // String and Object overloads.
                        postEvent(key, (Object) null);
                    }
                }));
    }

    /**
     * Shared path for calls whose data is posted unchanged. The unchecked cast only changes the
     * static type, so that one ApiCallback<BaseResponse> fits every caller's reply type. onSuccess
     * posts getData(), and onFailure shows the message and then posts null.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadTo(io.reactivex.Observable<? extends BaseResponse> call, final String key) {
        addDisposable(((io.reactivex.Observable<BaseResponse>) call)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                        postEvent(key, (Object) null);
                    }
                }));
    }
}
