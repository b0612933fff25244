package com.normemex.voice.common.utils;

import android.os.SystemClock;
import android.view.View;

import com.normemex.voice.common.R;

/**
 * Ignores a second tap on the same view that comes within the given time.
 */
public final class DoubleClickUtils {

    private DoubleClickUtils() {
    }

    public static boolean isFastClick(View view, long millis) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(R.id.tag_last_click);
        view.setTag(R.id.tag_last_click, now);
        return last instanceof Long && now - (Long) last < millis;
    }
}
