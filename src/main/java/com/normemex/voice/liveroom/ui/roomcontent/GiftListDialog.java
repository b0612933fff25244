/*
 * A bottom dialog for the gifts sent since entering the room. setData writes only the gift count
 * into the title, and build creates the dialog.
 */
package com.normemex.voice.liveroom.ui.roomcontent;

import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;

import java.util.List;

/**
 * The gifts sent in the room since entering (from the seats' gift counter).
 */
public class GiftListDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_gift_list);
            setGravity(Gravity.BOTTOM);
        }

        /**
         * The list must not be null; only its size is shown, so three gifts put 3 into the count
         * string.
         */
        public Builder setData(List<ChatMsgEntity> gifts) {
            ((TextView) findViewById(R.id.tv_title)).setText(getContext().getString(R.string.room_live_gift_count, gifts.size()));
            return this;
        }

        /**
         * Call setData first: it writes into the content view, and create() builds the dialog that
         * shows it.
         */
        public BaseDialog build() {
            return create();
        }
    }
}
