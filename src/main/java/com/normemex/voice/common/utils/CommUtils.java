package com.normemex.voice.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Process and navigation helpers.
 */
public final class CommUtils {

    private static Application app;

    private CommUtils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static String getProcessName(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /** Closes the screen that shows the fragment. */
    public static void exitPage(Fragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    /**
     * Starts from any context; outside an activity the intent gets a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        Context c = context != null ? context : app;
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }

    /** The size of the files under dir, as the settings page shows it (e.g. "1.5M"). */
    public static String getFolderSize(java.io.File dir) {
        return String.format(java.util.Locale.US, "%.1fM", sizeOf(dir) / 1024f / 1024f);
    }

    private static long sizeOf(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (java.io.File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
