package com.normemex.voice.common.dialog.input;

import com.normemex.voice.common.base.BaseDialog;

/**
 * Answers of the input dialog.
 */
public interface InputDialogListener {
    /** The text was confirmed; by default it is handed to onInput. */
    default void onConfirm(BaseDialog dialog, String content) {
        onInput(dialog, content);
    }

    default void onInput(BaseDialog dialog, String content) {
        onInputConfirm(dialog, content);
    }

    default void onInputConfirm(BaseDialog dialog, String content) {
    }

    default void onCancel(BaseDialog dialog) {
        onInputCancel(dialog);
    }

    default void onInputCancel(BaseDialog dialog) {
    }
}
