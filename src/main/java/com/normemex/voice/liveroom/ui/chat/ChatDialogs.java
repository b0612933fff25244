/*
 * Bottom-anchored dialog with two option rows and a cancel row. Tapping an option posts that row's
 * caller-supplied value on the LiveBus CHAT_DOUBLE_CLICK_OPTION key, and observers of that key act
 * on it. Cancel only dismisses. Labels from setLabels and payloads from setValues are set
 * independently, so a row can show one string and send another.
 */
package com.normemex.voice.liveroom.ui.chat;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.ui.roomfooter.ExpressionDialogs;

public class ChatDialogs {

    public static final class DoubleClickDialog extends Dialogs.Builder<ExpressionDialogs.ExpressionDialog> implements View.OnClickListener {

        private TextView topView, bottomView, cancelView;
        private String topValue;
        private String bottomValue;
        private String topLabel;
        private String bottomLabel;

        public DoubleClickDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_live_room_chat_click_double);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);
            // Dimming is enabled but at amount 0, so the background behind the sheet does not
            // visibly darken.
            setBackgroundDimAmount(0F);
            //         获取自定义Dialog布局中的控件

            topView = findViewById(R.id.tv_top);

            bottomView = findViewById(R.id.tv_bottom);
            cancelView = findViewById(R.id.tv_cancel);

            topView.setOnClickListener(this);
            bottomView.setOnClickListener(this);
            cancelView.setOnClickListener(this);

        }

        /**
         * Stores payloads only and changes nothing on screen. A row tapped before this is called
         * posts null.
         */
        public void setValues(String topValue, String bottomValue) {
            this.topValue = topValue;
            this.bottomValue = bottomValue;
        }

        /**
         * Writes the text straight into the views bound in the constructor, so it takes effect
         * even while the dialog is showing.
         */
        public void setLabels(String topLabel, String bottomLabel) {
            this.topLabel = topLabel;
            this.bottomLabel = bottomLabel;
            topView.setText(topLabel);
            bottomView.setText(this.bottomLabel);
        }


        @Override
        public void onClick(View v) {
            // Option taps post their value without dismissing, so the dialog stays open unless the
            // cancel row is used or it is closed some other way.
            if (v.getId() == R.id.tv_top) {

                LiveBus.get().post(LiveBusKeys.CHAT_DOUBLE_CLICK_OPTION, topValue);
            } else if (v.getId() == R.id.tv_bottom) {
                LiveBus.get().post(LiveBusKeys.CHAT_DOUBLE_CLICK_OPTION, bottomValue);

            } else if (v.getId() == R.id.tv_cancel) {


                getDialog().dismiss();
            }

        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }
    }
}
