package com.normemex.voice.common.utils;

import android.content.Context;

import com.normemex.voice.common.R;

/**
 * Pictures of the user's level for names and cards.
 */
public final class TextStyleUtils {

    private TextStyleUtils() {
    }

    /** type 1: a host's level, otherwise the user's wealth level. */
    public static int getLevelIconRes(Context context, int level, int type) {
        return type == 1 ? R.mipmap.ic_level_host : R.mipmap.ic_level_user;
    }
}
