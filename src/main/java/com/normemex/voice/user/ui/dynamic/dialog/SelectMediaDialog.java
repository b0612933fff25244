/*
 * Builds a bottom sheet with three options. The two media options post their choice to whoever
 * subscribes to SELECT_MEDIA_TYPE, and cancel only closes the sheet.
 */
package com.normemex.voice.user.ui.dynamic.dialog;

import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;

/**
 * Pictures or a video for a post: the choice goes out on SELECT_MEDIA_TYPE (1 pictures, 2 video).
 */
public class SelectMediaDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_select_media);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            // Neither media choice dismisses the sheet, so it stays open after posting until the
            // subscriber or cancel closes it.
            findViewById(R.id.tv_pic).setOnClickListener(v -> LiveBus.getDefault().postEvent(UserEventKeys.SELECT_MEDIA_TYPE, 1));
            findViewById(R.id.tv_video).setOnClickListener(v -> LiveBus.getDefault().postEvent(UserEventKeys.SELECT_MEDIA_TYPE, 2));
            findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        }
    }
}
