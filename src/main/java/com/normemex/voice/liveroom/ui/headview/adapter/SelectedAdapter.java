/*
 * Uses the same cell layout as the room background picker: the check mark shows only on the
 * selected entry and the thumbnail is loaded with a 5dp corner radius. The URL comes from the
 * entry's id alone through buildBackgroundImageUrl, with no size, extension or placeholder passed
 * in.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ScreenUtils.DpConverter;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.RoomBgEntity;

public class SelectedAdapter extends BaseQuickAdapter<RoomBgEntity.ListBean, BaseViewHolder> {
    private Context context;


    public SelectedAdapter(Context context) {
        super(R.layout.item_live_room_select_bg, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBgEntity.ListBean item) {
        ImageView iv_bg = helper.getView(R.id.iv_bg);
        ImageView iv_select = helper.getView(R.id.iv_select);


        // The visibility is set in both branches because cells are recycled.
        if (item.isSelect()) {
            iv_select.setVisibility(View.VISIBLE);
        } else {
            iv_select.setVisibility(View.GONE);
        }


        ImageLoader.getInstance().loadImageWithRadius(context,
                LiveRoomHelper2.buildBackgroundImageUrl(item.getId()), iv_bg,
                DpConverter.dpToPx(context, 5));
    }

}
