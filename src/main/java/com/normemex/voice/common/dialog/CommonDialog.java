/*
 * Builds the app's confirm dialog on top of Dialogs.Builder: the constructor inflates
 * dialog_confirm, finds the title, message, cancel and confirm views, and wires both buttons to
 * dismiss the dialog and then call the stored listener. Setters change those views in place and
 * return the builder for chaining; several are aliases of one another. Only one ConfirmListener is
 * held, so whichever of setListener, setConfirmListener, setOnDialogListener or
 * setOnConfirmListener ran last wins. OnConfirmListener is adapted into a ConfirmListener that
 * reads the message view's text at click time.
 */
package com.normemex.voice.common.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.R;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;

/**
 * The app's confirm dialog: a title, a message, cancel and confirm; either closes it.
 */
public class CommonDialog {

    /** The confirm hands on the builder's message. */
    public interface OnConfirmListener {
        void onConfirm(BaseDialog dialog, String confirm);

        void onCancel(BaseDialog dialog);
    }

    /**
     * The plain pair of answers; both arrive after the dialog has already been dismissed.
     */
    public interface ConfirmListener {
        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }

    public static class ConfirmDialogBuilder extends Dialogs.Builder<ConfirmDialogBuilder> {

        private final TextView title;
        private final TextView message;
        private final TextView cancel;
        private final TextView confirm;
        private ConfirmListener listener;
        private String highlight;

        public ConfirmDialogBuilder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_confirm);
            setGravity(Gravity.CENTER);
            title = findViewById(R.id.tv_title);
            message = findViewById(R.id.tv_message);
            cancel = findViewById(R.id.tv_cancel);
            confirm = findViewById(R.id.tv_confirm);
            // Dismiss comes before the callback, so a listener that opens another dialog or calls
            // getDialog() sees this one already closing; with no listener the click only closes
            // it.
            cancel.setOnClickListener(v -> {
                getDialog().dismiss();
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            });
            // Confirm keeps the same order: close first, then notify.
            confirm.setOnClickListener(v -> {
                getDialog().dismiss();
                if (listener != null) {
                    listener.onConfirm(getDialog());
                }
            });
        }

        public ConfirmDialogBuilder setTitle(CharSequence text) {
            title.setText(text);
            // An empty or null title hides the title view; a later setShowTitle call overrides
            // this either way.
            title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence text) {
            message.setText(text);
            return this;
        }

        /**
         * Colours only the first occurrence of highlight, and highlight is read now, so
         * setHighlightText must run before this call. Example: highlight "VIP" in "Join VIP now"
         * gives start 5 and colours indices 5 up to 8 exclusive. If the text lacks it, or either
         * string is null, the plain text set above stays.
         */
        public ConfirmDialogBuilder setContent(String text) {
            message.setText(text);
            if (highlight != null && text != null && text.contains(highlight)) {
                android.text.SpannableString spannable = new android.text.SpannableString(text);
                int start = text.indexOf(highlight);
                spannable.setSpan(new android.text.style.ForegroundColorSpan(0xFFFF7747), start, start + highlight.length(), 0);
                message.setText(spannable);
            }
            return this;
        }

        /** The part of the content set next that stands out in colour. */
        public ConfirmDialogBuilder setHighlightText(String text) {
            highlight = text;
            return this;
        }

        public ConfirmDialogBuilder setOnDialogListener(ConfirmListener listener) {
            return setListener(listener);
        }

        /**
         * Forwards only to setCanceledOnTouchOutside, so it governs taps outside the dialog.
         */
        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public ConfirmDialogBuilder setCancelText(CharSequence text) {
            cancel.setText(text);
            return this;
        }

        /**
         * Aliases: positive sets the confirm text and negative sets the cancel text.
         */
        public ConfirmDialogBuilder setPositiveButton(CharSequence text) {
            return setConfirmText(text);
        }

        public ConfirmDialogBuilder setNegativeButton(CharSequence text) {
            return setCancelText(text);
        }

        public ConfirmDialogBuilder setShowTitle(boolean show) {
            title.setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * With cancel hidden, confirm is the only button left that closes the dialog.
         */
        public ConfirmDialogBuilder setShowCancel(boolean show) {
            cancel.setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        public ConfirmDialogBuilder setConfirmText(CharSequence text) {
            confirm.setText(text);
            return this;
        }

        /**
         * The wrapper reads message's text when confirm is clicked, so it hands on whatever
         * setMessage or setContent last put there, with any colour span dropped by toString.
         * listener must not be null: the wrapper calls it without a check.
         */
        public ConfirmDialogBuilder setOnConfirmListener(OnConfirmListener listener) {
            return setListener(new ConfirmListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    listener.onConfirm(dialog, message.getText().toString());
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    listener.onCancel(dialog);
                }
            });
        }

        public ConfirmDialogBuilder setConfirmListener(ConfirmListener listener) {
            return setListener(listener);
        }

        /**
         * Replaces any earlier listener; null is allowed and makes both buttons just close the
         * dialog.
         */
        public ConfirmDialogBuilder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
