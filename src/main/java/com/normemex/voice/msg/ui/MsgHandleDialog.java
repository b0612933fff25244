/*
 * Shows a dialog with two tappable text rows, a pin toggle and delete. It reports the chosen
 * action to a listener set by the caller, then dismisses itself.
 */
package com.normemex.voice.msg.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.normemex.voice.msg.R;

/**
 * The actions on a conversation: pin (or unpin when pinned) and delete.
 */
public class MsgHandleDialog extends DialogFragment {

    public interface ActionListener {
        void onDelete();

        void onTop(boolean top);
    }

    private ActionListener listener;

    /**
     * The pinned state goes into the fragment arguments, which the framework restores with the
     * fragment. The listener is only a field and is not restored.
     */
    public static MsgHandleDialog newInstance(boolean isTop) {
        MsgHandleDialog dialog = new MsgHandleDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_top", isTop);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean top = requireArguments().getBoolean("is_top");
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // The row shows the opposite of the current state and requests it: a pinned conversation
        // (true) shows the unpin text and calls onTop(false).
        content.addView(action(top ? R.string.quit_chat_top : R.string.chat_top, () -> listener.onTop(!top)));
        content.addView(action(R.string.chat_delete, () -> listener.onDelete()));
        return new AlertDialog.Builder(requireContext()).setView(content).create();
    }

    private TextView action(int text, Runnable run) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(48, 36, 48, 36);
        view.setOnClickListener(v -> {
            // Without a listener the tap only closes the dialog.
            if (listener != null) run.run();
            dismiss();
        });
        return view;
    }
}
