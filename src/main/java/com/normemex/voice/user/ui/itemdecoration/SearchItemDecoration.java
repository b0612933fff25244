package com.normemex.voice.user.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space to the right of and below each entry of a wrapping row of keywords.
 */
public class SearchItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SearchItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        outRect.bottom = space;
    }
}
