/*
 * Binds each setting action to a row of icon and label and restyles the row from its name. Every
 * row first gets its own icon and the default 333333 colour. Rows whose name contains 管理, 禁言 or 拉黑
 * then swap in an active or inactive icon and colour based on the matching flag (isManager,
 * isForbiddenWords, isBlack), and a name containing 取消关注 is coloured #FF7845.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.SettingEntity;

public class SettingAdapter extends BaseQuickAdapter<SettingEntity, BaseViewHolder> {

    private Context mContext;

    public SettingAdapter(Context mContext){
        super(R.layout.dialog_setting_recycle_item_manager);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingEntity item) {
        // A null entry leaves the recycled row exactly as it was last bound.
        if (item==null) return;

        TextView textView=helper.getView(R.id.tv_name);

        // With an empty name the text isn't set, so a recycled row keeps the previous label.
        if(!TextUtils.isEmpty(item.getName())) textView.setText(item.getName());

        ImageView iv_icon=helper.getView(R.id.iv_icon);

        // The defaults are applied before the name checks so a recycled row loses the previous
        // row's active look.
        iv_icon.setImageResource(item.getIcon());
        textView.setTextColor(mContext.getResources().getColor(R.color.room_color_333333));
        // 管理员
        if (item.getName().contains("管理")){
            if (item.isManager()) {
                iv_icon.setImageResource(R.mipmap.live_room_icon_setting_manager_pre);
                textView.setTextColor(mContext.getResources().getColor(R.color.room_live_color_ff7747));

            } else {
                iv_icon.setImageResource(R.mipmap.live_room_icon_setting_manager_nor);
                textView.setTextColor(mContext.getResources().getColor(R.color.room_color_333333));
            }
        }


        //禁言
        if (item.getName().contains("禁言")){
            if(item.isForbiddenWords()) {
                iv_icon.setImageResource(R.mipmap.live_room_icon_forbidden_words_pre);
                textView.setTextColor(mContext.getResources().getColor(R.color.room_live_color_ff7747));
            }else{
                iv_icon.setImageResource(R.mipmap.live_room_icon_forbidden_words_nor);
                textView.setTextColor(mContext.getResources().getColor(R.color.room_color_333333));
            }
        }

        // 拉黑
        if (item.getName().contains("拉黑")){
            if(item.isBlack()) {
                iv_icon.setImageResource(R.mipmap.common_icon_cancel_black);
                textView.setTextColor(mContext.getResources().getColor(R.color.room_live_color_ff7747));
            }else{
                iv_icon.setImageResource(R.mipmap.common_icon_add_black);
                textView.setTextColor(mContext.getResources().getColor(R.color.room_color_333333));
            }
        }

        // This check runs last, so its colour overrides any colour set above when a name matches
        // more than one keyword.
        if (item.getName().contains("取消关注")){
              textView.setTextColor(Color.parseColor("#FF7845"));
        }

    }
}
