/*
 * Keeps at most one ProgressDialog in a static field: show first dismisses any current dialog,
 * then opens a new indeterminate, cancelable one. Each hide and dismiss alias ends in dismiss,
 * which closes the dialog and clears the field.
 */
package com.normemex.voice.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown over a screen while it waits.
 */
public final class LoadingHelper {

    /**
     * Static and unsynchronized; it holds a reference to the dialog, and so its context, until
     * dismiss clears it.
     */
    private static ProgressDialog dialog;

    private LoadingHelper() {
    }

    public static void show(Context context, String message) {
        dismiss();
        // The two trues make it indeterminate and cancelable; a back-press cancel closes the
        // dialog but leaves the field set, so isShowing then answers false through the dialog's
        // own check.
        dialog = ProgressDialog.show(context, null, message, true, true);
    }

    public static void showLoading(Context context, String message) {
        show(context, message);
    }

    public static void dismissLoading() {
        dismiss();
    }

    /** The same, over a dimmed background of the given colour resource. */
    public static void show(Context context, String message, int dimColor) {
        show(context, message);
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
