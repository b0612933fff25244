/*
 * Binds each seated user's head image, seat label and selected background in the gift panel's row
 * of receivers.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;

/**
 * The users on the seats in the gift panel, to pick receivers from; a picked one is marked.
 */
public class SpeakingUserAdapter extends BaseQuickAdapter<OnlineMicEntity, BaseViewHolder> {

    public SpeakingUserAdapter(Context context) {
        super(R.layout.room_live_gift_mic_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineMicEntity item) {
        ImageLoader.getInstance().loadImage(mContext, item.getHeadimage(), (ImageView) helper.getView(R.id.iv_head));
        // Seat "0" is shown as 主; any other seat shows its number string as is.
        helper.setText(R.id.tv_mic_position, "0".equals(item.getMicNum()) ? "主" : item.getMicNum());
        // A background resource of 0 clears the background, so an unselected user shows no frame.
        helper.setBackgroundRes(R.id.iv_head, item.isSelect() ? R.drawable.room_gift_selected_bg : 0);
    }
}
