package com.normemex.voice.msg.third.upush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.normemex.voice.msg.third.upush.notification.PushMessageHandler;

/**
 * Receives the push messages the push SDK hands on (the message under the extra "body") and shows
 * them as notifications.
 */
public class UmengNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String body = intent == null ? null : intent.getStringExtra("body");
        if (body != null) {
            PushMessageHandler.getInstance().handleNotification(this, body);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
