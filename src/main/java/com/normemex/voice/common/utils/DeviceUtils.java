package com.normemex.voice.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normemex.voice.common.base.AppMemContext;

import java.util.UUID;

/**
 * Device identity. Hardware ids (IMEI, serial) are closed to apps on current Android, so the
 * device id is a random id made once per install, and IMEI and serial fall back to it.
 */
public final class DeviceUtils {

    private static String deviceId;

    private DeviceUtils() {
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = AppMemContext.appContext.getSharedPreferences("device", Context.MODE_PRIVATE);
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public static String getImei() {
        return getDeviceId();
    }

    public static String getSerial() {
        return getDeviceId();
    }
}
