package com.normemex.voice.user.ui.pay;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The payment page's alerts: an icon, a title, a message and an OK button.
 */
final class PayDialogHelper {

    private PayDialogHelper() {
    }

    static void showAlert(Activity activity, String title, String message, int icon) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
