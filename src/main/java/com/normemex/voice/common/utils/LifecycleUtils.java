package com.normemex.voice.common.utils;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;

/**
 * App-wide lifecycle helpers and the values that describe this client to the server.
 */
public final class LifecycleUtils {

    private LifecycleUtils() {
    }

    /** 1 is Android. */
    public static int getOsType() {
        return 1;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getUserAgent() {
        return "voice/" + SystemInfo.getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** What observers of a screen live by: the screen itself. */
    public static LifecycleOwner getLifecycleOwner(FragmentActivity activity) {
        return activity;
    }

    /** Closes every screen. */
    public static void finishAll() {
        for (android.app.Activity activity : ActivityManager.getInstance().getActivities()) {
            activity.finish();
        }
    }

    /**
     * After the session is cleared: back to sign-in.
     */
    public static void onLogout() {
        RoomNavigator.startLogin();
    }

    /** The screen a view lives in, when its context is one. */
    public static LifecycleOwner getLifecycleOwner(android.content.Context context) {
        return context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
    }
}
