/*
 * A bottom menu for the host on an empty seat. Taking the seat posts SELF_UP_MIC; lock or unlock
 * toggles the shown seat from lockStatus; lock-all covers the whole room. The ViewModel, room info
 * and lock status must all be set before the lock items are tapped.
 */
package com.normemex.voice.liveroom.ui.micmanager.dialog;

import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.MicLockStatusEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;

/**
 * The host's menu on an empty seat: take it, lock or unlock it, lock every seat.
 */
public class MicLockDialog extends Dialogs.Builder<MicLockDialog> {

    private RoomViewModel viewModel;
    private RoomInfoEntity roomInfo;
    private MicLockStatusEntity lockStatus;
    /**
     * Kept as a field so setLockStatus can relabel it each time the menu is reused for another
     * seat.
     */
    private final TextView lockText;

    public MicLockDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_mic_lock);
        setGravity(Gravity.BOTTOM);
        setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
        lockText = findViewById(R.id.tv_lock);
        findViewById(R.id.tv_up_mic).setOnClickListener(v -> {
            // The menu does not take the seat itself; it posts true for whoever handles
            // SELF_UP_MIC.
            LiveBus.getInstance().post(LiveBusKeys.SELF_UP_MIC, true);
            dismiss();
        });
        lockText.setOnClickListener(v -> {
            // type 1 locks the seat, 0 unlocks it
            viewModel.lockMic(roomInfo.getRid(), lockStatus.getMicNum(), isLocked() ? 0 : 1);
            // The dialog is closed right after the request, so the label does not wait for the
            // server's answer.
            dismiss();
        });
        findViewById(R.id.tv_lock_all).setOnClickListener(v -> {
            viewModel.lockAllMic(roomInfo.getRid());
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void updateRoomInfo(RoomInfoEntity roomInfo, boolean isFirst) {
        this.roomInfo = roomInfo;
    }

    /**
     * Call this before showing: the label reads unlock for a locked seat and lock otherwise.
     */
    public void setLockStatus(MicLockStatusEntity lockStatus) {
        this.lockStatus = lockStatus;
        lockText.setText(isLocked() ? R.string.room_live_unlock_mic : R.string.room_live_lock_mic);
    }

    private boolean isLocked() {
        // Only status 1 counts as locked; a missing status counts as unlocked.
        return lockStatus != null && lockStatus.getLock_status() == 1;
    }
}
