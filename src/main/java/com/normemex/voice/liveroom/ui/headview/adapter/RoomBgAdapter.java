/*
 * Binds each room background choice to a grid cell that shows a check mark only on the selected
 * entry and a rounded thumbnail. The thumbnail URL is built from the entry's id and image
 * extension, with a 109×138dp size converted to pixels and a fixed query prefix. The image is
 * loaded with an 8dp corner radius and shows a placeholder drawable until it arrives.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ScreenUtils.DpConverter;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.RoomBgEntity;

public class RoomBgAdapter extends BaseQuickAdapter<RoomBgEntity.ListBean, BaseViewHolder> {
    private Context context;


    public RoomBgAdapter(Context context) {
        super(R.layout.item_live_room_select_bg, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBgEntity.ListBean item) {
        ImageView iv_bg = helper.getView(R.id.iv_bg);
        ImageView iv_select = helper.getView(R.id.iv_select);


        // The visibility is set in both branches so a recycled cell doesn't keep a stale check
        // mark.
        if (item.isSelect()) {
            iv_select.setVisibility(View.VISIBLE);
        } else {
            iv_select.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().loadRoundImage(context,
                LiveRoomHelper2.buildRoomBackgroundUrl(item.getId(), SizeUtils.dp2px(109), SizeUtils.dp2px(138), item.getImg_extend(), "?imageView2/1/w/"), iv_bg,
                DpConverter.dpToPx(context, 8), R.drawable.dialog_load_room_bg2);
    }

}
