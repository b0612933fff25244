/*
 * The host's seat manager as a bottom dialog. It draws a row per occupied seat with mute and kick
 * buttons, and a row per applicant with an allow button. Seat and apply events change the two
 * lists, and refreshState rebuilds every row from them. Clicks go to the ViewModel with the room's
 * rid, so setViewModel and updateRoomInfo must come before the dialog is used.
 */
package com.normemex.voice.liveroom.ui.roomcontent;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.ApplyMicEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.chat.P2RoomMsgBodyEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's seat manager: the users on the seats (mute or unmute, take off the seat) and the
 * users asking for a seat (let them up).
 */
public class MicManagerDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        private RoomViewModel viewModel;
        private RoomInfoEntity roomInfo;
        /**
         * Not final: setMicList and resetMic replace it, and it starts empty so refreshState works
         * before any list arrives.
         */
        private List<OnlineMicEntity> mics = new ArrayList<>();
        private final List<ApplyMicEntity.ListBean> applies = new ArrayList<>();
        private final LinearLayout micContainer;
        private final LinearLayout applyContainer;
        private final TextView applyNumText;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_mic_manager);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            micContainer = findViewById(R.id.ll_mic_list);
            applyContainer = findViewById(R.id.ll_apply_list);
            applyNumText = findViewById(R.id.tv_apply_num);
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void updateRoomInfo(RoomInfoEntity roomInfo, boolean isFirst) {
            this.roomInfo = roomInfo;
        }

        public void setMicList(List<OnlineMicEntity> mics) {
            // The given list is kept, not copied, so updateMicState writes into that same list.
            this.mics = mics;
            refreshState();
        }

        /** A seat changed: 1 muted, 2 unmuted, 3 left, 4 taken. */
        public void updateMicState(P2RoomMsgBodyEntity data, int state) {
            // Every seat held by the event's uid is updated, not only the first one.
            for (int i = 0; i < mics.size(); i++) {
                OnlineMicEntity mic = mics.get(i);
                if (mic == null || !TextUtils.equals(mic.getUid(), data.getUid())) continue;
                // The states map to the flag used elsewhere: 1 gives isMute 1, and 2 gives isMute
                // 0.
                if (state == 1 || state == 2) mic.setIsMute(state == 1 ? 1 : 0);
                if (state == 3) {
                    // A seat whose user left becomes an entry with no uid but the same seat
                    // number, so refreshState skips it and the seat keeps its place.
                    OnlineMicEntity empty = new OnlineMicEntity();
                    empty.setMicNum(mic.getMicNum());
                    mics.set(i, empty);
                }
            }
            if (state == 4) {
                // The server's seat number is turned into a list index; an index outside the list
                // is dropped without error.
                int index = LiveRoomHelper2.convertFromServerType(Integer.parseInt(data.getMicSite()));
                if (index >= 0 && index < mics.size()) mics.set(index, LiveRoomHelper2.convertToOnlineMic(data));
                // A user who took a seat is no longer an applicant; removeApply also redraws.
                removeApply(data.getUid());
            }
            refreshState();
        }

        public void resetMic() {
            mics = new ArrayList<>();
            refreshState();
        }

        public void addApplyMic(ApplyMicEntity.ListBean apply) {
            // Removing first keeps one row per uid; a repeat apply moves that user to the end.
            removeApply(apply.getUid());
            applies.add(apply);
            refreshState();
        }

        public void removeApply(String uid) {
            // Walks backwards so removing an item does not skip the next one.
            for (int i = applies.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(uid, applies.get(i).getUid())) applies.remove(i);
            }
            refreshState();
        }

        /**
         * Only sets the label; the count is passed in and is not taken from applies.
         */
        public void setApplyNum(int count) {
            applyNumText.setText(getContext().getString(R.string.room_live_apply_num, count));
        }

        public void refreshState() {
            // Every call clears and rebuilds all rows, so row views are never reused between
            // updates.
            micContainer.removeAllViews();
            for (OnlineMicEntity mic : mics) {
                // Seats with no uid are empty and get no row.
                if (mic == null || TextUtils.isEmpty(mic.getUid())) continue;
                // Uids must be numeric strings; the ViewModel calls take an int.
                int uid = Integer.parseInt(mic.getUid());
                // The mute button shows open when muted and close otherwise. The click reads
                // isMute when tapped and sends its opposite, 0 for a muted user and 1 otherwise.
                micContainer.addView(row(mic.getNickname(),
                        getString(mic.getIsMute() == 1 ? R.string.room_live_open_mic : R.string.room_live_close_mic),
                        v -> viewModel.setUserMute(roomInfo.getRid(), uid, mic.getIsMute() == 1 ? 0 : 1),
                        getString(R.string.room_live_kick_mic),
                        v -> viewModel.kickMic(roomInfo.getRid(), uid)));
            }
            applyContainer.removeAllViews();
            for (ApplyMicEntity.ListBean apply : applies) {
                int uid = Integer.parseInt(apply.getUid());
                applyContainer.addView(row(apply.getNickname(), getString(R.string.room_live_allow_mic),
                        v -> viewModel.allowUpMic(roomInfo.getRid(), uid), null, null));
            }
        }

        /**
         * A second button is added only when action2 is given; apply rows pass null for it.
         */
        private View row(String name, String action1, View.OnClickListener click1, String action2, View.OnClickListener click2) {
            LinearLayout row = new LinearLayout(getContext());
            TextView nameText = new TextView(getContext());
            nameText.setText(name);
            // Width 0 with weight 1 makes the name fill the space the buttons leave.
            row.addView(nameText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(button(action1, click1));
            if (action2 != null) row.addView(button(action2, click2));
            return row;
        }

        private TextView button(String text, View.OnClickListener click) {
            TextView button = new TextView(getContext());
            button.setText(text);
            // setPadding takes pixels, so the button's size varies with screen density.
            button.setPadding(24, 12, 24, 12);
            button.setOnClickListener(click);
            return button;
        }
    }
}
