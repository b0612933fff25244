package com.normemex.voice.common.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog shown over a screen while it waits.
 */
public final class LoadingHelper {

    private static ProgressDialog dialog;

    private LoadingHelper() {
    }

    public static void show(Activity activity, String message) {
        dismiss();
        dialog = ProgressDialog.show(activity, null, message, true, true);
    }

    /** The same, over a dimmed background of the given colour resource. */
    public static void show(Activity activity, String message, int dimColor) {
        show(activity, message);
        dialog.getWindow().setBackgroundDrawableResource(dimColor);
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
