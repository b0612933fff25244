/*
 * Binds each comment row from a DynamicCommEntity: avatar, nickname and text.
 */
package com.normemex.voice.user.ui.dynamic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DynamicCommEntity;

/**
 * A dynamic's comments: who wrote it and what.
 */
public class DynamicCommentAdapter extends BaseQuickAdapter<DynamicCommEntity, BaseViewHolder> {

    public DynamicCommentAdapter() {
        // Null initial data leaves the list empty until setNewData or addData fills it.
        super(R.layout.item_dynamic_comment, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicCommEntity item) {
        ImageLoader.getInstance().loadAvatar(mContext, item.getHeadimage(), helper.getView(R.id.iv_head), 80);
        helper.setText(R.id.tv_nick_name, item.getNickname());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
