package com.normemex.voice.common.utils;

import android.content.Context;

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

    /** The same for a context: the screen when it is one, else null. */
    public static LifecycleOwner getLifecycleOwner(Context context) {
        return context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
    }

    /** This build's version code, which the update check compares with the server's. */
    public static int getVersionCode() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionCode();
    }

    /** Starts the app over from its launcher screen, every other screen closed. */
    public static void relaunchApp() {
        android.content.Context context = com.normemex.voice.common.base.AppMemContext.appContext;
        android.content.Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        start.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(start);
    }

    /** Closes every screen. */
    public static void finishAll() {
        for (android.app.Activity activity : ActivityManager.getInstance().getActivities()) {
            activity.finish();
        }
    }

    /** Opens a chat with the QQ number in the QQ app, or says that QQ is missing. */
    public static void openQq(android.app.Activity activity, String qq) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.show("请先安装QQ");
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * After the session is cleared: back to sign-in.
     */
    public static void onLogout() {
        RoomNavigator.startLogin();
    }
}
