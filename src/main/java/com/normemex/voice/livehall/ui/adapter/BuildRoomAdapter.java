/*
 * Lists the room themes one item per TagListEntity, showing its name styled by its select flag. A
 * changed flag appears only after that item is bound again.
 */
package com.normemex.voice.livehall.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.TagListEntity;

/**
 * The themes to build a room with; the chosen one is marked.
 */
public class BuildRoomAdapter extends BaseQuickAdapter<TagListEntity, BaseViewHolder> {

    public BuildRoomAdapter() {
        super(R.layout.hall_item_build_room_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagListEntity item) {
        // A selected theme gets the filled shape and white text; any other gets the plain shape
        // and dark text.
        helper.setText(R.id.tv_name, item.getTag_name())
                .setBackgroundRes(R.id.tv_name, item.isSelect() ? R.drawable.common_tab_shape_pre_17 : R.drawable.common_tab_shape_nor_17)
                .setTextColor(R.id.tv_name, mContext.getResources().getColor(item.isSelect() ? R.color.white : R.color.color_333333));
    }
}
