/*
 * Lists share platforms as icon and name. The selected item shows at full opacity and the others
 * are dimmed to half.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.umeng.ShareBean;
import com.normemex.voice.liveroom.R;

/**
 * The platforms a radio host can share the broadcast to; the picked one is marked.
 */
public class ShareAdapter extends BaseQuickAdapter<ShareBean, BaseViewHolder> {

    public ShareAdapter(Context context) {
        super(R.layout.item_share_platform);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareBean item) {
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item.getShareIcon());
        helper.setText(R.id.tv_name, item.getShareName());
        // Selection is read from each ShareBean on every bind, so the list must be notified after
        // the flag changes.
        helper.getView(R.id.iv_icon).setAlpha(item.isSelection() ? 1f : 0.5f);
    }
}
