package com.normemex.voice.liveroom.ui.headview;

import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;

/**
 * The host's true-love sheet from the room head. Its content (true-love info, tasks, buying) comes
 * with the room's gifts; here it opens and names the host.
 */
public class TrueLoveUserDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        private RoomViewModel viewModel;
        private RoomInfoEntity roomInfo;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_true_love);
            setGravity(Gravity.BOTTOM);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void updateRoomInfo(RoomInfoEntity roomInfo, boolean isFirst) {
            this.roomInfo = roomInfo;
        }

        public void getTrueLoveInfo(String hostId, String... rid) {
            ((TextView) findViewById(R.id.tv_title)).setText(getContext().getString(R.string.room_live_true_love_of, hostId));
        }
    }
}
