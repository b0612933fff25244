/*
 * Binds each blocked user's nickname and avatar into item_black_list rows.
 */
package com.normemex.voice.user.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.BlackLisEntity;

/**
 * Blocked users: avatar, nickname and the unblock button (a child click on tv_black).
 */
public class BlackListAdapter extends BaseQuickAdapter<BlackLisEntity, BaseViewHolder> {

    public BlackListAdapter() {
        super(R.layout.item_black_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackLisEntity item) {
        helper.setText(R.id.tv_nick_name, item.getNickname());
        ImageLoader.getInstance().loadImage(mContext, item.getHeadimage(), (ImageView) helper.getView(R.id.iv_head));
        // Registers tv_black as a child view, so taps on it reach the list's child-click listener
        // with the row position rather than the item click.
        helper.addOnClickListener(R.id.tv_black);
    }
}
