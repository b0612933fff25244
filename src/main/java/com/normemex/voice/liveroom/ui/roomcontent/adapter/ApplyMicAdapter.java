/*
 * Binds each row of the apply-to-mic list: avatar and nickname, or a fixed mystery name and
 * bundled avatar when stealth is 1, plus a status icon and a click target on the up-mic button. A
 * full bind always resets the status icon to the apply image and stops any running animation. A
 * bind with a non-empty payload does none of that: it only swaps the icon to the connecting image
 * and spins it. Callers can therefore notify an item change with any payload to show the
 * connecting state without rebinding the row.
 */
package com.normemex.voice.liveroom.ui.roomcontent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.ApplyMicEntity;

import java.util.List;

public class ApplyMicAdapter extends BaseQuickAdapter<ApplyMicEntity.ListBean, BaseViewHolder> {
    
    /**
     * Used for image loading, set once by the constructor.
     */
    private Context context;
    
    public ApplyMicAdapter(Context context) {
        // Starts with no data; rows come from data set on the adapter later.
        super(R.layout.dialog_mai_order_apply_recycler_item, null);
        this.context = context;
    }
    
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // All binds, with or without payload, pass through showConnectingAnimation, which decides
        // between a full bind and the animation-only update.
        showConnectingAnimation(holder, position, payloads);
    }
    
    /**
     * 连接中动画
     */
    public void showConnectingAnimation(BaseViewHolder helper, int position, List<Object> payloads) {
        // With no payload this falls back to the two-argument onBindViewHolder, which ends in
        // convert and so in bindApplyMic.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(helper, position);
        } else {
            ImageView ivAnim = helper.getView(R.id.iv_mic_status);
            ivAnim.setImageResource(R.mipmap.ic_live_room_mic_state_connecting);
            // Pivots on the icon's centre (0.5, 0.5 of its own size), turns once per 1000 ms and
            // repeats until clearAnimation in bindApplyMic stops it.
            Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            ivAnim.startAnimation(rotateAnimation);
        }
    }
    
    @Override
    protected void convert(BaseViewHolder helper, ApplyMicEntity.ListBean entity) {
        bindApplyMic(helper, entity);
    }
    
    protected void bindApplyMic(BaseViewHolder helper, ApplyMicEntity.ListBean item) {
        // A null item returns before touching the views, so the row keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }
        ImageView headView = helper.getView(R.id.iv_head);
        ImageView ivMicStatus = helper.getView(R.id.iv_mic_status);
        //head image
        if (item.getStealth() == 1) {
            helper.setText(R.id.tv_nick_name, "神秘人");
            ImageLoader.getInstance().loadResource(context, R.mipmap.icon_head_image_shenmiren, headView);
        } else {
            // An empty head image or nickname leaves that view unchanged.
            if (!TextUtils.isEmpty(item.getHeadimage())) {
                ImageLoader.getInstance().loadHeadImage(context, item.getHeadimage(), headView);
            }
            //nickname
            if (!TextUtils.isEmpty(item.getNickname())) {
                helper.setText(R.id.tv_nick_name, item.getNickname());
            }
        }
        ivMicStatus.setImageResource(R.mipmap.ic_live_room_mic_state_apply);
        // Stops a rotation left over from a payload bind, since row views are recycled.
        ivMicStatus.clearAnimation();
        helper.addOnClickListener(R.id.iv_up_mic);
    }
}
