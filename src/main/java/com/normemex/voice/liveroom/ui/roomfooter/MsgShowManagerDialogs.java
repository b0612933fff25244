/*
 * Lets the user pick one of three message display options in a bottom dialog whose check boxes act
 * as a single choice. The caller's mode numbering runs opposite to selectedMode: caller 0 is the
 * show-all box, 1 the close-join box, 2 the close-chat box. setMsgMode translates inward, and each
 * click posts the caller's numbering on MSG_SHOW_MODE before closing the dialog.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;

/**
 * 自定义弹窗
 */
public class MsgShowManagerDialogs {


    //**************************************************************************************************************************//
    // 消息显示管理弹窗
    //**************************************************************************************************************************//
    public static class MsgShowManagerDialog extends Dialogs.Builder<MsgShowManagerDialog> implements View.OnClickListener {

        private CheckBox closeChatCheck;
        private CheckBox closeJoinCheck;
        private CheckBox showAllCheck;

        /**
         * Which box is checked: 0 close-chat, 1 close-join, 2 show-all, or -1 when no mode is
         * known.
         */
        private int selectedMode = -1;


        public MsgShowManagerDialog(@NonNull FragmentActivity activity, int mode) {
            super(activity);
            setContentView(R.layout.dialog_msg_show_manager);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);

            closeChatCheck = findViewById(R.id.cb_close_chat_msg);
            closeJoinCheck = findViewById(R.id.cb_close_join_msg);
            showAllCheck = findViewById(R.id.cb_show_all_msg);

            setMsgMode(mode);

            closeChatCheck.setOnClickListener(this);
            closeJoinCheck.setOnClickListener(this);
            showAllCheck.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            int resId = v.getId();
            // The close-chat box stores 0 and posts 2. The post happens only when the choice
            // changes, but the checks are reset and the dialog closed either way.
            if (resId == R.id.cb_close_chat_msg) {
                if (selectedMode != 0) {
                    selectedMode = 0;
                    LiveBus.get().postEvent(LiveBusKeys.MSG_SHOW_MODE, 2);
                }
                // A CheckBox toggles itself before onClick runs, so re-tapping the checked box
                // unchecks it; this refresh restores exactly one checked box.
                refreshChecks();
                getDialog().dismiss();
            } else if (resId == R.id.cb_close_join_msg) {
                if (selectedMode != 1) {
                    selectedMode = 1;
                    LiveBus.get().postEvent(LiveBusKeys.MSG_SHOW_MODE, 1);
                }
                refreshChecks();
                getDialog().dismiss();

            } else if (resId == R.id.cb_show_all_msg) {
                if (selectedMode != 2) {
                    selectedMode = 2;
                    LiveBus.get().postEvent(LiveBusKeys.MSG_SHOW_MODE, 0);
                }
                refreshChecks();
                getDialog().dismiss();
            }


        }

        /**
         * Maps caller 0 to show-all (2), 1 to close-join (1) and 2 to close-chat (0). Any other
         * value gives -1.
         */
        public void setMsgMode(int msgMode) {
            if (msgMode == 0) {
                selectedMode = 2;
            } else if (msgMode == 1) {
                selectedMode = 1;
            } else if (msgMode == 2) {
                selectedMode = 0;
            } else {
                selectedMode = -1;
            }
            refreshChecks();
        }

        public void refreshChecks() {
            // With -1 the boxes keep whatever state they already have, and the first click on any
            // box posts, because no box index equals -1.
            if (selectedMode != -1) {
                if (selectedMode == 0) {
                    closeChatCheck.setChecked(true);
                    closeJoinCheck.setChecked(false);
                    showAllCheck.setChecked(false);
                } else if (selectedMode == 1) {
                    closeChatCheck.setChecked(false);
                    closeJoinCheck.setChecked(true);
                    showAllCheck.setChecked(false);
                } else if (selectedMode == 2) {
                    closeChatCheck.setChecked(false);
                    closeJoinCheck.setChecked(false);
                    showAllCheck.setChecked(true);
                }
            }
        }


        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }
    }
}
