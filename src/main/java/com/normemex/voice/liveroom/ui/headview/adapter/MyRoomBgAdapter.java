/*
 * Binds one entry of the user's owned room backgrounds: a rounded thumbnail, a gif marker, a
 * selection tick, and either an expiry notice with close and renew controls or a valid-until date.
 * Taps on the renew and close views are registered as child clicks. They therefore reach the
 * adapter's item-child click listener rather than being handled here.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.MyUserRoomBgEntity;

public class MyRoomBgAdapter extends BaseQuickAdapter<MyUserRoomBgEntity.ListBean, BaseViewHolder> {


    public MyRoomBgAdapter() {
        super(R.layout.item_live_room_bg_my, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyUserRoomBgEntity.ListBean item) {
        ImageView ivContent = helper.getView(R.id.iv_content);
        TextView tvGift = helper.getView(R.id.tv_gift);
        TextView tvBeOverdue = helper.getView(R.id.tv_be_overdue);
        ImageView ivClose = helper.getView(R.id.iv_close);
        TextView tvTips = helper.getView(R.id.tv_tips);
        TextView tvBuy = helper.getView(R.id.tv_buy);
        helper.addOnClickListener(R.id.tv_buy);
        helper.addOnClickListener(R.id.iv_close);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // The selection state lives on the item, and the tick is set on every bind so recycled
        // rows match it.
        if (item.isSelect()){
            ivSelect.setVisibility(View.VISIBLE);
        }else {
            ivSelect.setVisibility(View.GONE);
        }
        if (item != null && item.getBackInfo() != null) {
            // The gif marker appears only when the image extension is exactly gif.
            if (item.getBackInfo().getImg_extend().equals("gif")) {
                tvGift.setVisibility(View.VISIBLE);
            } else {
                tvGift.setVisibility(View.GONE);
            }
            //加载背景
            ImageLoader.getInstance().loadImageWithCorner(mContext,
                    LiveRoomHelper2.buildRoomBackgroundUrl(item.getBackInfo().getId(),
                            SizeUtils.dp2px(153.0F), SizeUtils.dp2px(153.0F),
                            item.getBackInfo().getImg_extend(),
                            "?imageView2/1/w/"), ivContent,
                    ScreenUtils.DpConverter.dpToPx(mContext, 8.0F));
            // An is_overdue of 1 starts from a shared expired layout: tips and close are shown,
            // buy and the overdue label are hidden. Type 3 then adds the renew button, and types 1
            // and 4 add the overdue label. Any other type keeps the shared layout and leaves the
            // tips text the recycled view already had.
            if (item.getIs_overdue() == 1) {//已过期

                tvTips.setVisibility(View.VISIBLE);
                tvBeOverdue.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
                tvBuy.setVisibility(View.GONE);
                if (item.getBackInfo().getType().equals("3")) {
                    tvBuy.setVisibility(View.VISIBLE);
                    tvBuy.setText("去续费");
                    tvTips.setText("已过期,请续费~");
                } else if (item.getBackInfo().getType().equals("1")) {

                    tvBeOverdue.setVisibility(View.VISIBLE);
                    tvBeOverdue.setText("已过期");
                    tvTips.setText("已过期~");
                } else if (item.getBackInfo().getType().equals("4")) {
                    tvTips.setText("已过期~");
                    tvBeOverdue.setVisibility(View.VISIBLE);
                    tvBeOverdue.setText("已过期");
                }
            } else {
                // Any is_overdue value other than 1 is treated as still valid.
                tvBuy.setVisibility(View.GONE);
                //还没过期
                tvTips.setVisibility(View.GONE);
                tvBeOverdue.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append("有效期至"+item.getEnd_time_str());
                // The colour span starts at index 4, the length of the four-character prefix, so
                // only the end-time text is coloured.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fanqie_primary_color)), 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBeOverdue.setText(spannableString);
            }
        }
    }
}
