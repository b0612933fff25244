package com.normemex.voice.common.utils;

import android.content.Context;
import android.os.SystemClock;

/**
 * Bitmap and click-rate helpers.
 */
public final class BitmapUtils {

    private static long lastCheck;
    private static Context context;

    private BitmapUtils() {
    }

    /** The context resources are decoded with. */
    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * True when at least the given milliseconds passed since the last call that returned true.
     */
    public static boolean checkInterval(int millis) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCheck < millis) {
            return false;
        }
        lastCheck = now;
        return true;
    }
}
