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

    /** The name colour of noble ranks 6 and 7 (see UserLevelUtils). */
    public static int getNobleColor(int nobleId) {
        return UserLevelUtils.getNobleNameColor(nobleId);
    }

    public static void applyNobleStyle(android.widget.TextView view) {
        UserLevelUtils.applyNobleNameEffect(view);
    }

    public static void clearNobleStyle(android.widget.TextView view) {
        UserLevelUtils.clearNobleNameEffect(view);
    }

    public static int getNobleNameColorRes(int nobleId) {
        return UserLevelUtils.getNobleNameColor(nobleId);
    }

    public static void applyNobleNameStyle(android.widget.TextView view) {
        UserLevelUtils.applyNobleNameEffect(view);
    }
}
