/*
 * Runs music uploads as a started service, counting the uploads in flight and stopping itself when
 * the count reaches zero. Each start hands the intent's music Parcelable to MusicUploadManager
 * together with one shared listener. The listener moves the entity through upload states 1 (in
 * progress), 2 (done) and 3 (failed), saves it through MusicRepository and posts MUSIC_UPDATE on
 * LiveBus. After a successful file upload, it sends the result to applyRecommendMusic before
 * counting that upload as finished.
 */
package com.normemex.voice.liveroom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.HttpHelper;
import com.normemex.voice.common.network.RetrofitProvider;
import com.normemex.voice.common.network.callback.ResponseCallback;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.data.api.RoomApiService;
import com.normemex.voice.liveroom.data.model.MusicEntity;
import com.normemex.voice.liveroom.data.model.UploadMusicResponseEntity;
import com.normemex.voice.liveroom.ui.music.MusicEventKeys;
import com.normemex.voice.liveroom.ui.roomfooter.MusicRepository;
import com.normemex.voice.liveroom.ui.music.MusicUploadManager;

public class UploadMusicService extends Service {

    private MusicUploadManager.UploadListener uploadMusicListener;
    /**
     * Incremented for each start with an intent and decremented in each final callback; the
     * service stops when it reaches zero or below.
     */
    private int uploadCount = 0;


    public static final String UPLOAD_MUSIC = "com.normemex.voice.liveroom.service.UploadMusicService";

    private static final String TAG = "UploadMusicService";

    @Override
    public void onCreate() {
        super.onCreate();

        // One listener serves every upload; the music argument tells the callbacks which entity
        // they are updating.
        uploadMusicListener = new MusicUploadManager.UploadListener() {
            @Override
            public void onProgress(MusicEntity music, double percent) {
                //上传中
                music.setUploadState(1);
                // Converts a fraction to a whole percent with truncation; for example, 0.375 gives
                // 37.
                int progress = (int) (percent * 100);
                music.setUploadProgress(progress);

                //存入数据库
                MusicRepository.getInstance().saveMusic(music);

                //发送消息
                LiveBus.getInstance().postEvent(MusicEventKeys.MUSIC_UPDATE, music);

            }

            @Override
            public void onFinish(String json, MusicEntity music, boolean isSuccess) {

                if (isSuccess) {
                    // Parses the upload result for duration, size, key and third, which are
                    // forwarded to the server below.
                    UploadMusicResponseEntity responseEntity = new Gson().fromJson(json, UploadMusicResponseEntity.class);

                    //更新音乐上传成功
                    music.setUploadState(2);


                    //存入数据库
                    MusicRepository.getInstance().saveMusic(music);

                    //发送消息
                    LiveBus.getInstance().postEvent(MusicEventKeys.MUSIC_UPDATE, music);


                    //上传音乐信息到后台
                    Float duration = Float.parseFloat(responseEntity.getDuration());
                    // The duration string is parsed and truncated; for example, "12.7" is sent as
                    // "12". A null or non-numeric duration makes parseFloat throw.
                    HttpHelper.enqueueRaw(RetrofitProvider.getInstance().create(RoomApiService.class).applyRecommendMusic(music.getArtist(), music.getTitle(), String.valueOf((long) duration.floatValue()), responseEntity.getSize(),
                            responseEntity.getKey(), responseEntity.getThird(), music.getMusicType()), BaseResponse.class, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            ToastUtils.show(music.getTitle() + "上传成功");
                            music.setUploadState(2);
                            MusicRepository.getInstance().saveMusic(music);

                            // The count drops only after the server call answers, so the service
                            // stays alive while the call is pending.
                            uploadCount--;
                            if (uploadCount <= 0) {
                                stopSelf();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.show(msg);
                            // A rejected registration marks the track as failed even though its
                            // file upload succeeded.
                            music.setUploadState(3);
                            MusicRepository.getInstance().saveMusic(music);
                            LiveBus.getInstance().postEvent(MusicEventKeys.MUSIC_UPDATE, music);
                            uploadCount--;
                            if (uploadCount <= 0) {
                                stopSelf();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(MusicEntity music, boolean isCancel) {
                // Covers both cancelled and failed uploads; isCancel is not distinguished.
                ToastUtils.show("上传失败");

                //更新状态失败
                music.setUploadState(3);

                //发送消息
                LiveBus.getInstance().postEvent(MusicEventKeys.MUSIC_UPDATE, music);

                //存入数据库
                MusicRepository.getInstance().saveMusic(music);

                uploadCount--;
                if (uploadCount <= 0) {
                    stopSelf();
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The entity is read from the music Parcelable extra.
            MusicEntity music = intent.getParcelableExtra("music");
            MusicUploadManager.getInstance().upload(music, uploadMusicListener);
            // Counted after the upload is handed off; each counted upload is balanced by a
            // decrement in onSuccess, onFailure or onFail.
            uploadCount++;
        }
        // A null intent neither starts an upload nor changes the count.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "UploadMusicService destroy");
    }
}
