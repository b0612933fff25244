package com.normemex.voice.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.normemex.voice.common.utils.identifier.OpenIdManager;

/**
 * Asks the system's open-id service for the advertising id (OAID) off the main thread and
 * reports it to the listener on the main thread; supported is false when there is none.
 */
public class AppIdsHelper {

    public interface AppIdsListener {
        void OnIdsAvalid(boolean supported, String oaid);
    }

    private static final AppIdsHelper INSTANCE = new AppIdsHelper();

    private AppIdsListener listener;

    public static AppIdsHelper getInstance() {
        return INSTANCE;
    }

    public void setListener(AppIdsListener listener) {
        this.listener = listener;
    }

    public void requestDeviceIds(Context context) {
        final Context app = context.getApplicationContext();
        final AppIdsListener target = listener;
        new Thread(() -> {
            String oaid = OpenIdManager.getInstance(app).getOaid(null);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (target != null) {
                    target.OnIdsAvalid(!TextUtils.isEmpty(oaid), oaid);
                }
            });
        }, "app-ids").start();
    }
}
