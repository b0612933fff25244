/*
 * Pads every side of each grid item by half the given space.
 */
package com.normemex.voice.user.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the items of a price grid.
 */
public class WalletItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public WalletItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Neighbouring halves add up to one full space between items, while the grid's outer edge
        // gets only half. Integer division drops an odd pixel: space 15 gives 7 per side and 14
        // between items.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
