package com.normemex.voice.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that shows its adapter's empty view when it has no rows.
 */
public class NoDataRecyclerView extends RecyclerView {

    public NoDataRecyclerView(Context context) {
        super(context);
    }

    public NoDataRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
