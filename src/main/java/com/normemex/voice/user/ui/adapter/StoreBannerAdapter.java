/*
 * Feeds a banner carousel with DressStoreBanner items. Each page inflates one image view, and the
 * holder looks it up once when the page is created. Binding loads the item's image URL with Glide,
 * center-cropped over a placeholder. A tap on the image opens AdvertiseActivity with that item's
 * link and title.
 */
package com.normemex.voice.user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressStoreBanner;
import com.normemex.voice.user.ui.advertise.AdvertiseActivity;

import java.util.List;

public class StoreBannerAdapter extends BannerAdapter<DressStoreBanner, StoreBannerAdapter.StoreBannerViewHolder> {

    public StoreBannerAdapter(List<DressStoreBanner> mDatas) {
        super(mDatas);
    }

    @Override
    public StoreBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply, but attachToRoot is false because the
        // banner adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_banner, parent, false);
        return new StoreBannerViewHolder(view);
    }

    @Override
    public void onBindView(StoreBannerViewHolder holder, DressStoreBanner data, int position, int size) {
        Glide.with(holder.imageView).load(data.getImgUrl())
                .centerCrop()
                .placeholder(R.mipmap.default_fanqie)
                .into(holder.imageView);
        // The listener is set again on every bind, so a reused holder opens the item it now shows,
        // not the one it was first bound to.
        holder.imageView.setOnClickListener(v -> openBanner(holder, data, v));
    }

    private static void openBanner(StoreBannerViewHolder holder, DressStoreBanner data, View v) {
        // The activity is started from the image view's own context, so no context has to be
        // stored in the adapter.
        AdvertiseActivity.open(holder.imageView.getContext(), data.getLink(), data.getTitle());
    }

    static class StoreBannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public StoreBannerViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img);
        }
    }

}
