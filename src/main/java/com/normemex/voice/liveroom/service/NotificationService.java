/*
 * Hosts the live-room session as a foreground service. On creation it sets up a RoomLiveManager2
 * and an IjkMediaPlayer, registers a local broadcast receiver and shows an ongoing low-importance
 * notification. Other components drive the room by sending local broadcasts on three actions, each
 * with a msg_type extra, and LocalActionReceiver forwards each message to the manager or the
 * player. Every start posts SERVICE_STARTED on LiveBus. The exit_room message stops the service,
 * and onDestroy cancels the notification, unregisters the receiver, releases the manager and stops
 * the player.
 */
package com.normemex.voice.liveroom.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.ExpressionEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.manager.RoomLiveManager2;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class NotificationService extends Service {


    private static final String TAG = "NotificationService";

    /**
     * Notification id shared by startForeground and the cancel in onDestroy.
     */
    private int NOTIFICATION = 1001;


    /**
     * 直播间管理
     */
    private RoomLiveManager2 roomLiveManager;

    /**
     * Receives the broadcasts that carry the room commands; the receiver is kept so onDestroy can
     * unregister it.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalActionReceiver localReceiver;
    /**
     * Notification管理
     */
    private NotificationManager notificationManager;
    private IjkMediaPlayer ijkMediaPlayer;
    //通道名称
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundAudio";
    /**
     * Limits channel registration to the first notification built by this instance.
     */
    boolean isCreateChannel = false;
    /**
     * Holds the same string as UploadMusicService.UPLOAD_MUSIC.
     */
    public static final String NOTIFICATION_TAG = "com.normemex.voice.liveroom.service.UploadMusicService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log(TAG,"---------------service onCreate---------------");
        LogUtils.log("connectSocket","service  -----  onCreate");
        if (roomLiveManager == null) {
            LogUtils.log(TAG,"---------------创建manager---------------");
            roomLiveManager = new RoomLiveManager2();
        }

        // init runs on every onCreate and receives the service as its context.
        roomLiveManager.init(this);

        // The player is created idle; only a start_play message gives it a source, and stopPlay
        // releases it in onDestroy.
        initIjkPlayer();

        // Local broadcasts are delivered only within this app's process.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.normemex.voice.send_message");
        intentFilter.addAction("com.normemex.voice.op_agora");
        intentFilter.addAction("com.normemex.voice.action");
        localReceiver = new LocalActionReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        // The service enters the foreground during creation, before any command arrives.
        showNotification();


    }

    private void initIjkPlayer() {
        ijkMediaPlayer = new IjkMediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("服务启动");
        // Posted on every start, repeats included; the intent's extras are not read.
        LiveBus.getInstance().postEvent(LiveBusKeys.SERVICE_STARTED, true);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Foreground，Notification要显示出来告诉用户你在后台进行什么操作
     */
    private void showNotification() {
        LogUtils.log(TAG,"---------------showNotification---------------");
        Notification notification = buildNotification();

        // Marks the service as foreground and shows the notification under the NOTIFICATION id.
        startForeground(NOTIFICATION, notification);
    }

    /**
     * Build notification
     */
    private Notification buildNotification() {
        LogUtils.log(TAG,"---------------buildNotification---------------");
        // The manager is fetched lazily and cached, so later builds and onDestroy reuse it.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // Notification channels exist only from Android 8 (API 26), where a builder must name one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package name serves as the channel id, so there is one channel for the app.
            String channelId = getPackageName();
            //和notification相关的参数在这里配置
            if (!isCreateChannel) {
                //通道id和通道名称(向系统注册通道)
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                //lED灯
                notificationChannel.enableLights(true);
                //显示的灯色
                notificationChannel.setLightColor(Color.BLUE);
                //是否显示角标
                notificationChannel.setShowBadge(true);

                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            //创建通知(指定通道id，将Notification与通道通关联)
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {

            //Android8以前无需通道
            builder = new Notification.Builder(getApplicationContext());
        }

        // setOnlyAlertOnce keeps rebuilt notifications from sounding or vibrating again.
        builder.setSmallIcon(R.mipmap.notify_icon)
                .setContentTitle("鹅鹅语音")
                .setContentText("鹅鹅语音后台运行中")
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
        // FLAG_NO_CLEAR is added after build so the user cannot swipe the notification away.
        Notification notification = builder.build();

        //Set Notification Flag
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG,"service destroy");
        // Removes the notification that startForeground posted.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION);
        }
        if (localBroadcastManager != null) {
            // Unregistered before the fields are nulled, so no command reaches a released manager.
            localBroadcastManager.unregisterReceiver(localReceiver);
            localBroadcastManager = null;
            localReceiver = null;
        }
        if (roomLiveManager != null) {


            LogUtils.log("RoomLiveManager","--1 ----");

            // release ends the manager's room work, and the field is nulled so it is not reused.
            roomLiveManager.release();
            roomLiveManager = null;

        }

        // Runs last; stopPlay nulls the player, so a second call does nothing.
        stopPlay();

    }

    /**
     * Routes each broadcast by action, then by msg_type; within one action every msg_type check
     * runs independently.
     */
    private class LocalActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(TAG,"---------------onReceive---------------");
            String action = intent.getAction();
            String msgType = intent.getStringExtra("msg_type");
            // The filter registered in onCreate delivers only these three actions, so the action
            // is never null here.
            switch (action) {
                case "com.normemex.voice.send_message":
                    // TextUtils.equals accepts a null msg_type, so an intent without one matches
                    // no branch.
                    if (TextUtils.equals(msgType, "connectSocket")) {

                        // Room info travels as a Serializable extra and is cast back to
                        // RoomInfoEntity.
                        RoomInfoEntity roomInfoEntity = (RoomInfoEntity) intent.getSerializableExtra("msg_room_info");
                       roomLiveManager.connectSocket(roomInfoEntity);
                    }

                    if (TextUtils.equals(msgType, "sendSingleSpeak")) {
                        String content = intent.getStringExtra("msg_content");
                        String emojid = intent.getStringExtra("msg_emojid");
                       roomLiveManager.sendSingleSpeak(content, emojid);
                    }
                    if (TextUtils.equals(msgType, "sendSpeak2Other")) {
                        LogUtils.log("say2b", "say2b---");
                        String content = intent.getStringExtra("msg_content");
                        String emojid = intent.getStringExtra("msg_emojid");
                        // The target user arrives as a Serializable extra alongside the text and
                        // emoji id.
                        UserEntity user = (UserEntity) intent.getSerializableExtra("msg_user");
                       roomLiveManager.sendSpeakToOther(content, emojid, user);
                    }

                    if (TextUtils.equals(msgType, "send_emoj")) {
                        ExpressionEntity emojEntity = (ExpressionEntity) intent.getSerializableExtra("msg_emoj");
                       roomLiveManager.sendEmoj(emojEntity);
                    }

                    if (TextUtils.equals(msgType, "informLocation")) {

                        // Location and province are sent as separate string extras.
                        String location = intent.getStringExtra("audio_location");
                        String province = intent.getStringExtra("audio_province");

                        roomLiveManager.informLocation(location,province);
                    }
                    break;
                case "com.normemex.voice.op_agora":
                    if (TextUtils.equals(msgType, "joinchannel")) {
                        // Defaults to false when the agora_join extra is absent.
                        boolean agoraJoin = intent.getBooleanExtra("agora_join", false);
                       roomLiveManager.joinChannel(agoraJoin);
                    }
                    break;
                case "com.normemex.voice.action":

                    if (TextUtils.equals(msgType, "exit_room")) {
                        LogUtils.log(TAG,"---stopService------");
                        // stopSelf leads to onDestroy, which does the full cleanup.
                        stopSelf();
                    }
                    if (TextUtils.equals(msgType, "startHeart")) {
                       roomLiveManager.startHeart();
                    }
                    if (TextUtils.equals(msgType, "stopHeart")) {
                       roomLiveManager.stopHeart();
                    }

                    if (TextUtils.equals(msgType, "start_play")) {
                        // The room info comes from the RoomManager singleton, not from the intent.
                        startPlay(RoomManager.getInstance().getRoomData().getmRoomInfo());

                    }

                    break;
            }
        }
    }


    private void startPlay(RoomInfoEntity roomInfo){
        LogUtils.log(TAG,"---startPlay------");

        // A missing room, an open-cast room or a released player skips playback.
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.isOpenCast()) {
            return;
        }

        if (ijkMediaPlayer == null) {
            return;
        }

        // Domain and flow are joined directly with no separator added; for example, a domain
        // ending in "/" and the flow "live1" give ".../live1".
        String videoUri = roomInfo.getVideo_domain() + roomInfo.getVideo_flow();
        LogUtils.log(TAG,"---startPlay--url-"+videoUri);

        try {
            // A bad source only prints the IOException; the player stays unprepared.
            ijkMediaPlayer.setDataSource(videoUri);
            ijkMediaPlayer.prepareAsync();
            ijkMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void stopPlay(){
        LogUtils.log(TAG,"---stopPlay------");

        // Guarded by the null check, because the player is nulled after release.
        if (ijkMediaPlayer != null) {

            LogUtils.log(TAG,"---stopPlay-----111-");
            ijkMediaPlayer.stop();
            ijkMediaPlayer.release();
            ijkMediaPlayer=null;
        }
    }
}
