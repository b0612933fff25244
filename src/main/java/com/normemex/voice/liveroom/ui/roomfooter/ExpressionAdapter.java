/*
 * Fills each cell of one expression page: the adapter inflates item_expression per item, and
 * convert writes the expression's name and loads its picture into the cell's image view.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.ExpressionEntity;

/**
 * One page of the expression panel: picture and name of each expression.
 */
public class ExpressionAdapter extends BaseQuickAdapter<ExpressionEntity, BaseViewHolder> {

    /**
     * Kept for the image loader, which is given this same context for every cell.
     */
    private final Context context;

    public ExpressionAdapter(Context context) {
        super(R.layout.item_expression);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpressionEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageLoader.getInstance().loadImage(context, item.getImage(), (ImageView) helper.getView(R.id.iv_emoj));
    }
}
