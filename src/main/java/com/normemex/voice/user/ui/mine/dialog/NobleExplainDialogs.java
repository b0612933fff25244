/*
 * Bottom-sheet dialog that explains a noble tier. Its content area is fixed at two thirds of the
 * screen height, and showLevel fills the title with the tier name and its privilege count taken
 * from NobleManager.
 */
package com.normemex.voice.user.ui.mine.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.NobleManager;

public class NobleExplainDialogs {
    /**
     * 解释dialog
     **/
    public static final class ExplainDialog extends Dialogs.Builder<ExplainDialog> implements View.OnClickListener {

        private TextView countText;

        private int level;
        /**
         * The %d conversion needs getPrivilegeCount to return an integer type, otherwise
         * String.format throws.
         */
        private String titleFormat = "%s: %d项贵族特权";

        public ExplainDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_noble_explain);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            initViews();
        }

        private void initViews() {
            countText = findViewById(R.id.noble_tv_dialog_name_count);
            LinearLayout contentLayout = findViewById(R.id.lny_content_view);
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            // Integer division runs first. On a 1921-pixel screen 1921 / 3 gives 640, so the
            // height becomes 1280.
            layoutParams.height = ScreenUtils.getScreenHeight() / 3 * 2;
            contentLayout.setLayoutParams(layoutParams);
        }

        /**
         * The level is stored in a field, but only the title is updated here.
         */
        public void showLevel(int level) {
            this.level = level;
            String title = String.format(titleFormat, NobleManager.getInstance().getNobleName(level), NobleManager.getInstance().getPrivilegeCount(level));
            countText.setText(title);
        }


        @Override
        public void onClick(View v) {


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
