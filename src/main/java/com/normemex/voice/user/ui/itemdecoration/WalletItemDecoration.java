package com.normemex.voice.user.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each tier of a recharge grid: half on every side, so neighbours are a full space apart.
 */
public class WalletItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public WalletItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
