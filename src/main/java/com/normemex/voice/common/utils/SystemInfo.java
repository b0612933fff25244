/*
 * Install facts read from the system. getAndroidId asks Settings.Secure, and the IMEI and unique
 * id both come from DeviceUtils' per-install id. Version name and code come from this package's
 * PackageInfo.
 */
package com.normemex.voice.common.utils;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.normemex.voice.common.base.AppMemContext;

/**
 * What the system says about this install.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(AppMemContext.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei() {
        return DeviceUtils.getImei();
    }

    public static String getUniqueId() {
        return DeviceUtils.getDeviceId();
    }

    /**
     * Returns null only if the package manager cannot find this package, so the version getters
     * need their fallbacks.
     */
    private static PackageInfo packageInfo() {
        try {
            return AppMemContext.appContext.getPackageManager().getPackageInfo(AppMemContext.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // A missing PackageInfo gives "" for the name and 0 for the code.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }
}
