package com.normemex.voice.common.utils.upload;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.user.data.api.UserApi;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local image (a cover or an avatar) to the server's image store.
 */
public class CoverUploader {

    /** success, and the server's answer code. */
    public interface UploadListener {
        void onResult(boolean success, int code);
    }

    /** The cloud store's form-upload address (the key and token come from the app's server). */
    public static final String STORE_UPLOAD_URL = "http://upload.qiniup.com/";
    /** One file's result, and the server's answer code (or, for a cloud-store upload, its seq). */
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
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse>() {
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

    /** Uploads the file to the cloud store under the key the server handed out with the token. */
    public void upload(String token, String key, String path, UploadCallback callback, int seq) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(STORE_UPLOAD_URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.uploadResult(false, seq));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                main.post(() -> callback.uploadResult(ok, seq));
            }
        });
    }
}
