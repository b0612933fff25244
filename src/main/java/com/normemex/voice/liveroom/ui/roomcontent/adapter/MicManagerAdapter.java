/*
 * Binds each row of the mic management list: the user's identity, masked when stealth is 1, a seat
 * label derived from the mic number, and an icon showing the mute state. The status icon and the
 * close button are both registered as child click targets, so the adapter's child click listener
 * handles muting and closing.
 */
package com.normemex.voice.liveroom.ui.roomcontent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;

public class MicManagerAdapter extends BaseQuickAdapter<OnlineMicEntity, BaseViewHolder> {
    private Context context;
    
    public MicManagerAdapter(Context context) {
        super(R.layout.dialog_mai_order_management_recycler_item, null);
        this.context = context;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, OnlineMicEntity entity) {
        bindMic(helper, entity);
    }
    
    protected void bindMic(BaseViewHolder helper, OnlineMicEntity item) {
        if (item == null) {
            return;
        }
        // Logs the layout position on every bind.
        LogUtils.log("MicManagerAdapter", helper.getLayoutPosition() + "");
        ImageView headView = helper.getView(R.id.iv_head);
        // Stealth 1 shows the fixed mystery name and bundled avatar; otherwise an empty head image
        // or nickname leaves that view unchanged.
        if (item.getStealth() == 1) {
            helper.setText(R.id.tv_nick_name, "神秘人");
            ImageLoader.getInstance().loadResource(context, R.mipmap.icon_head_image_shenmiren, headView);
        } else {
            if (!TextUtils.isEmpty(item.getHeadimage())) {
                ImageLoader.getInstance().loadHeadImage(context, item.getHeadimage(), headView);
            }
            //nickname
            if (!TextUtils.isEmpty(item.getNickname())) {
                helper.setText(R.id.tv_nick_name, item.getNickname());
            }
        }
        // getMicNum must not be null here. Mic "0" shows the host label; any other value is
        // suffixed, so "3" becomes "3号麦".
        if (item.getMicNum().equals("0")) {
            helper.setText(R.id.tv_mic_position, "主持人");
        } else {
            helper.setText(R.id.tv_mic_position, item.getMicNum() + "号麦");
        }
        ImageView ivMicStatus = helper.getView(R.id.iv_mic_status);
        // Only 1 counts as muted; every other value shows the open-mic icon.
        if (item.getIsMute() == 1) {
            ivMicStatus.setImageResource(R.mipmap.live_room_dialog_icon_closed_wheat);
        } else {
            ivMicStatus.setImageResource(R.mipmap.live_room_dialog_icon_wheat_opening);
        }
        helper.addOnClickListener(R.id.iv_mic_status);
        helper.addOnClickListener(R.id.iv_mic_close);
    }
}
