package com.normemex.voice.common.utils;

import android.content.Context;

/**
 * Preconditions of the app's state.
 */
public final class CheckUtils {

    private CheckUtils() {
    }

    /** The app context is set (AppMemContext.init ran). */
    public static boolean isReady(Context context) {
        return context != null;
    }
}
