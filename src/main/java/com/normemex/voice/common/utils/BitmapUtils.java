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

    /** A second tap within half a second. */
    public static boolean isFastClick() {
        return !checkInterval(500);
    }

    /** A true-love badge: the level picture with the badge's name written over it. */
    public static android.graphics.Bitmap createTrueLoveBitmap(android.content.Context context, int resId, String name) {
        android.graphics.Bitmap bg = android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.WHITE);
        paint.setTextSize(bg.getHeight() * 0.6f);
        int width = Math.max(bg.getWidth(), (int) paint.measureText(name) + bg.getHeight());
        android.graphics.Bitmap out = android.graphics.Bitmap.createBitmap(width, bg.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        canvas.drawBitmap(android.graphics.Bitmap.createScaledBitmap(bg, width, bg.getHeight(), true), 0, 0, null);
        canvas.drawText(name, bg.getHeight() / 2f, bg.getHeight() * 0.75f, paint);
        return out;
    }

    /** A "loading" dialog with the message; cancelable by the back key when cancelable. */
    public static android.app.Dialog createLoadingDialog(android.app.Activity activity, String message, boolean cancelable) {
        android.app.Dialog dialog = new android.app.Dialog(activity);
        android.widget.TextView text = new android.widget.TextView(activity);
        text.setText(message);
        text.setPadding(48, 48, 48, 48);
        dialog.setContentView(text);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
