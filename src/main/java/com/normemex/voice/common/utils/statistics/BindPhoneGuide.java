/*
 * Builds a two-button confirm dialog with CommonDialog's builder. Confirming closes it and hands
 * the same activity to BindPhoneHelper.start, and cancelling only closes it. Nothing is kept
 * between calls, so each call shows a new dialog.
 */
package com.normemex.voice.common.utils.statistics;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.dialog.CommonDialog;

/**
 * Asks a user without a phone to bind one first, and opens the bind-phone screen if they agree.
 */
public final class BindPhoneGuide {

    private BindPhoneGuide() {
    }

    public static void show(FragmentActivity activity) {
        new CommonDialog.ConfirmDialogBuilder(activity).setMessage("为了账号安全，请先绑定手机号").setCancelText("取消")
                .setConfirmText("去绑定").setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The dialog is dismissed before the bind screen starts, so it is already
                        // gone when the user comes back to this screen.
                        dialog.dismiss();
                        BindPhoneHelper.start(activity);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
