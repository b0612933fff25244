package com.normemex.voice.common.utils.upload;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.user.data.api.UserApi;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads a local image (a cover or an avatar) to the server's image store.
 */
public class CoverUploader {

    /** success, and the server's answer code. */
    public interface UploadListener {
        void onResult(boolean success, int code);
    }

    /** One file's result and the server's answer code. */
    public interface UploadCallback {
        void uploadResult(boolean success, int code);
    }

    private static final CoverUploader INSTANCE = new CoverUploader();

    public static CoverUploader getInstance() {
        return INSTANCE;
    }

    /** Uploads each file (names and suffixes are comma-separated); the callback hears each one. */
    public void uploadFiles(String names, String suffixes, List<String> paths, UploadCallback callback) {
        for (String path : paths) {
            upload(path, 9, callback::uploadResult);
        }
    }

    public void upload(String path, int type, UploadListener listener) {
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        HttpClient.getInstance().create(UserApi.class)
                .uploadImage(String.valueOf(type), Collections.singletonMap("file\"; filename=\"" + file.getName(), body))
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        listener.onResult(true, response.getCode());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        listener.onResult(false, code);
                    }

                    @Override
                    protected void onNoNetWork() {
                        listener.onResult(false, -1);
                    }
                });
    }
}
