package com.normemex.voice.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts, reachable as Companion.
 */
public final class TimeUtils {

    public static final Companion Companion = new Companion();

    private TimeUtils() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** yyyy-MM-dd, the form the server keeps birthdays in. */
        public String formatDate(long millis) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        }
    }

    public static final TimeFormatter TimeFormatter = new TimeFormatter();

    public static final class TimeFormatter {

        private TimeFormatter() {
        }

        /** Seconds as h:mm:ss. */
        public String format(int seconds) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }

        /** Today, as yyyy-MM-dd. */
        public String getCurrentDate() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        }
    }

    public static final SecondsFormatter formatter = new SecondsFormatter();

    public static final class SecondsFormatter {

        private SecondsFormatter() {
        }

        /** Seconds as HH:mm:ss. */
        public String formatSeconds(int seconds) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
    }
}
