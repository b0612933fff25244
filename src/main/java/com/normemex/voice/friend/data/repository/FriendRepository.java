/*
 * Wraps the friend endpoints and posts each reply as an event on LiveBus rather than returning it,
 * so screens learn results by observing event keys. Each public method subscribes with
 * RxSchedulers.applySchedulers and registers the subscription through addDisposable from
 * BaseViewModel. Handling follows one pattern: onSuccess passes the BaseResponse to handleResult,
 * which checks the code against ApiConstants.CODE_OK and posts either the data or a failure
 * signal. onFailure mostly shows the server message as a toast. A voice upload takes two steps: a
 * token request, then one CoverUploader upload per returned token, each of which posts
 * uploadResult.
 */
package com.normemex.voice.friend.data.repository;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.base.BaseViewModel;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.FindFriendUserEntity;
import com.normemex.voice.common.data.model.GreetWritEntity;
import com.normemex.voice.common.data.model.QiniuTokenEntity;
import com.normemex.voice.common.data.model.UserInfoVoiceEntity;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.friend.data.api.FriendApi;
import com.normemex.voice.friend.data.model.RecordVoiceEntity;
import com.normemex.voice.friend.util.FriendEvents;

import java.util.List;

public class FriendRepository extends BaseViewModel {

    /**
     * Created once in the constructor from the shared HttpClient. It is protected, so subclasses
     * can read or replace it.
     */
    protected FriendApi api;

    public FriendRepository() {
        if (api == null) {
            this.api = HttpClient.getInstance().create(FriendApi.class);
        }
    }

    /**
     * Checked before each upload in the token loop; while it is false, no further uploads start.
     */
    private boolean uploadActive = true;

    /**
     * Forwards with a null key, so the second argument here becomes the third argument of
     * LiveBus.postEvent.
     */
    protected void postEvent(Object o, Object method) {
        postEvent(o, null, method);
    }

    protected void postEvent(Object event, String key) {
        // The cast to Object is required. Without it, the call would match this same overload and
        // recurse forever. With it, the call goes to postEvent(Object, Object), and key arrives as
        // LiveBus's third argument with a null second argument.
        postEvent(event, (Object) key);
    }

    protected void postEvent(Object event, String key, String method) {
        // Here too the cast sends the call to the (Object, String, Object) overload instead of
        // back into this method.
        postEvent(event, key, (Object) method);
    }

    protected void postEvent(Object event, String key, Object method) {
        // Every three-argument overload ends here.
        LiveBus.getInstance().postEvent(event, key, method);
    }

    protected void postEvent(String key, Object method) {
        // Calls such as postEvent(FriendEvents.slideResult, data) land here, because a String
        // first argument makes this overload more specific than postEvent(Object, Object).
        LiveBus.getInstance().postEvent(key, method);
    }


