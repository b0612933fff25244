package com.normemex.voice.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts, reachable as Companion.
 */
public final class TimeUtils {

    public static final Companion Companion = new Companion();
    public static final Companion formatter = Companion;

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
}
