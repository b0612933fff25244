package com.normemex.voice.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts, reachable as Companion.
 */
public final class TimeUtils {

    public static final Companion Companion = new Companion();
    public static final TimeFormatter formatter = new TimeFormatter();

    private TimeUtils() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** yyyy-MM-dd, the form the server keeps birthdays in. */
        public String formatDate(long millis) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        }

        public String format(long millis) {
            return formatDate(millis);
        }
    }

    /** Times of messages and likes. */
    public static final class TimeFormatter {

        private TimeFormatter() {
        }

        /** HH:mm for today, MM-dd before, yyyy-MM-dd in other years. */
        public static String formatTime(long millis) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd"
                    : then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd" : "HH:mm";
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
        }

        /** A day, yyyy-MM-dd. */
        public String format(long millis) {
            return Companion.formatDate(millis);
        }

        /** Seconds as h:mm:ss. */
        public String format(int seconds) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }

        /** Seconds as HH:mm:ss. */
        public String formatSeconds(int seconds) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }

        /** Today, as yyyy-MM-dd. */
        public String getCurrentDate() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        }

        /** How long ago the moment was: 刚刚, N分钟前, N小时前, N天前. */
        public String formatDuration(long millis) {
            long minutes = Math.max(0, System.currentTimeMillis() - millis) / 60000;
            if (minutes < 1) return "刚刚";
            if (minutes < 60) return minutes + "分钟前";
            if (minutes < 24 * 60) return minutes / 60 + "小时前";
            return minutes / (24 * 60) + "天前";
        }
    }

    /** The same formatter under the name the room's hat reads. */
    public static final TimeFormatter TimeFormatter = formatter;
}
