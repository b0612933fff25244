/*
 * Fills each settings row with the item's name and icon from item_setting_row.
 */
package com.normemex.voice.user.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.MineItemData;

/**
 * The settings menu's rows: icon and label.
 */
public class MyAdapter extends BaseQuickAdapter<MineItemData, BaseViewHolder> {

    public MyAdapter() {
        super(R.layout.item_setting_row);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineItemData item) {
        // itemDrawadleId must be a drawable resource id, since it goes to setImageResource.
        helper.setText(R.id.item_left_name, item.itemName);
        ((ImageView) helper.getView(R.id.item_left_icon)).setImageResource(item.itemDrawadleId);
    }
}
