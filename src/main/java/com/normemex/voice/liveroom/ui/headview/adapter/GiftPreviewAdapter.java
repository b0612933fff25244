/*
 * Shows gift thumbnails, each loaded from an image address built from the gift id, and passes any
 * row tap to one optional listener.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.GiftPreviewEntity;

/**
 *
 * 礼物预览adapter
 */
public class GiftPreviewAdapter extends BaseQuickAdapter<GiftPreviewEntity, BaseViewHolder> {
    private Context context;
    public GiftPreviewAdapter(Context context) {
        super(R.layout.item_user_gift_preview, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftPreviewEntity item) {
        ImageView imageView = helper.getView(R.id.iv_thum);
        // The address is a fixed path with the gift id and a png extension appended, so each id
        // maps to exactly one image.
        String url="http://upload.example/resource/mobile/image/gift/mgift"+item.getGiftId()+".png";
        ImageLoader.getInstance().loadImage(context, url, imageView);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback carries no position or item, so the listener only learns that some
                // thumbnail was tapped. With no listener set, taps do nothing.
                if (onItemClick!=null){
                    onItemClick.onItemClick();
                }
            }
        });
    }

    /*点击事件*/
    private OnItemClick onItemClick;

    public void setOnItemClick(GiftPreviewAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick();
    }
}
