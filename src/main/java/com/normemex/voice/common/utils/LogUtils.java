/*
 * Thin wrappers over android.util.Log. Every alias ends in one of three calls: log (debug level),
 * i (info level) or Log.e (error level). A call without a tag uses "voice".
 */
package com.normemex.voice.common.utils;

import android.util.Log;

/**
 * Log output under the app's tag, or the given one.
 */
public final class LogUtils {

    /**
     * The default tag. The one-argument error methods write the same literal directly rather than
     * this field.
     */
    private static final String TAG = "voice";

    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * d, debug, print, logTag and logWithTag all pass straight to log at debug level.
     */
    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * info and logInfo go through i, so they log at info level, not debug.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e("voice", String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e("voice", String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }
}
