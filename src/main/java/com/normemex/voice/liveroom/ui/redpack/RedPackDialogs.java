/*
 * Bottom-anchored tip sheet whose layout is chosen once in the constructor: the truth tip when
 * useTruth is true, the welfare tip otherwise.
 */
package com.normemex.voice.liveroom.ui.redpack;

import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;

public class RedPackDialogs {

    public static class RedTipDialog extends Dialogs.Builder<RedTipDialog> {

        /**
         * No views are wired here, so the sheet shows fixed content and callers only create and
         * show it.
         */
        public RedTipDialog(FragmentActivity activity, boolean useTruth) {
            super(activity);
            if (useTruth) {
                setContentView(R.layout.dialog_truth_red_tip);
            } else {
                setContentView(R.layout.dialog_welfare_tip);
            }
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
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
