/*
 * Binds a sectioned dress list in which item rows show a name, a type description and one of two
 * images, while header rows show a title and, in some cases, a filter with a count. Rows whose
 * stock type is 2 load into the SVGA-capable view at 80dp with ratio 1; every other stock type
 * shows a Glide-loaded badge instead. SVGA animations are restarted when a row is reattached to
 * the window and whenever a bind carries a payload, in place of a full rebind. Header filter
 * changes reach an OnAllCheckedListener as one boolean that tells whether the "all" option is
 * checked.
 */
package com.normemex.voice.user.ui.mine.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressBean;

import java.util.List;

public class DressAdapter extends BaseSectionQuickAdapter<DressBean, BaseViewHolder> {
    /**
     * Fixed at construction: 0 shows the type label on every row and keeps the header filter
     * hidden; any other value makes the label INVISIBLE (it keeps its space) and lets the filter
     * appear.
     */
    private int mode;

    public DressAdapter(@LayoutRes int layoutResId, int sectionHeadResId, List<DressBean> data, int mode) {
        super(layoutResId, sectionHeadResId, data);
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {
        // An empty payload list means a full bind through the two-argument path; any payload skips
        // rebinding text and images and only restarts the animation.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(helper, position);
        } else {
            // Partial refresh: only restart the SVGA animation
            SVGAImageView svgaImageView = helper.getView(R.id.img);
            if (svgaImageView != null && svgaImageView.getDrawable() != null) {
                Drawable drawable = svgaImageView.getDrawable();
                // Only an SVGADrawable is started; a view with no drawable yet, or with another
                // drawable type, is left as it is.
                if (drawable instanceof SVGADrawable) {
                    svgaImageView.startAnimation();
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DressBean item) {
        SVGAImageView image = helper.getView(R.id.img);
        ImageView badgeImg = helper.getView(R.id.badgeImg);
        helper.setText(R.id.desc, item.getName());
        TextView type = helper.getView(R.id.type);
        type.setText(item.getStockTypeDesc());
        if (mode == 0) {
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.INVISIBLE);
        }
        image.setTag(helper.getLayoutPosition());
        // Exactly one of the two image views is shown and the other is set GONE, so a recycled row
        // never shows both.
        if (item.getStock_type() == 2) {
            badgeImg.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            ImageViewHelper.loadImageResized(helper.itemView.getContext(), item.getImg_url(), image, SizeUtils.dp2px(80f), 1f, false);
        } else {
            image.setVisibility(View.GONE);
            badgeImg.setVisibility(View.VISIBLE);
            Glide.with(helper.itemView.getContext()).load(item.getImg_url()).placeholder(R.mipmap.default_fanqie).centerCrop().into(badgeImg);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SVGAImageView svgaImageView = holder.getView(R.id.img);
        if (svgaImageView != null && svgaImageView.getDrawable() != null) {
            Drawable drawable = svgaImageView.getDrawable();
            if (drawable instanceof SVGADrawable) {
                svgaImageView.startAnimation();
            }
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DressBean item) {
        helper.setText(R.id.headerTitle, item.header);
        RadioGroup container = helper.getView(R.id.container);
        TextView dressCount = helper.getView(R.id.dressCount);
        // The filter and count appear only when mode is not 0 and showAll is set; for example,
        // mode 1 with showAll and t = 12 shows "共 12 个". Since %d is used, t must be an integral
        // number.
        if (mode != 0 && item.showAll) {
            container.setVisibility(View.VISIBLE);
            dressCount.setVisibility(View.VISIBLE);
            dressCount.setText(String.format("共 %d 个", item.t));
        } else {
            container.setVisibility(View.GONE);
            dressCount.setVisibility(View.GONE);
        }
        // The listener is attached on every header bind, even when the group is hidden, and
        // replaces any listener from an earlier bind of a recycled view.
        container.setOnCheckedChangeListener(this::onFilterChecked);
    }

    private void onFilterChecked(RadioGroup group, @IdRes int checkedId) {
        if (listener != null) {
            // True only when the checked id is R.id.all, false for any other option; when no
            // listener is set, the change is dropped.
            listener.onAllChecked(checkedId == R.id.all);
        }
    }

    public interface OnAllCheckedListener {
        public void onAllChecked(boolean checked);
    }


    /**
     * Null until setOnAllCheckedListener is called.
     */
    private OnAllCheckedListener listener;

    public void setOnAllCheckedListener(OnAllCheckedListener listener) {
        this.listener = listener;
    }
}
