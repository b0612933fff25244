/*
 * Supplies the hall's banner pages. Each page is an ImageView built in code with no layout file.
 * Binding loads the banner's focus_pic into it as a cover through ImageLoader, using the context
 * given to the constructor.
 */
package com.normemex.voice.livehall.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.livehall.data.model.HallBannerEntity;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * The hall's banners: one picture each.
 */
public class HallBannerAdapter extends BannerAdapter<HallBannerEntity, HallBannerAdapter.Holder> {

    /**
     * Stored for image loading, which uses this context rather than the page view's own context.
     */
    private final Context context;

    public HallBannerAdapter(List<HallBannerEntity> banners, Context context) {
        super(banners);
        this.context = context;
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // MATCH_PARENT makes the picture fill the banner page, and CENTER_CROP fills it by
        // cropping the picture.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindView(Holder holder, HallBannerEntity data, int position, int size) {
        // Only the picture is bound; position and size are not used, and the item view is cast
        // back to the ImageView made in onCreateHolder.
        ImageLoader.getInstance().loadCover(context, data.getFocus_pic(), (ImageView) holder.itemView);
    }

    /**
     * Holds nothing but the item view, so binding depends on onCreateHolder having made that view
     * an ImageView.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
