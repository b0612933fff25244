package com.normemex.voice.user.data.repository;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.QiniuTokenEntity;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.UserRepository;
import com.normemex.voice.user.data.model.DynamicCommEntity;
import com.normemex.voice.user.data.model.DynamicEntity;
import com.normemex.voice.user.data.model.HomeViewerEntity;
import com.normemex.voice.user.data.model.DynamicPraiseEntity;
import com.normemex.voice.user.data.model.InformUpdateDataEntity;
import com.normemex.voice.user.data.model.LocalDeployMediaData;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Posting a dynamic: the pictures, video or voice go to the cloud store first (with tokens from
 * the server), then the post is added with their keys.
 */
public class DynamicRepository extends UserRepository {

    /** The pictures uploaded, one token per suffix; MEDIA_UPLOAD_RESULT tells whether all made it. */
    public void uploadPictures(List<LocalDeployMediaData> datas, String suffixes) {
        uploadMedia(api.getPhotoUploadToken(suffixes), datas);
    }

    /** The video uploaded; MEDIA_UPLOAD_RESULT tells whether it made it. */
    public void uploadVideo(List<LocalDeployMediaData> datas, String name, String desc, int time) {
        uploadMedia(api.getDynamicUploadToken(name, desc, time), datas);
    }

    private void uploadMedia(Observable<BaseResponse<List<QiniuTokenEntity>>> tokens, List<LocalDeployMediaData> datas) {
        List<LocalDeployMediaData> files = new ArrayList<>();
        for (LocalDeployMediaData item : datas) {
            if (item.mediaType != LocalDeployMediaData.TYPE_ADD) files.add(item);
        }
        addDisposable(tokens.compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<List<QiniuTokenEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<List<QiniuTokenEntity>> response) {
                List<QiniuTokenEntity> list = response.getData();
                if (list == null || list.size() < files.size()) {
                    LiveBus.getDefault().postEvent(UserEventKeys.MEDIA_UPLOAD_RESULT, false);
                    return;
                }
                int[] left = {files.size()};
                boolean[] failed = {false};
                for (int i = 0; i < files.size(); i++) {
                    LocalDeployMediaData item = files.get(i);
                    item.qnId = list.get(i).getKey();
                    CoverUploader.getInstance().upload(list.get(i).getToken(), item.qnId, item.path, (ok, seq) -> {
                        failed[0] |= !ok;
                        if (--left[0] == 0) LiveBus.getDefault().postEvent(UserEventKeys.MEDIA_UPLOAD_RESULT, !failed[0]);
                    }, i);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                LiveBus.getDefault().postEvent(UserEventKeys.MEDIA_UPLOAD_RESULT, false);
            }
        }));
    }

    /**
     * The recorded voice uploaded as a dynamic's voice (type; isSync 1 also makes it the voice
     * card); VOICE_UPLOAD_RESULT carries duration, 0 when it failed.
     */
    public void uploadVoice(String filePath, int duration, int isSync) {
        addDisposable(api.getUserSoundUploadToken(duration, isSync).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<QiniuTokenEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<QiniuTokenEntity>> response) {
                        List<QiniuTokenEntity> list = response.getData();
                        if (list == null || list.isEmpty()) {
                            LiveBus.getDefault().postEvent(UserEventKeys.VOICE_UPLOAD_RESULT, 0);
                            return;
                        }
                        CoverUploader.getInstance().upload(list.get(0).getToken(), list.get(0).getKey(), filePath,
                                (ok, seq) -> LiveBus.getDefault().postEvent(UserEventKeys.VOICE_UPLOAD_RESULT, ok ? duration : 0), 0);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                        LiveBus.getDefault().postEvent(UserEventKeys.VOICE_UPLOAD_RESULT, 0);
                    }
                }));
    }

    /** The post added; DEPLOY_DYNAMIC_RESULT carries the server's answer code. */
    public void addDynamic(String content, String media, int type, int os) {
        addDisposable(api.addDynamic(content, media, type, os).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        LiveBus.getDefault().postEvent(UserEventKeys.DEPLOY_DYNAMIC_RESULT, response.getCode());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                        LiveBus.getDefault().postEvent(UserEventKeys.DEPLOY_DYNAMIC_RESULT, code);
                    }
                }));
    }

    /** A page of a dynamic's comments (List of DynamicCommEntity) on key; null when it failed. */
    public void loadComments(long dynamicId, int page, String key) {
        addDisposable(api.getDynamicCommentList(page, dynamicId).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<DynamicCommEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<DynamicCommEntity>> response) {
                        LiveBus.getDefault().postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                        LiveBus.getDefault().postEvent(key, null);
                    }
                }));
    }

    /** A comment on a dynamic (type 1), or a reply to the user touid; true on key once it is stored. */
    public void addComment(long dynamicId, Integer touid, String content, String key) {
        addDisposable(api.addComment(1, dynamicId, touid, 1, content).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        LiveBus.getDefault().postEvent(key, true);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                        LiveBus.getDefault().postEvent(key, false);
                    }
                }));
    }

    /** Likes (praised 0) or unlikes a dynamic; the new like state goes out on DYNAMIC_PRAISE_UPDATE. */
    public void praise(int praised, String dynamicId) {
        long id = Long.parseLong(dynamicId);
        addDisposable((praised == 0 ? api.addPraise(id, 1) : api.cancelPraise(id, 1)).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<DynamicPraiseEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<DynamicPraiseEntity> response) {
                        LiveBus.getDefault().postEvent(UserEventKeys.DYNAMIC_PRAISE_UPDATE,
                                new InformUpdateDataEntity(dynamicId, praised == 0 ? 1 : 0, 0));
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                    }
                }));
    }

    /** A page of the newest dynamics (List of DynamicEntity) on key; null when it failed. */
    public void loadFeed(int page, String key) {
        addDisposable(api.getDynamicListNew(page).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<DynamicEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<DynamicEntity>> response) {
                        LiveBus.getDefault().postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                        LiveBus.getDefault().postEvent(key, null);
                    }
                }));
    }

    /** Follows (followed 0) or unfollows a dynamic's author; the new state (1 or 0) comes back on key. */
    public void follow(int followed, String uid, String key) {
        addDisposable((followed == 0 ? api.addFollow(uid) : api.cancelFollow(uid)).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        LiveBus.getDefault().postEvent(key, followed == 0 ? 1 : 0);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                    }
                }));
    }

    /** Deletes my dynamic; its id comes back on key. */
    public void delete(long dynamicId, String key) {
        addDisposable(api.setDelete(dynamicId).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.show(response.getMessage());
                        LiveBus.getDefault().postEvent(key, dynamicId);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                    }
                }));
    }

    /** Pins (sticky 0) or unpins my dynamic; true on key once done. */
    public void sticky(int sticky, long dynamicId, String key) {
        addDisposable((sticky == 0 ? api.dynamicTop(dynamicId) : api.dynamicNoTop(dynamicId)).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        LiveBus.getDefault().postEvent(key, true);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                    }
                }));
    }

    /** A page of my page's visitors (List of HomeViewerEntity) on HOME_VIEWER_LIST; null when it failed. */
    public void loadVisitors(int page) {
        addDisposable(api.getAccessUserList(page).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<HomeViewerEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<HomeViewerEntity>> response) {
                        LiveBus.getDefault().postEvent(UserEventKeys.HOME_VIEWER_LIST, response.getData());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (!TextUtils.isEmpty(msg)) ToastUtils.show(msg);
                        LiveBus.getDefault().postEvent(UserEventKeys.HOME_VIEWER_LIST, null);
                    }
                }));
    }
}
