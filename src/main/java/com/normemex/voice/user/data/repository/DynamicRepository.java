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
import com.normemex.voice.user.data.model.LocalDeployMediaData;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.j;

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

    private void uploadMedia(j<BaseResponse<List<QiniuTokenEntity>>> tokens, List<LocalDeployMediaData> datas) {
        List<LocalDeployMediaData> files = new ArrayList<>();
        for (LocalDeployMediaData item : datas) {
            if (item.mediaType != LocalDeployMediaData.TYPE_ADD) files.add(item);
        }
        addDisposable(tokens.a(RxSchedulers.applySchedulers()).e(new ApiCallback<BaseResponse<List<QiniuTokenEntity>>>() {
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
        addDisposable(api.getUserSoundUploadToken(duration, isSync).a(RxSchedulers.applySchedulers())
                .e(new ApiCallback<BaseResponse<List<QiniuTokenEntity>>>() {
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
        addDisposable(api.addDynamic(content, media, type, os).a(RxSchedulers.applySchedulers())
                .e(new ApiCallback<BaseResponse>() {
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
}
