// Stands in for the Umeng push SDK (not rebuilt: the push cloud cannot be reached here): registers
// the device with a token kept for the install, and hands each push message that reaches the
// device (dispatch) to the app's push service, as the SDK does, under the extra "body".
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private Class<?> serviceClass;
    private boolean notificationOnForeground;
    private int playLights;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void setNotificaitonOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setPushIntentServiceClass(Class<?> cls) {
        serviceClass = cls;
    }

    public void setNotificationPlayLights(int lights) {
        playLights = lights;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start recorded");
    }

    /** A push message reached the device: the registered service gets it. */
    public void dispatch(String message) {
        if (serviceClass == null) return;
        context.startService(new Intent(context, serviceClass).putExtra("body", message));
    }
}
