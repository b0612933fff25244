package com.normemex.voice.msg.third.upush.notification;

import android.content.Context;
import android.text.TextUtils;

import com.normemex.voice.common.base.AppMemContext;

import org.android.agoo.control.NotifManager;

/**
 * The device token of the vendor push channel, kept for the install and reported to the push
 * service so that pushes reach this device through that channel.
 */
public class PushTokenManager {

    private static final PushTokenManager INSTANCE = new PushTokenManager();
    private String token;

    public static PushTokenManager getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
        if (AppMemContext.appContext != null) {
            AppMemContext.appContext.getSharedPreferences("push_token", Context.MODE_PRIVATE).edit().putString("token", token).apply();
        }
    }

    public String getToken() {
        return token;
    }

    public void reportToken() {
        uploadToken();
    }

    public void uploadToken() {
        if (TextUtils.isEmpty(token) || AppMemContext.appContext == null) {
            return;
        }
        NotifManager manager = new NotifManager();
        manager.init(AppMemContext.appContext);
        manager.reportThirdPushToken(token, "VENDOR_TOKEN", false);
    }
}
