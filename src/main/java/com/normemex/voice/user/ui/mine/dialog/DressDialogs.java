/*
 * Shows a store frame's animated image, name, price and description. It also holds the price text
 * and the gift start that the badge detail reuses. Buying makes no request here: the bean is
 * posted on LiveBus under the store activity's frame-purchase key, and the dialog stays open.
 * Giving closes the detail and opens MutualFollowFragment as a sub page carrying the bean.
 */
package com.normemex.voice.user.ui.mine.dialog;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressBean;
import com.normemex.voice.user.ui.activity.ToolsStoreActivity;
import com.normemex.voice.user.ui.mine.fragment.MutualFollowFragment;

/**
 * The detail of a frame in the store: buying it (the store confirms) or giving it to a friend.
 */
public class DressDialogs {

    public static final class FrameDialogBuilder extends Dialogs.Builder<FrameDialogBuilder> {

        private final SVGAImageView image;
        private final TextView name, price, desc, buy;
        private DressBean dressBean;

        public FrameDialogBuilder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_dress_detail);
            image = findViewById(R.id.img);
            name = findViewById(R.id.name);
            price = findViewById(R.id.price);
            desc = findViewById(R.id.desc);
            buy = findViewById(R.id.buy);
            // Posts whatever setDressBean stored last.
            buy.setOnClickListener(v -> LiveBus.getDefault().postEvent(ToolsStoreActivity.EVENT_PURCHASE_FRAME, dressBean));
            findViewById(R.id.give).setOnClickListener(v -> {
                dismiss();
                give(getActivity(), dressBean);
            });
        }

        public void setDressBean(DressBean bean) {
            dressBean = bean;
            name.setText(bean.getName());
            price.setText(DressDialogs.price(bean));
            desc.setText(bean.getDesc());
            buy.setEnabled(bean.canBuy());
            // Loads into the SVGA view at 84dp with the frame's own ratio, unlike the badge
            // detail's Glide image.
            ImageViewHelper.loadImageWithRatio(getContext(), bean.getImg_url(), image, SizeUtils.dp2px(84f), bean.getFrame_ratio());
        }
    }

    /**
     * For example, price 100 and day 30 give "100钻石/30天".
     */
    static String price(DressBean bean) {
        return bean.getPrice() + "钻石/" + bean.getDay() + "天";
    }

    /** Picks a mutual follower who gets the decoration. */
    static void give(FragmentActivity activity, DressBean bean) {
        // The bean travels as a Serializable argument under the fragment's DRESS_KEY, so the
        // picker knows what to give.
        Bundle args = new Bundle();
        args.putSerializable(MutualFollowFragment.DRESS_KEY, bean);
        SubPageActivity.startSubPageActivity(activity, MutualFollowFragment.class, args);
    }
}
