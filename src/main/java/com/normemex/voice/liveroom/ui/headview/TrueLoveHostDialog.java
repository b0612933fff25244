/*
 * Opens the host's own true-love group by building on the fan's dialog. It shows the fan-title
 * editor and hides the join button. Saving sends the trimmed title to the ViewModel. The FAN_TITLE
 * answer shows its message and reloads the group so the new title appears. The ViewModel and host
 * id come from the parent Builder, so setViewModel and getTrueLoveInfo must run before Save is
 * tapped.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.ui.RoomViewModel;

/**
 * The host's own true-love group from the room head: the group and its fans, and the title its
 * fans wear, which the host edits.
 */
public class TrueLoveHostDialog {

    public static class Builder extends TrueLoveUserDialog.Builder {

        public Builder(FragmentActivity activity) {
            super(activity);
            // The parent hides this editor by default, so it is turned on here, and the buy button
            // is hidden because the host does not join their own group.
            showTitleEditor(true);
            findViewById(R.id.tv_buy).setVisibility(android.view.View.GONE);
            findViewById(R.id.tv_save_title).setOnClickListener(v -> {
                String title = ((EditText) findViewById(R.id.et_fan_title)).getText().toString().trim();
                // A blank or all-space title is dropped with no request and no message.
                if (TextUtils.isEmpty(title)) return;
                viewModel.editFanTitle(hostId, title);
            });
            // The parent constructor has already called create(), so getDialog() is an owner here
            // and the observer stops when the dialog is destroyed.
            LiveBus.getInstance().with(RoomViewModel.FAN_TITLE, BaseResponse.class).observe(getDialog(), response -> {
                // Answers that arrive while the dialog is hidden are ignored, so other open
                // dialogs on the same bus key do not toast twice.
                if (response == null || getDialog() == null || !getDialog().isShowing()) return;
                ToastUtils.show(response.getMessage());
                // Reloads the info and fans; rid is not passed again, so the parent picks it from
                // roomInfo once more.
                getTrueLoveInfo(hostId);
            });
        }
    }
}
