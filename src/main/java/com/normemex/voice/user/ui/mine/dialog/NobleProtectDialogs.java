/*
 * Provides a centered confirmation dialog for a noble rank-protection action. Callers must call
 * bind with a view model and the current protect count before confirm is tapped, because onClick
 * uses that view model. showScores fills the two text lines and highlights the numbers with the
 * room_color_fb5752 color. Confirm calls protectNoble with the count plus one and closes; cancel
 * only closes.
 */
package com.normemex.voice.user.ui.mine.dialog;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.NobleManager;
import com.normemex.voice.user.ui.mine.MineViewModel;

public class NobleProtectDialogs {

    public static final class ProtectScoreDialog extends Dialogs.Builder<ProtectScoreDialog> implements View.OnClickListener {
        private TextView myScoreView, needScoreView, cancelButton, sureButton;
        private MineViewModel viewModel;
        /**
         * Set only through bind; confirm sends protectCount + 1, so a bound count of 2 requests
         * protectNoble(3).
         */
        private int protectCount;

        private String myScoreFormat = "当前贵族积分： %f";
        /**
         * Filled with the required score in showScores.
         */
        private String costFormat = "是否花费 %d 积分进行保级操作";

        public ProtectScoreDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_noble_protect_score);
            setAnimStyle(1);
            setGravity(Gravity.CENTER);
            initViews();
        }

        private void initViews() {
            myScoreView = findViewById(R.id.tv_my_noble_score);
            needScoreView = findViewById(R.id.tv_need_noble_score);
            cancelButton = findViewById(R.id.tv_noble_dialog_cancel);
            sureButton = findViewById(R.id.tv_noble_dialog_sure);


            cancelButton.setOnClickListener(this);
            sureButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Closing prefers the created dialog and falls back to the builder's own dismiss when
            // none exists.
            if (v.getId() == R.id.tv_noble_dialog_cancel) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                } else {
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_noble_dialog_sure) {
                // The view model from bind must be set by now, or this call fails.
                viewModel.protectNoble(protectCount + 1);
                if (getDialog() != null) {
                    getDialog().dismiss();
                } else {
                    dismiss();
                }
            }
        }

        public void showScores(double my_score, int score) {
            String s = NobleManager.getInstance().formatScore(my_score);
            SpannableString spanStr = new SpannableString("当前贵族积分: " + s);
            SpannableString spannableString = new SpannableString(String.format(costFormat, score));
            int length = String.valueOf(s).length();
            int length2 = String.valueOf(score).length();
            // Index 8 is the length of the prefix "当前贵族积分: " (six characters, a colon and a
            // space), so the span covers exactly the formatted score; for s = "12.5" it runs from
            // 8 to 12.
            spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.room_color_fb5752)), 8, 8
                    + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Index 5 is where the number starts in costFormat ("是否花费" plus a space); for score
            // 300 the span runs from 5 to 8 and covers "300".
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.room_color_fb5752)), 5, 5
                    + length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            myScoreView.setText(spanStr);
            needScoreView.setText(spannableString);
        }

        public void bind(MineViewModel viewModel, int protectCount) {
            this.viewModel = viewModel;
            this.protectCount = protectCount;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }
    }
}
