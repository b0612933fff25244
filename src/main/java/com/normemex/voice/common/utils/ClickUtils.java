package com.normemex.voice.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Guards against double taps: a second tap on the same view within the interval is too fast.
 */
public final class ClickUtils {

    private static View lastView;
    private static long lastTime;

    private ClickUtils() {
    }

    public static boolean isFastClick(View view, long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = view == lastView && now - lastTime < interval;
        lastView = view;
        lastTime = now;
        return fast;
    }

    public static boolean isFastClick(View view) {
        return isFastClick(view, 1000L);
    }

    public static boolean isFastClickWithin(View view, int interval) {
        return isFastClick(view, interval);
    }
}
