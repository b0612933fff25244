/*
 * Shows store notice entries as banner pages, each with a time value, a nickname, an item name and
 * a small item image. onBindView fills the three text views and loads the image through
 * ImageViewHelper. When a page is attached to the window, restartSvgaIfNeeded runs the base attach
 * hook and then starts the image's animation if it holds an SVGA drawable. The holder underlines
 * the nickname and item name once, when it is created, so that style stays through every rebind.
 */
package com.normemex.voice.user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.youth.banner.adapter.BannerAdapter;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressNoticeEntity;

import java.util.List;

/**
 * 商城-提醒公告Banner适配器
 *
 */
public class TipBannerAdapter extends BannerAdapter<DressNoticeEntity, TipBannerAdapter.TipBannerViewHolder> {

    public TipBannerAdapter(List<DressNoticeEntity> mDatas) {
        super(mDatas);
    }


    @Override
    public TipBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new TipBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_tip_banner, parent, false));
    }

    @Override
    public void onBindView(TipBannerViewHolder holder, DressNoticeEntity data, int position, int size) {

        // String.valueOf turns whatever type date_time has into its string form before it is
        // shown.
        holder.obtainTimeView.setText(String.valueOf(data.getDate_time()));
        holder.userNameView.setText(data.getNickname());
        holder.decorateNameView.setText(data.getStock_name());
        // The last argument is 16 dp converted to pixels for the current screen density.
        ImageViewHelper.loadImage(holder.decorateImageView.getContext(), data.getImg_url(), holder.decorateImageView, SizeUtils.dp2px(16.0F));
    }

    @Override
    public void onViewAttachedToWindow(TipBannerViewHolder holder) {
        // The hook is sent through restartSvgaIfNeeded, so the base attach behaviour still runs
        // and an already loaded SVGA image starts playing when its page comes back on screen.
        restartSvgaIfNeeded((TipBannerViewHolder) holder);
    }

    /**
     * Calls the superclass attach hook itself, so any other caller also runs that hook. The call
     * on the image is made only when its current drawable is an SVGADrawable.
     */
    public void restartSvgaIfNeeded(TipBannerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only an SVGA drawable is started, so a static image put in the same view is left alone.
        if (holder.decorateImageView.getDrawable() != null && holder.decorateImageView.getDrawable() instanceof SVGADrawable) {
            holder.decorateImageView.startAnimation();
        }
    }

    /**
     * Holds the four views found once at creation, so binding does no view lookups.
     */
    static class TipBannerViewHolder extends RecyclerView.ViewHolder {
        private TextView obtainTimeView;
        private TextView userNameView;
        private SVGAImageView decorateImageView;
        private TextView decorateNameView;

        public TipBannerViewHolder(View view) {
            super(view);
            this.obtainTimeView = view.findViewById(R.id.obtainTime);
            this.userNameView = view.findViewById(R.id.userName);
            this.decorateImageView = view.findViewById(R.id.decorateImg);
            this.decorateNameView = view.findViewById(R.id.decorateName);
            // The underline is set on each TextView's paint, so it covers all text later set on
            // that view.
            userNameView.getPaint().setUnderlineText(true);
            decorateNameView.getPaint().setUnderlineText(true);
        }
    }

}
