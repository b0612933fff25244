package com.normemex.voice.common.dialog.input;

import com.normemex.voice.common.base.BaseDialog;

/**
 * Answers of the input dialog.
 */
public interface InputDialogListener {
    default void onConfirm(BaseDialog dialog, String content) {
    }

    default void onCancel(BaseDialog dialog) {
    }
}
