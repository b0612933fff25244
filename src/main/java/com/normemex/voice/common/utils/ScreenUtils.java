package com.normemex.voice.common.utils;

import android.content.Context;

/**
 * Screen size and dp conversion, reachable as static DpConverter and as Companion.
 */
public final class ScreenUtils {

    public static final Companion Companion = new Companion();

    private ScreenUtils() {
    }

    public static final class DpConverter {

        private DpConverter() {
        }

        public static int dp2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public int dp2px(Context context, float dp) {
            return DpConverter.dp2px(context, dp);
        }
    }
}
