/*
 * Binds each function entry to a row that shows its icon, loaded from the entry's res value
 * through the shared ImageLoader, and its name.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.FuncResEntity;

public class RoomRIghtFuncAdapter extends BaseQuickAdapter<FuncResEntity, BaseViewHolder> {


    private Context context;

    public RoomRIghtFuncAdapter(Context context) {
        super(R.layout.item_live_room_dialog_setting, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FuncResEntity item) {
        ImageView iv_icon = helper.getView(R.id.iv_func);
        TextView tv_func = helper.getView(R.id.tv_name);

        // The icon and the label are both overwritten on every bind, so recycled rows need no
        // separate reset.
        ImageLoader.getInstance().loadIcon(context, item.getRes(), iv_icon);
        tv_func.setText(item.getName());

    }

}
