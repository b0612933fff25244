/*
 * Centered dialog with start and close buttons. Start closes the dialog and opens a web page at
 * the url given by setUrl, with the current session token appended as a query parameter. Close
 * only dismisses.
 */
package com.normemex.voice.liveroom.ui.redpack;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.liveroom.R;

public class TigerMachineDialogs {

    public static class TigerMachineDialog extends Dialogs.Builder<TigerMachineDialog> {

        private String url;

        public TigerMachineDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_tiger_machine);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.CENTER);

            findViewById(R.id.start).setOnClickListener(this::onStartClicked);
            findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        }

        private void onStartClicked(View v) {
            // The dialog is dismissed before navigation, so it is already gone when the web page
            // opens.
            dismiss();
            Bundle b = new Bundle();
            // The address is built by plain concatenation. For example, a url of /game becomes
            // /game?token= followed by the token, which is read at click time.
            b.putString("url", url + "?token=" + AppMemContext.getToken());
            RoomNavigator.openWeb(b);
        }

        private void onCloseClicked(View v) {
            dismiss();
        }

        /**
         * This must be set before start is tapped, because the url is read only when the click
         * happens.
         */
        public void setUrl(String url) {
            this.url = url;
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
