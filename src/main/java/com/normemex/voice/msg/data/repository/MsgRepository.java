/*
 * Message-module data calls built on BaseViewModel: each public method starts one request through
 * the MsgApi created in the constructor, applies RxSchedulers.applySchedulers, and registers the
 * subscription with addDisposable. Results are not returned; each ApiCallback's handleResponse
 * compares the response code with ApiConstants.CODE_OK and posts the payload, null or nothing to
 * LiveBus under a key the caller usually supplies. fetchUserSign differs: it writes the IM sign
 * into AppMemContext.currentUser and can start IM login.
 */
package com.normemex.voice.msg.data.repository;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FollowStateEntity;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.msg.util.ImEventKeys;
import com.normemex.voice.msg.data.api.MsgApi;
import com.normemex.voice.msg.data.model.TruthQuestionEntity;
import com.normemex.voice.msg.third.txim.IMManager;

import java.util.List;

public class MsgRepository extends BaseViewModel {

    protected MsgApi api;

    /**
     * Builds the Retrofit MsgApi through the shared HttpClient; every fetch method below depends
     * on api being set here.
     */
    public MsgRepository() {
        if (api == null)
            api = HttpClient.getInstance().create(MsgApi.class);
    }

    /**
     * All postEvent overloads end at the three-argument form, which hands key, tag and payload to
     * LiveBus; this one posts with a null tag.
     */
    protected void postEvent(Object eventKey, Object data) {
        postEvent(eventKey, null, data);
    }

    /**
     * A lone String is treated as the payload, not a tag: it is cast to Object and routed to the
     * no-tag overload.
     */
    protected void postEvent(Object eventKey, String tag) {
        postEvent(eventKey, (Object) tag);
    }

    /**
     * The cast to Object selects the general three-argument overload instead of calling this one
     * again.
     */
    protected void postEvent(Object eventKey, String tag, String data) {
        postEvent(eventKey, tag, (Object) data);
    }

    protected void postEvent(Object eventKey, String tag, Object data) {
        LiveBus.getInstance().postEvent(eventKey, tag, data);
    }

    /**
     * Nothing is posted on the bus; on CODE_OK the sign is stored on AppMemContext.currentUser,
     * and when login is true IMManager login is started right after the sign is stored.
     */
    public void fetchUserSign(boolean login) {
        addDisposable(api.getUserSign()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    // On request failure nothing is stored and IM login is not attempted.
                    @Override
                    public void onFailure(String msg, int code) {
                    }

                    public void handleResponse(BaseResponse<UserEntity> response) {
                        // A null response or any code other than CODE_OK is only logged, leaving
                        // the current sign unchanged.
                        if (response == null || response.getCode() != ApiConstants.CODE_OK) {
                            LogUtils.log("getTimUserSign ----- err");
                        } else {
                            LogUtils.log("getTimUserSign --- uid = " + response.getData().getUid());
                            // The sign is stored before login() is called, so that login runs only
                            // once currentUser already holds the new value.
                            AppMemContext.currentUser.setTxImSign(response.getData().getTxImSign());
                            if (login) {
                                IMManager.getInstance().login();
                            }
                        }
                    }
                }));
    }

    //获取房间是否上锁
    public void fetchLockStatus(String eventkey, String rid) {
        // Posts the LockStatusEntity under eventkey on CODE_OK; a null response, another code or a
        // request failure posts null, so observers receive null for every kind of failure.
        addDisposable(api.getIsLock(rid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<LockStatusEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<LockStatusEntity> data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LiveBus.getInstance().postEvent(eventkey, null);
                    }

                    public void handleResponse(BaseResponse<LockStatusEntity> response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getInstance().postEvent(eventkey, response.getData());
                        } else {
                            LiveBus.getInstance().postEvent(eventkey, null);
                        }
                    }
                }));
    }

    //验证房间密码
    public void verifyRoomLock(String eventkey, String rid, String pass) {
        // Both branches of handleResponse post the whole response, OK or not, so observers read
        // its code themselves to tell success from rejection. A request failure posts nothing to
        // the bus and only shows msg as a toast when it is not empty.
        addDisposable(api.verifyRoomLock(rid, pass)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg))
                            ToastUtils.show(msg);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getInstance().postEvent(eventkey, response);
                        } else {
                            LiveBus.getInstance().postEvent(eventkey, response);
                        }
                    }
                }));
    }


    /**
     * The key is fixed rather than passed in: results always go to ImEventKeys.eventKeyTertiary,
     * carrying the FollowStateEntity on CODE_OK and null for any other code or a request failure.
     */
    public void fetchFollowStatus(String uid) {
        addDisposable(api.getFollowStatus(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<FollowStateEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<FollowStateEntity> data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LiveBus.getInstance().postEvent(ImEventKeys.eventKeyTertiary, null);
                    }

                    public void handleResponse(BaseResponse<FollowStateEntity> response) {
                        if (response != null && response.getCode() == ApiConstants.CODE_OK) {
                            LiveBus.getInstance().postEvent(ImEventKeys.eventKeyTertiary, response.getData());
                        } else {
                            LiveBus.getInstance().postEvent(ImEventKeys.eventKeyTertiary, null);
                        }
                    }
                }));

    }


    /**
     * Posts the phrase list under eventKey only on CODE_OK; another code or a request failure
     * posts nothing, so observers get no event in those cases.
     */
    public void fetchCommonPhrases(String eventKey, String token) {
        addDisposable(api
                .getCommonPhrase(token)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<String>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<String>> data) {
                        handleResponse(data);
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }

                    public void handleResponse(BaseResponse<List<String>> list) {
                        if (list.getCode() == ApiConstants.CODE_OK) {
                            // Resolves to this class's Object overload, so the list is posted with
                            // a null tag.
                            postEvent(eventKey, list.getData());
                        }
                    }
                }));
    }

    /**
     * Same pattern as fetchCommonPhrases: the TruthQuestionEntity is posted under eventKey on
     * CODE_OK and nothing is posted otherwise. TruthQuestionManager offers questions from a local
     * file without a network call.
     */
    public void fetchTruthQuestion(String eventKey, String token) {
        addDisposable(api
                .getTruthPhrase(token)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<TruthQuestionEntity>>() {

                    @Override
                    public void onSuccess(BaseResponse<TruthQuestionEntity> data) {
                        handleResponse(data);
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }

                    public void handleResponse(BaseResponse<TruthQuestionEntity> response) {
                        if (response.getCode() == ApiConstants.CODE_OK) {
                            TruthQuestionEntity data = response.getData();
                            postEvent(eventKey, data);
                        }
                    }
                }));
    }


    /**
     * Arguments come as uid then eventKey, the reverse of fetchLockStatus. The UserEntity is
     * posted only when the reply is CODE_OK and carries data; every other outcome, including
     * request failure, posts null.
     */
    public void fetchUserInfo(String uid, String eventKey) {
        addDisposable(api.getUserInfo(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<UserEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserEntity> data) {
                        handleResponse(data);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LiveBus.getInstance().postEvent(eventKey, null);
                    }

                    public void handleResponse(BaseResponse<UserEntity> response) {
                        // Because data is checked too, a CODE_OK reply without a body still
                        // reaches observers as null.
                        if (response != null && response.getCode() == ApiConstants.CODE_OK && response.getData() != null) {
                            LiveBus.getInstance().postEvent(eventKey, response.getData());
                        } else {
                            LiveBus.getInstance().postEvent(eventKey, null);
                        }
                    }
                }));

    }
}
