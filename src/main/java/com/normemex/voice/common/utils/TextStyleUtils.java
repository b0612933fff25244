package com.normemex.voice.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import com.normemex.voice.common.R;

/**
 * How levels and noble ranks look beside a name: the level badge (wealth, type 0, or charm), the
 * noble badge and chat bubble, the noble name colours (ranks 6 and 7 a flat colour, 8 and above a
 * gold gradient) and the noble's word in the enter message.
 */
public final class TextStyleUtils {

    private static final String[] NOBLE_NAMES = {"", "骑士", "男爵", "子爵", "伯爵", "侯爵", "公爵", "国王", "皇帝"};

    private TextStyleUtils() {
    }

    public static int getLevelIcon(Context context, int level, int type) {
        return getLevelIconRes(context, level, type);
    }

    /** Noble ranks 6 and up write the name in their colour (see applyNobleStyle). */
    public static void applyNobleNameStyle(TextView text) {
        applyNobleStyle(text);
    }

    public static int getLevelIconRes(Context context, int level, int type) {
        return type == 0 ? R.mipmap.ic_level_wealth : R.mipmap.ic_level_charm;
    }

    public static int getTrueLoveLevelRes(Context context, String level) {
        return R.mipmap.ic_level_true_love;
    }

    /** A noble's badge; none (the plain user badge) in stealth. */
    public static int getNobleIconRes(Context context, int nobleId, int stealth) {
        return nobleId > 0 && stealth == 0 ? R.mipmap.ic_noble_badge : R.mipmap.ic_level_wealth;
    }

    public static int getNobleBubbleRes(Context context, int nobleId) {
        return nobleId > 5 ? R.drawable.bg_chat_bubble_noble : R.drawable.bg_chat_bubble;
    }

    public static int getNobleNameColorRes(int nobleId) {
        return nobleId == 7 ? R.color.noble_name_7 : R.color.noble_name_6;
    }

    public static int getNobleColor(int nobleId) {
        return getNobleNameColorRes(nobleId);
    }

    public static int getNobleColorRes(int nobleId) {
        return getNobleNameColorRes(nobleId);
    }

    /** "" for no rank or in stealth, else the rank's name, e.g. 伯爵. */
    public static String getNobleEnterText(int nobleId, int stealth) {
        return stealth == 0 && nobleId > 0 && nobleId < NOBLE_NAMES.length ? NOBLE_NAMES[nobleId] : "";
    }

    /** The top ranks' gold gradient on the name. */
    public static void applyNobleStyle(TextView text) {
        float height = text.getPaint().descent() - text.getPaint().ascent();
        text.getPaint().setShader(new LinearGradient(0, 0, 0, height, Color.parseColor("#FF9A2F"),
                Color.parseColor("#FFD773"), Shader.TileMode.CLAMP));
        text.invalidate();
    }

    public static void clearNobleStyle(TextView text) {
        text.getPaint().setShader(null);
        text.invalidate();
    }

    public static int getLevelResId(Context context, int level, int type) {
        return getLevelIconRes(context, level, type);
    }

    public static int getLoveResId(Context context, String level) {
        return getTrueLoveLevelRes(context, level);
    }

    public static int getNobleResId(Context context, int nobleId) {
        return getNobleIconRes(context, nobleId, 0);
    }

    /** The plain name: no noble gradient. */
    public static void resetStyle(TextView text) {
        clearNobleStyle(text);
    }
}
