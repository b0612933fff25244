package com.normemex.voice.common.utils;

import android.content.Context;
import android.os.SystemClock;

/**
 * Bitmap and click-rate helpers.
 */
public final class BitmapUtils {

    private static long lastCheck;
    private static Context context;

    private BitmapUtils() {
    }

    /** A balance as a page shows it. */
    public static String formatMoney(long amount) {
        return String.valueOf(amount);
    }

    /** Before a page plays a voice: whatever a page played is stopped. */
    public static void prepareVoicePlay() {
        ChatUtils.RoomNavigator.stopPageVoices();
    }

    /** A block answer's type: 1 blocked. */
    public static boolean isBlack(Integer type) {
        return type != null && type == 1;
    }

    /** The context resources are decoded with. */
    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * True when at least the given milliseconds passed since the last call that returned true.
     */
    /** A block status of 1: the user has blocked the other. */
    public static boolean isBlocked(Integer status) {
        return status != null && status == 1;
    }

    public static boolean checkInterval(int millis) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCheck < millis) {
            return false;
        }
        lastCheck = now;
        return true;
    }

    /** A balance as shown on the wallet pages: the whole number, "0" when there is none. */
    public static String formatCount(Long count) {
        return count == null ? "0" : String.valueOf(count);
    }

    public static String formatMoney(Long money) {
        return formatCount(money);
    }

    public static String formatAmount(Long money) {
        return formatCount(money);
    }

    /** Stops the voice a page is playing. */
    public static void stopPlayback() {
        ChatUtils.RoomNavigator.stopAllAudio();
    }
}
