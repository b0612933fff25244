package com.normemex.voice.liveroom.ui.roomcontent;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.ApplyMicEntity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.liveroom.ui.RoomViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The seat sheet of a user: off a seat, asking for one (when the room does not let users take
 * seats freely) and how many wait; on a seat, the menu to mute the microphone or leave the seat.
 */
public class RoomContentHost {

    /** The answer of an apply (BaseResponse). */
    public static final String APPLY_RESULT = "room_apply_mic_result";

    public static class Builder extends Dialogs.Builder<Builder> {

        private RoomViewModel viewModel;
        private final List<ApplyMicEntity.ListBean> applies = new ArrayList<>();
        private int rid;
        private int applyNum = -1;
        private boolean micMenuVisible;
        private boolean muted;
        private final TextView applyNumText;
        private final TextView applyText;
        private final TextView muteText;
        private final View micMenu;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_mic_apply);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            applyNumText = findViewById(R.id.tv_apply_num);
            applyText = findViewById(R.id.tv_apply);
            muteText = findViewById(R.id.tv_mute);
            micMenu = findViewById(R.id.ll_mic_menu);
            applyText.setOnClickListener(v -> {
                viewModel.applyMic(APPLY_RESULT, rid != 0 ? rid : roomId(), applyNum);
                dismiss();
            });
            muteText.setOnClickListener(v -> {
                viewModel.changeMicVoice(roomId(), muted ? 0 : 1);
                setMuteState(!muted);
            });
            findViewById(R.id.tv_down_mic).setOnClickListener(v -> {
                viewModel.downMic(roomId(), RoomManager.getInstance().getRoomState().getMicSelfPosition());
                setMicMenuVisible(false);
                dismiss();
            });
        }

        /** The room the user is in (the apply target is set only when the sheet opens for a seat). */
        private int roomId() {
            return RoomManager.getInstance().getRoomState().getmRoomInfo().getRid();
        }

        public void bindViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        /** The seat asked for (server number; -1: any). */
        public void setApplyTarget(int rid, int num) {
            this.rid = rid;
            this.applyNum = num;
        }

        public void setApplyNum(int count) {
            applyNumText.setText(getContext().getString(R.string.room_live_apply_num, count));
        }

        public void addApplyMic(ApplyMicEntity.ListBean apply) {
            applies.add(apply);
        }

        public void removeApply(String uid) {
            for (int i = applies.size() - 1; i >= 0; i--) {
                if (uid != null && uid.equals(String.valueOf(applies.get(i).getUid()))) applies.remove(i);
            }
        }

        public List<ApplyMicEntity.ListBean> getApplies() {
            return applies;
        }

        public void setMuteState(boolean muted) {
            this.muted = muted;
            muteText.setText(muted ? R.string.room_live_open_mic : R.string.room_live_close_mic);
        }

        public void setMicMenuVisible(boolean visible) {
            micMenuVisible = visible;
            refreshState();
        }

        /** Shows the sheet with the on-seat menu. */
        public void showMicMenu() {
            setMicMenuVisible(true);
            if (getDialog() == null) show();
            else getDialog().show();
        }

        /** The user left the seat: no seat asked for, no menu. */
        public void cancelInteraction() {
            applyNum = -1;
            micMenuVisible = false;
            refreshState();
        }

        public void refreshState() {
            micMenu.setVisibility(micMenuVisible ? View.VISIBLE : View.GONE);
            applyText.setVisibility(micMenuVisible ? View.GONE : View.VISIBLE);
        }
    }
}
