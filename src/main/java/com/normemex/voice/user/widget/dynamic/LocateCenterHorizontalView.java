package com.normemex.voice.user.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that tells its adapter, after each scroll, which item stands at its centre.
 */
public class LocateCenterHorizontalView extends RecyclerView {

    /** Implemented by the adapter: hears for each shown item whether it is the centred one. */
    public interface CenterItemListener {
        View getCenterView();

        void onItemCentered(boolean isOnCenter, int position, RecyclerView.ViewHolder viewHolder, int offset);
    }

    public LocateCenterHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!(getAdapter() instanceof CenterItemListener)) {
            return;
        }
        int center = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.ViewHolder holder = getChildViewHolder(child);
            boolean onCenter = child.getLeft() <= center && child.getRight() > center;
            ((CenterItemListener) getAdapter()).onItemCentered(onCenter, holder.getAdapterPosition(), holder,
                    child.getLeft() + child.getWidth() / 2 - center);
        }
    }
}
