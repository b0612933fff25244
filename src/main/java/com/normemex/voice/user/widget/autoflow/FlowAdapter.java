package com.normemex.voice.user.widget.autoflow;

import android.view.View;

import java.util.List;

/**
 * The items of a flow layout and the view of each.
 */
public abstract class FlowAdapter<T> {

    private final List<T> items;

    public FlowAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public abstract View getView(int index);
}
