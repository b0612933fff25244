package com.normemex.voice.liveroom.ui.gift;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.liveroom.R;

/**
 * The counts a gift can be sent in; the first row ("其他数量") opens the custom count.
 */
public class AmountAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AmountAdapter() {
        super(R.layout.room_live_gift_amount_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_amount, item);
        helper.addOnClickListener(R.id.tv_amount);
    }
}
