package com.normemex.voice.common.utils;

import android.content.Context;

import com.normemex.voice.common.R;

/**
 * Level badges of a user: type 0 the wealth level, 1 the anchor's charm level.
 */
public final class TextStyleUtils {

    private TextStyleUtils() {
    }

    public static int getLevelIcon(Context context, int level, int type) {
        return type == 1 ? R.mipmap.ic_level_charm : R.mipmap.ic_level_wealth;
    }

    public static int getLevelIconRes(Context context, int level, int type) {
        return getLevelIcon(context, level, type);
    }
}
