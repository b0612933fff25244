package com.normemex.voice.common.utils;

import android.os.SystemClock;

/**
 * Bitmap and click-rate helpers.
 */
public final class BitmapUtils {

    private static long lastCheck;

    private BitmapUtils() {
    }

    /**
     * True when at least the given milliseconds passed since the last call that returned true.
     */
    public static boolean checkInterval(int millis) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCheck < millis) {
            return false;
        }
        lastCheck = now;
        return true;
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
