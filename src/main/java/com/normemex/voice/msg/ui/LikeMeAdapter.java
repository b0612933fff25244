/*
 * Binds each "liked me" entity to a list row: the avatar, the nickname, the constellation field as
 * the sign line, and a time text. The chat and ignore buttons are wired for child clicks.
 */
package com.normemex.voice.msg.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.msg.R;
import com.normemex.voice.msg.data.model.LikeMeEntity;

public class LikeMeAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be LikeMeEntity; any other type fails this cast.
        bindEntity(helper, (LikeMeEntity) item);
    }

    public LikeMeAdapter() {
        // Starts with no data; rows arrive later through replaceData.
        super(R.layout.like_me_list_item, null);
    }

    protected void bindEntity(BaseViewHolder holder, LikeMeEntity entity) {
        ImageView iv_like_me_headimg = (ImageView) holder.getView(R.id.iv_like_me_headimg);
        TextView tv_like_me_name = (TextView) holder.getView(R.id.tv_like_me_name);
        TextView tv_like_me_sign = (TextView) holder.getView(R.id.tv_like_me_sign);
        TextView tv_like_me_timer = (TextView) holder.getView(R.id.tv_like_me_timer);
        // Registering these ids lets the adapter's child-click listener receive taps on the chat
        // and ignore buttons.
        holder.addOnClickListener(R.id.tv_like_me_chat);
        holder.addOnClickListener( R.id.tv_like_me_ignore);
        LikeMeEntity.DataBean data = entity.getData();
        ImageLoader.getInstance().displayImage(mContext, data.getHeadimage(), iv_like_me_headimg);
        tv_like_me_name.setText(data.getNickName());
        tv_like_me_sign .setText(data.getConstellation());
        try {
            // The duration string is read as seconds and scaled to milliseconds, for example "90"
            // gives 90000. A null or non-numeric value is caught and leaves the timer text
            // unchanged.
            tv_like_me_timer .setText(TimeUtils.formatter.formatDuration(Long.valueOf(data.getDuration()) * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

}
