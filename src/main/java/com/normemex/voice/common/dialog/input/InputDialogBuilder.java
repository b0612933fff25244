/*
 * Builds a centred dialog from dialog_input and wires its cancel and confirm views to the one
 * stored listener; confirm hands on the EditText's text as it is at click time.
 */
package com.normemex.voice.common.dialog.input;

import android.view.Gravity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.R;
import com.normemex.voice.common.base.Dialogs;

/**
 * A dialog that asks for one line of text (a room password, a keyword).
 */
public class InputDialogBuilder extends Dialogs.Builder<InputDialogBuilder> {

    private InputDialogListener listener;

    public InputDialogBuilder(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_input);
        setGravity(Gravity.CENTER);
        EditText input = findViewById(R.id.et_input);
        // Neither button dismisses the dialog here, so the listener has to close it, for example
        // once the entered text is accepted.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(getDialog());
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // The text is read on each click, not when the dialog is built; an empty field
                // gives an empty string.
                listener.onConfirm(getDialog(), input.getText().toString());
            }
        });
    }

    public InputDialogBuilder setInputListener(InputDialogListener listener) {
        return setListener(listener);
    }

    /**
     * Replaces any earlier listener; with null, both buttons do nothing.
     */
    public InputDialogBuilder setListener(InputDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
