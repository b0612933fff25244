package com.normemex.voice.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

/**
 * The one loading dialog shown over a screen while it waits.
 */
public final class LoadingHelper {

    private static ProgressDialog dialog;

    private LoadingHelper() {
    }

    public static void show(Context context, String message) {
        dismiss();
        dialog = ProgressDialog.show(context, null, message, true, true);
    }

    /** Over a backdrop of the colour. */
    public static void show(Context context, String message, int backdropColor) {
        show(context, message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(backdropColor)));
    }

    public static void showLoading(Context context, String message) {
        show(context, message);
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void hide() {
        dismiss();
    }

    public static void hideLoading() {
        dismiss();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
