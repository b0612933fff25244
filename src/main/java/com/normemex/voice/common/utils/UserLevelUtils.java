package com.normemex.voice.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.normemex.voice.common.R;

/**
 * How a user's levels show: backgrounds, and the name of a noble.
 */
public final class UserLevelUtils {

    private UserLevelUtils() {
    }

    /** The true-love medal's background for the love level. */
    public static int getLoveLevelBackground(Context context, String loveLevel) {
        return R.drawable.bg_love_level;
    }

    /** The name colour of noble ranks 6 and 7. */
    public static int getNobleNameColor(int nobleId) {
        return nobleId == 7 ? R.color.noble_name_7 : R.color.noble_name_6;
    }

    /** The highest ranks: a gold name with a glow. */
    public static void applyNobleNameEffect(TextView view) {
        view.setTextColor(Color.rgb(0xE6, 0xA2, 0x17));
        view.setShadowLayer(4, 0, 0, Color.rgb(0xFF, 0xD7, 0x00));
    }

    public static void clearNobleNameEffect(TextView view) {
        view.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
    }
}
