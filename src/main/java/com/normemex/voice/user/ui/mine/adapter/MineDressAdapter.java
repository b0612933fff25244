/*
 * Binds a sectioned list of dress items the user owns. Each item row gets a wear-state checkbox
 * and a "new" marker, both derived from status. It also shows either a Glide badge (stock type 1)
 * or a resized SVGA-capable frame for any other type, plus the name and a state label whose color
 * depends on state. Header rows show a title with owned and wearable counts, worded by mode. A
 * bind that carries UPDATE_SELECT_PAYLOAD reapplies only the checkbox and marker logic from
 * current data. SVGA frames restart when a row reattaches.
 */
package com.normemex.voice.user.ui.mine.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.normemex.voice.user.data.model.MineDressBean;

import java.util.List;

public class MineDressAdapter extends BaseSectionQuickAdapter<MineDressBean, BaseViewHolder> {
    /**
     * Payload recognized in onBindViewHolder; a bind carrying it refreshes only the checkbox and
     * new marker of that row.
     */
    public static final String UPDATE_SELECT_PAYLOAD = "update_select";

    /**
     * Every format uses %s, so item.t is printed through its string form whatever its type; mode
     * chooses the piece (枚) or item (个) wording.
     */
    private String ownedPieceFormat = "已拥有%s枚";
    private String ownedItemFormat = "已拥有%s个";
    private String wearablePieceFormat = "可穿戴%s枚";
    private String wearableItemFormat = "可穿戴%s个";

    /**
     * 1 selects piece wording and 2 selects item wording; any other value leaves the header counts
     * untouched.
     */
    private int mode;

    public MineDressAdapter(@LayoutRes int layoutResId, int sectionHeadResId, List<MineDressBean> data, int mode) {
        super(layoutResId, sectionHeadResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MineDressBean item) {
        ImageView badgeImg = helper.getView(R.id.badgeImg);
        SVGAImageView frameImg = helper.getView(R.id.frameImg);
        View newTip = helper.getView(R.id.newTip);
        CheckBox state = helper.getView(R.id.dressState);
        newTip.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        // Status 0 hides the checkbox and keeps the isNew marker. 1 and 2 show it unchecked and
        // checked and hide the marker even for new items. Any other status leaves the checkbox as
        // a previous bind of the recycled view left it.
        switch (item.getStatus()) {
            case 0:
                state.setVisibility(View.GONE);
                break;
            case 1:
                state.setVisibility(View.VISIBLE);
                state.setChecked(false);
                newTip.setVisibility(View.GONE);
                break;
            case 2:
                state.setVisibility(View.VISIBLE);
                state.setChecked(true);
                newTip.setVisibility(View.GONE);
                break;
        }

        // The frame path passes the item's own frame ratio at 80dp width, unlike the fixed ratio
        // used for badges elsewhere.
        if (item.getStock_type() == 1) {
            badgeImg.setVisibility(View.VISIBLE);
            frameImg.setVisibility(View.GONE);
            Glide.with(helper.itemView.getContext()).load(item.getImg_url()).placeholder(R.mipmap.default_fanqie).centerCrop().into(badgeImg);
        } else {
            frameImg.setVisibility(View.VISIBLE);
            badgeImg.setVisibility(View.GONE);
            ImageViewHelper.loadImageResized(helper.itemView.getContext(), item.getImg_url(), frameImg, SizeUtils.dp2px(80f), item.getFrame_ratio(), false);
        }

        helper.setText(R.id.desc, item.getName());
        TextView dateLimit = helper.getView(R.id.dateLimit);
        // This is getState(), not the getStatus() used for the checkbox above: it drives only the
        // label color, with state 2 and state 3 each getting a fixed color and everything else
        // #999999.
        int status = item.getState();

        dateLimit.setText(item.getState_name());
        switch (status) {
            case 2:
                dateLimit.setTextColor(Color.parseColor("#FB5752"));
                break;
            case 3:
                dateLimit.setTextColor(Color.parseColor("#07D09E"));
                break;
            default:
                dateLimit.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Same restart as in DressAdapter, but the SVGA view here is frameImg.
        SVGAImageView svgaImageView = holder.getView(R.id.frameImg);
        if (svgaImageView != null && svgaImageView.getDrawable() != null) {
            Drawable drawable = svgaImageView.getDrawable();
            if (drawable instanceof SVGADrawable) {
                svgaImageView.startAnimation();
            }
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MineDressBean item) {
        TextView title = helper.getView(R.id.headerTitle);
        TextView totalCount = helper.getView(R.id.totalCount);
        TextView canWear = helper.getView(R.id.canWearCount);
        title.setText(item.header);
        // The owned count comes from item.t, but the wearable count is a literal 3 in mode 1 and 1
        // in mode 2; for example, mode 1 with t = 5 gives "已拥有5枚" and "可穿戴3枚".
        if (mode == 1) {
            totalCount.setText(String.format(ownedPieceFormat, item.t));
            canWear.setText(String.format(wearablePieceFormat, 3));
        } else if (mode == 2) {
            totalCount.setText(String.format(ownedItemFormat, item.t));
            canWear.setText(String.format(wearableItemFormat, 1));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // The superclass bind runs on every call; the payload handling below then reapplies the
        // status views on top of it.
        super.onBindViewHolder(holder, position, payloads);
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        // Only the first payload is examined.
        String payload = (String) payloads.get(0);
        switch (payload) {
            case UPDATE_SELECT_PAYLOAD://更新装扮选中状态
                // The item is read from current data at this position, so the refresh reflects a
                // status changed since the last bind.
                MineDressBean mineDressBean = getData().get(position);
                CheckBox state = holder.getView(R.id.dressState);
                View newTip = holder.getView(R.id.newTip);
                newTip.setVisibility(mineDressBean.isNew() ? View.VISIBLE : View.GONE);
                // Mirrors the status switch in convert; both must change together or partial and
                // full binds will disagree.
                switch (mineDressBean.getStatus()) {
                    case 0:
                        state.setVisibility(View.GONE);
                        break;
                    case 1:
                        state.setVisibility(View.VISIBLE);
                        state.setChecked(false);
                        newTip.setVisibility(View.GONE);
                        break;
                    case 2:
                        state.setVisibility(View.VISIBLE);
                        state.setChecked(true);
                        newTip.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }
}
