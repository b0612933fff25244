/*
 * Shows one of my frames with its name, the server's state text, and its image at 84dp with the
 * frame's ratio. Renewing closes the dialog and posts the MineDressBean on LiveBus under
 * MyStoreActivity's frame-purchase key. The dialog itself makes no request. setDressBean must come
 * first, or the event carries null.
 */
package com.normemex.voice.user.ui.mine.dialog;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.MineDressBean;
import com.normemex.voice.user.ui.activity.MyStoreActivity;

/**
 * One of my frames that ran out: renewing it buys it again (my decorations confirm).
 */
public class MineDressDialog {

    public static final class Builder extends Dialogs.Builder<Builder> {

        private final SVGAImageView image;
        private final TextView name, state;
        private MineDressBean dressBean;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_mine_dress);
            image = findViewById(R.id.img);
            name = findViewById(R.id.name);
            state = findViewById(R.id.state);
            findViewById(R.id.renew).setOnClickListener(v -> {
                dismiss();
                LiveBus.getDefault().postEvent(MyStoreActivity.EVENT_PURCHASE_FRAME, dressBean);
            });
        }

        public void setDressBean(MineDressBean bean) {
            dressBean = bean;
            name.setText(bean.getName());
            // The state shown is the server's own wording; nothing here derives it.
            state.setText(bean.getState_name());
            ImageViewHelper.loadImageWithRatio(getContext(), bean.getImg_url(), image, SizeUtils.dp2px(84f), bean.getFrame_ratio());
        }
    }
}