    /**
     * 缘分墙滑动上传接口
     */
    public void addSlideUser(int uid, int status) {
        addDisposable(api.addSlideUser(uid, status)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        handleResult(data);
                    }

                    public void handleResult(BaseResponse data) {
                        // The whole BaseResponse is posted without a code check, so observers must
                        // read the code themselves.
                        postEvent(FriendEvents.slideResult, data);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Only code 430 is acted on, by posting slideBlocked = true. Other
                        // failures post nothing and show no toast.
                        if (code == 430) {
                            postEvent(FriendEvents.slideBlocked, true);
                        }
                    }
                }));
    }


    public void uploadVoiceTokens(String path, int type) {
        // type goes to the token request; path is used only once the tokens arrive.
        addDisposable(api.getUploadToken(type)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<QiniuTokenEntity>>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(BaseResponse<List<QiniuTokenEntity>> data) {
                        handleResult(data);
                    }

                    public void handleResult(BaseResponse<List<QiniuTokenEntity>> data) {
                        // A null, non-200 or empty reply posts uploadResult = false. A successful
                        // reply posts nothing until each upload completes.
                        if (data == null || data.getCode() != ApiConstants.CODE_OK || data.getData() == null) {
                            postEvent(FriendEvents.uploadResult, false);
                        } else {
                            // The same file is uploaded once per returned token, and every
                            // completion posts its own uploadResult, so two tokens mean two
                            // results. An empty list posts nothing.
                            for (int i = 0; i < data.getData().size(); i++) {
                                QiniuTokenEntity tokenEntity = data.getData().get(i);
                                // This is a break rather than a continue, so once uploadActive is
                                // false, all remaining tokens are skipped.
                                if (!uploadActive) break;
                                LogUtils.info("FriendRepository",
                                        "onSuccess: 2020/3/31开始七牛上传===>" + System.currentTimeMillis());
                                uploadFile(path, tokenEntity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                        // Request failures post uploadFailed rather than uploadResult = false, so
                        // an observer watching only uploadResult sees nothing here.
                        postEvent(FriendEvents.uploadFailed, true);
                    }
                }));
    }

    private void uploadFile(String path, QiniuTokenEntity tokenEntity) {
        // The token and key come from the server reply. The seq value handed to the callback is
        // ignored.
        CoverUploader.getInstance().upload(tokenEntity.getToken(), tokenEntity.getKey(), path,
                new CoverUploader.UploadCallback() {
                    @Override
                    public void uploadResult(boolean ok, int seq) {
                        LogUtils.info("FriendRepository",
                                "onSuccess: 2020/3/31七牛上传完成===>" + System.currentTimeMillis());
                        LogUtils.info("FriendRepository", "uploadResult: 2020/3/31上传结果" + ok);
                        // Posted once per upload, carrying ok exactly as CoverUploader reports it.
                        postEvent(FriendEvents.uploadResult, ok);
                    }
                }, 0);
    }

    public void loadSoundCopywriting() {
        addDisposable(api.getSoundCopywriting()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<RecordVoiceEntity>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(BaseResponse<RecordVoiceEntity> data) {
                        handleResult(data);
                    }

                    public void handleResult(BaseResponse<RecordVoiceEntity> data) {
                        // Only the RecordVoiceEntity payload is posted, not the response code.
                        postEvent(FriendEvents.copywritingLoaded, data.getData());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failures only show the message; no event is posted.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                }));
    }

    /**
     * 加载主界面首页列表数据
     */
    public void loadSlideUsers(int page) {
        // Observers watch UI_EVENT_38 for the user list and CHAT_EVENT_7 for any failure.
        addDisposable(api.getUserSlideList(page)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<FindFriendUserEntity>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(BaseResponse<FindFriendUserEntity> data) {
                        handleResult(data);
                    }

                    public void handleResult(BaseResponse<FindFriendUserEntity> data) {
                        // A missing, non-200 or empty reply is reported like a failure.
                        if (data == null || data.getCode() != ApiConstants.CODE_OK || data.getData() == null) {
                            // Bad replies and request failures both post CHAT_EVENT_7 = true,
                            // giving observers a single failure signal.
                            postEvent(EventKeys.CHAT_EVENT_7, true);
                            return;
                        }
                        // Only the list inside FindFriendUserEntity is posted.
                        postEvent(EventKeys.UI_EVENT_38, data.getData().getList());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                        postEvent(EventKeys.CHAT_EVENT_7, true);
                    }
                }));
    }

    public void loadGreetWriting() {
        addDisposable(api.getGreetWriting()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<GreetWritEntity>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(BaseResponse<GreetWritEntity> data) {
                        handleResult(data);
                    }

                    public void handleResult(BaseResponse<GreetWritEntity> data) {
                        if (data.getCode() != ApiConstants.CODE_OK || data.getData() == null) {
                            // Observers of CHAT_EVENT_5 receive null for a non-OK reply or missing
                            // data, and the entity otherwise.
                            postEvent(EventKeys.CHAT_EVENT_5, (Object) null);
                        } else {
                            postEvent(EventKeys.CHAT_EVENT_5, data.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failures only show the message; CHAT_EVENT_5 is not posted.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                }));
    }

    /**
     * Results go to the event key the caller chooses, so several screens can load different users
     * without sharing one event.
     */
    public void loadUserSound(String uid, String key) {
        addDisposable(api.getUserSound(uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<UserInfoVoiceEntity>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserInfoVoiceEntity> data) {
                        handleResult(data);
                    }

                    public void handleResult(BaseResponse<UserInfoVoiceEntity> data) {
                        if (data == null || data.getCode() != ApiConstants.CODE_OK) {
                            // With a bare null, both postEvent(String, Object) and
                            // postEvent(Object, String) would apply and the call would be
                            // ambiguous; the cast picks the first. The null tells observers of key
                            // that the load did not succeed, and AppMemContext keeps its previous
                            // value.
                            postEvent(key, (Object) null);
                        } else {
                            postEvent(key, data.getData());
                            // Only an OK reply updates the cached voice info. Its data can still
                            // be null here, because only the code is checked.
                            AppMemContext.setUserInfoVoice(data.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Request failures only show the message, and nothing is posted to key.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                }));
    }
}
