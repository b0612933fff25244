/*
 * Builds the centered, dimmed privacy consent dialog that the splash screen shows, in a first form
 * (type 1) and a reworded second form (type 2). A tap on agree or deny posts a boolean to an event
 * key chosen by the type, and the splash screen observes that key. Agreeing also stores the
 * consent first. The two document links open agreement pages and leave the dialog open.
 */
package com.normemex.voice.ui.splash;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.R;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;

public class PrivacyDialogs {

    /**
     * --------------------- 隐私政策提示弹窗 ---------------------
     */
    public final static class PrivacyStatementDialog extends Dialogs.Builder<PrivacyStatementDialog> implements View.OnClickListener {
        /**
         * Only the value 2 changes the texts and the event key; any other value behaves as the
         * first dialog.
         */
        private int dialogType;

        public PrivacyStatementDialog(FragmentActivity activity, int type) {
            super(activity);
            dialogType = type;
            setContentView(R.layout.dialog_privacy_statement);
            setAnimStyle(0);
            setGravity(Gravity.CENTER);
            setBackgroundDimEnabled(true);
            setBackgroundDimAmount(0.6f);
            // Outside taps can't close it, so the user has to answer with one of the buttons.
            setCanceledOnTouchOutside(false);
            findViewById(R.id.tv_user_st).setOnClickListener(this);
            findViewById(R.id.tv_privacy_st).setOnClickListener(this);
            TextView tvDeny = findViewById(R.id.tv_deny);
            TextView tvTitle = findViewById(R.id.tv_privacy_title);
            TextView tvSure = findViewById(R.id.tv_sure);
            TextView tvResume = findViewById(R.id.tv_privacy_resume);
            tvDeny.setOnClickListener(this);
            tvSure.setOnClickListener(this);
            // Type 2 replaces the title, body and both button texts for the follow-up prompt that
            // the splash screen shows after a first refusal.
            if (type == 2) {
                tvTitle.setText(R.string.warm_prompt_deny_tips);
                tvResume.setText(R.string.warm_prompt_deny_tips_desc);
                tvDeny.setText(R.string.privacy_statement_deny_exit);
                tvSure.setText(R.string.privacy_statement_sure_enter);
            }
        }

        @Override
        public void onClick(View v) {
            // Type 2 posts to PRIVACY_DIALOG_SECOND, and any other type posts to
            // PRIVACY_DIALOG_FIRST.
            String event = dialogType == 2 ? EventKeys.PRIVACY_DIALOG_SECOND : EventKeys.PRIVACY_DIALOG_FIRST;
            if (v.getId() == R.id.tv_deny) {
                LiveBus.getInstance().post(event, false);
            } else if (v.getId() == R.id.tv_sure) {
                // Consent is saved before the event is posted, so later launches read it in
                // SplashActivity.initBundleData and skip the dialog.
                AppConfig.AppCnfSpHelper.getInstance().setPrivacyAgreed(true);
                LiveBus.getInstance().post(event, true);
            } else if (v.getId() == R.id.tv_user_st) {
                // The two links pass 1 and 2 to openAgreement and don't dismiss the dialog.
                RoomNavigator.openAgreement(1);
            } else if (v.getId() == R.id.tv_privacy_st) {
                RoomNavigator.openAgreement(2);
            }
        }
    }
}
