/*
 * Provides the room lock dialog. Two tabs choose between a mode that shows a password field and
 * one that hides it, and the confirm button reports the chosen mode and the typed password to a
 * LockDialogListener. Tab clicks only change local state and visibility; the listener is reached
 * only on confirm.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.liveroom.R;

/**
 * 自定义弹窗
 */
public class LockDialogs {


    //**************************************************************************************************************************//
    // ROOM锁选择设置弹窗
    //**************************************************************************************************************************//
    public interface LockDialogListener {
        /**
         * model is 0 for the first tab and 1 for the second. pwd is the input's text in both
         * modes.
         */
        void onConfirm(BaseDialog dialog, String pwd, int model);

        void onCancel(BaseDialog dialog);
    }


    public static class RoomLockDialog extends Dialogs.Builder<RoomLockDialog> implements View.OnClickListener {

        private TextView lockTitle;
        private ConstraintLayout lockLayout;
        private TextView upLockTab;
        private TextView downLockTab;
        private TextView passwordLabel;
        private EditText passwordInput;
        private View lineView;
        private TextView okButton;

        private LockDialogListener listener;
        /**
         * Defaults to 0, so confirming before any tab is touched reports the password mode.
         */
        private int lockType;


        public RoomLockDialog(@NonNull FragmentActivity activity) {
            super(activity);

            setContentView(R.layout.dialog_live_room_lock);

            lockTitle = findViewById(R.id.tv_room_lock);
            lockLayout = findViewById(R.id.cl_lock);
            upLockTab = findViewById(R.id.tv_up_lock);
            downLockTab = findViewById(R.id.tv_down_lock);
            passwordLabel = findViewById(R.id.tv_pwd);
            passwordInput = findViewById(R.id.et_paw);
            lineView = findViewById(R.id.view_line);
            okButton = findViewById(R.id.tv_ok);

            upLockTab.setOnClickListener(this);
            downLockTab.setOnClickListener(this);
            okButton.setOnClickListener(this);
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }


        /**
         * Returns the builder so calls can be chained. Without a listener, the confirm button does
         * nothing.
         */
        public RoomLockDialog setListener(LockDialogListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps, as judged by ClickUtils for this view, are dropped before any tab
            // or confirm handling.
            if (ClickUtils.isFastClick(v)) return;

            int resId = v.getId();
            if (resId == R.id.tv_up_lock) {

                // Mode 0 shows the password label, the field and its underline.
                selectTab(0);
                passwordLabel.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                lockType = 0;

            } else if (resId == R.id.tv_down_lock) {
                // Mode 1 hides the password row. Text already typed stays in the field and is
                // still sent on confirm.
                selectTab(1);
                passwordLabel.setVisibility(View.GONE);
                passwordInput.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                lockType = 1;

            }

            // This check runs after the tab branches, but a tab tap never reaches the listener
            // because its id differs from the confirm button's. The dialog is not dismissed here;
            // closing is left to the listener.
            if (null != listener) {
                if (resId == R.id.tv_ok) {
                    listener.onConfirm(getDialog(), passwordInput.getText().toString(), lockType);
                }
            }
        }

        /**
         * Mode 0 highlights the first tab and clears the second; any other value does the reverse.
         * A background resource of 0 removes the tab's background.
         */
        private void selectTab(int mode) {
            if (mode == 0) {
                upLockTab.setTextColor(getColor(R.color.fanqie_primary_color));
                upLockTab.setBackgroundResource(R.drawable.tab_fens_item_select);
                downLockTab.setTextColor(getColor(R.color.room_color_999999));
                downLockTab.setBackgroundResource(0);

            } else {
                upLockTab.setTextColor(getColor(R.color.room_color_999999));
                upLockTab.setBackgroundResource(0);
                downLockTab.setTextColor(getColor(R.color.fanqie_primary_color));
                downLockTab.setBackgroundResource(R.drawable.tab_fens_item_select);
            }
        }


    }


}
