/*
 * Builds ProgressDialog loading dialogs with a message and a cancelable flag, either unshown or
 * already shown.
 */
package com.normemex.voice.user.audio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialogs of the profile screens.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Returns the shown dialog so the caller can dismiss it when loading ends.
     */
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = createLoadingDialog(context, message, cancelable);
        dialog.show();
        return dialog;
    }
}
