/*
 * Binds each visitor row: avatar, nickname and the visit time shown as month-day hour:minute.
 */
package com.normemex.voice.user.ui.dynamic.adapter;

import android.text.format.DateFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.HomeViewerEntity;

/**
 * The visitors of my page: who and when.
 */
public class HomeViewerAdapter extends BaseQuickAdapter<HomeViewerEntity, BaseViewHolder> {

    public HomeViewerAdapter() {
        super(R.layout.item_home_viewer, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeViewerEntity item) {
        ImageLoader.getInstance().loadAvatar(mContext, item.getHeadimage(), helper.getView(R.id.iv_head), 80);
        helper.setText(R.id.tv_nick_name, item.getNickname());
        // access_time is multiplied by 1000 because DateFormat.format takes milliseconds, so the
        // field is read as seconds. The time is shown in the device's time zone.
        helper.setText(R.id.tv_time, DateFormat.format("MM-dd HH:mm", item.getAccess_time() * 1000));
    }
}
