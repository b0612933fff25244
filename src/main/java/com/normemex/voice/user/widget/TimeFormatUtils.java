package com.normemex.voice.user.widget;

import android.text.format.DateFormat;

/**
 * When a dynamic was posted, as its list shows it.
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    /** "刚刚", "n分钟前", "n小时前", or the date, for a time in epoch seconds. */
    public static String formatDynamicTime(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) return "刚刚";
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        return DateFormat.format("MM-dd", seconds * 1000).toString();
    }
}
