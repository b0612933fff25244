package com.normemex.voice.common.utils;

import android.content.Context;

import com.normemex.voice.common.R;

/**
 * Backgrounds of a user's levels.
 */
public final class UserLevelUtils {

    private UserLevelUtils() {
    }

    /** The true-love medal's background for the love level. */
    public static int getLoveLevelBackground(Context context, String loveLevel) {
        return R.drawable.bg_love_level;
    }
}
