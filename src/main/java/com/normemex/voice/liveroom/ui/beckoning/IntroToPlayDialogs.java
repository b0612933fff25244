/*
 * Builds a centered dialog that introduces a play mode, with a close icon and a start button. The
 * start button's visibility and text depend on whether the current user holds the host mic, which
 * is read from the RoomManager singleton. setMode stores a mode value and refreshes that button. A
 * start click passes the dialog and the mode to the listener, while the close icon only dismisses.
 */
package com.normemex.voice.liveroom.ui.beckoning;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.ui.RoomManager;

public class IntroToPlayDialogs {

    public interface IntroToPlayListener {
        void onStartClick(BaseDialog baseDialog, int type);

        void onCloseClick(BaseDialog baseDialog);
    }

    public static class IntroToPlayDialog extends Dialogs.Builder<IntroToPlayDialog> implements View.OnClickListener {


        private TextView tvStart;
        private ImageView ivClose;
        private IntroToPlayListener listener;
        /**
         * 0 makes the start button offer to turn the mode on. Any other value makes it offer to
         * close the game mode.
         */
        private int mode;


        public IntroToPlayDialog(FragmentActivity activity) {
            super(activity);
            setGravity(Gravity.CENTER);
            setContentView(R.layout.dialog_live_introduction_to_play);
            initViews();
        }

        public IntroToPlayDialog setListener(IntroToPlayListener listener) {
            this.listener = listener;
            return this;
        }

        private void initViews() {
            ivClose = findViewById(R.id.iv_close);
            tvStart = findViewById(R.id.tv_start);

            ivClose.setOnClickListener(this);
            tvStart.setOnClickListener(this);
        }

        /**
         * The start button reflects host status only after this call. Room state is read only at
         * this moment, so later changes to the mic are not picked up.
         */
        public void setMode(int mode) {
            this.mode = mode;
            refreshStartButton();
        }

        private void refreshStartButton() {
            if (RoomManager.getInstance().getRoomInfo().isSelfOnHostMic()) {
                tvStart.setVisibility(View.VISIBLE);
                if (mode == 0) {
                    tvStart.setText("立即开启");
                } else {
                   tvStart.setText("关闭游戏模式");
                }
            } else {
                tvStart.setVisibility(View.GONE);
            }
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_start) {
                if (listener != null) {
                    // Unlike the close icon, this path does not dismiss, so closing the dialog is
                    // up to the listener.
                    listener.onStartClick(getDialog(), mode);
                }
            } else if (view.getId() == R.id.iv_close) {
                getDialog().dismiss();
            }
        }
    }

}
