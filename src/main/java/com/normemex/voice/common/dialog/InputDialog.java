package com.normemex.voice.common.dialog;

import androidx.fragment.app.FragmentActivity;

/**
 * The input dialog under the name some pages use; it is common.dialog.input's dialog.
 */
public class InputDialog {

    public static class InputDialogBuilder extends com.normemex.voice.common.dialog.input.InputDialogBuilder {
        public InputDialogBuilder(FragmentActivity activity) {
            super(activity);
        }
    }

    public interface InputDialogListener extends com.normemex.voice.common.dialog.input.InputDialogListener {
    }
}
