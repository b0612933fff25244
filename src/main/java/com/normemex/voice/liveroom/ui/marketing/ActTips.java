/*
 * Builds a centered, dimmed dialog that only displays the dialog_act_tips layout, with no
 * listeners or data of its own; callers construct it and call show.
 */
package com.normemex.voice.liveroom.ui.marketing;

import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;

public class ActTips {

    public static final class ActTipsDialog extends Dialogs.Builder<ActTipsDialog> {

        public ActTipsDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_act_tips);
            setGravity(Gravity.CENTER);
            setBackgroundDimEnabled(true);
        }
    }
}
