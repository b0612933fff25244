/*
 * Builds a centred dialog with two choices. Each button first dismisses the dialog, then calls the
 * matching method of the listener given to setOnChoiceListener.
 */
package com.normemex.voice.user.ui.login;

import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.user.R;

/**
 * Shown after a second wrong password: sign in with a code instead, or set a new password.
 */
public class JsDialog {

    public interface OnChoiceListener {
        void onCodeLogin();

        void onSetPassword();
    }

    public static class JsCallback extends Dialogs.Builder<JsCallback> {

        /**
         * Must be set before either button is tapped, because the click handlers call it without a
         * null check.
         */
        private OnChoiceListener listener;

        public JsCallback(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_wrong_password);
            setGravity(Gravity.CENTER);
            findViewById(R.id.tv_code_login).setOnClickListener(v -> {
                dismiss();
                listener.onCodeLogin();
            });
            findViewById(R.id.tv_set_password).setOnClickListener(v -> {
                dismiss();
                listener.onSetPassword();
            });
        }

        /**
         * Returns the builder so this call can be chained with the builder's other setters.
         */
        public JsCallback setOnChoiceListener(OnChoiceListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
