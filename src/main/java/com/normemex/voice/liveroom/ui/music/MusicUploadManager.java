/*
 * Uploads a song in two steps. It first asks the server for an upload token and key, then posts a
 * multipart form with the file to the store with OkHttp. The file body reports each written chunk
 * as a share of its length. Every listener call is posted to the main thread, whether it comes
 * from the Rx answer or OkHttp's worker thread. A response with no key is treated as a failure.
 */
package com.normemex.voice.liveroom.ui.music;

import android.os.Handler;
import android.os.Looper;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.QiniuTokenEntity;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.upload.CoverUploader;
import com.normemex.voice.liveroom.data.api.RoomApiService;
import com.normemex.voice.liveroom.data.model.MusicEntity;
import com.normemex.voice.liveroom.data.model.UploadMusicResponseEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads a song's file to the cloud store: a token and key from the server
 * (ApiUrls.uploadMusicTokenPath), then the file posted as CoverUploader posts it, with its length
 * (x:duration, seconds) for the store's answer. The listener hears on the main thread.
 */
public class MusicUploadManager {

    /** One song's upload: the share sent (0..1), the store's answer (key, size, duration, third), or its failure. */
    public interface UploadListener {
        void onProgress(MusicEntity music, double percent);

        void onFinish(String json, MusicEntity music, boolean isSuccess);

        void onFail(MusicEntity music, boolean isCancel);
    }

    private static final MusicUploadManager INSTANCE = new MusicUploadManager();

    public static MusicUploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(MusicEntity music, UploadListener listener) {
        HttpClient.getInstance().create(RoomApiService.class).getUploadMusicToken()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponse<List<QiniuTokenEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<QiniuTokenEntity>> response) {
                        // Only the first token is used, so the answer's list must not be empty.
                        QiniuTokenEntity token = response.getData().get(0);
                        post(token.getToken(), token.getKey(), music, listener);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // An error answer and no network both end as a failure that is not a
                        // cancel.
                        listener.onFail(music, false);
                    }

                    @Override
                    protected void onNoNetWork() {
                        listener.onFail(music, false);
                    }
                });
    }

    private void post(String token, String key, MusicEntity music, UploadListener listener) {
        // OkHttp runs its callbacks and body writes on its own threads, so each listener call goes
        // through this main-thread handler.
        Handler main = new Handler(Looper.getMainLooper());
        File file = new File(music.getUrl());
        // The duration is sent in seconds as a float string: 215000 ms is sent as "215.0".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("x:duration", String.valueOf(music.getDuration() / 1000f))
                .addFormDataPart("file", file.getName(), counting(file, music, listener, main))
                .build();
        // A new client per upload; enqueue runs the call asynchronously.
        new OkHttpClient().newCall(new Request.Builder().url(CoverUploader.STORE_UPLOAD_URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onFail(music, false));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread, before close() below, and only the
                // string is passed on.
                String json = response.body().string();
                // The store answers a refused upload without a key.
                UploadMusicResponseEntity answer = JsonUtils.fromJson(json, UploadMusicResponseEntity.class);
                // An HTTP success is not enough: the parsed answer must also carry a key.
                boolean ok = response.isSuccessful() && answer != null && answer.getKey() != null;
                response.close();
                // ok and json are fixed before posting, so the main thread never touches the
                // closed response.
                main.post(() -> {
                    if (ok) {
                        listener.onFinish(json, music, true);
                    } else {
                        listener.onFail(music, false);
                    }
                });
            }
        });
    }

    /** The file's bytes, each chunk written reported as the share sent so far. */
    private static RequestBody counting(File file, MusicEntity music, UploadListener listener, Handler main) {
        // Wraps a plain file body and forwards its type and length; only writeTo adds counting.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The file's length, used as the whole for every share below.
                long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    private long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        // For example, 1048576 of 4194304 bytes sent gives 0.25; each write posts
                        // its own progress call.
                        double share = (double) sent / total;
                        main.post(() -> listener.onProgress(music, share));
                    }
                });
                body.writeTo(counted);
                // Pushes the bytes still held in the wrapper's buffer into the real sink, so the
                // last chunk is sent and counted before writeTo returns.
                counted.flush();
            }
        };
    }
}
