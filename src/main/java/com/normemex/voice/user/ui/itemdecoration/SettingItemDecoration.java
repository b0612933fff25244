/*
 * Adds a gap of one raw pixel, not dp, below every settings row and nothing on other sides, so the
 * gap is thinner on denser screens.
 */
package com.normemex.voice.user.ui.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px gap under each settings row.
 */
public class SettingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }
}
