/*
 * Lays the items out along one axis, each placed by the shared offset. Layout measures item 0 for
 * the item size, asks the subclass for the interval, centres mainSpace in the view and clamps the
 * offset, then calls fill. fill places item i at mainSpace + i·interval − offset, mirrored when
 * the layout is reversed. It skips items too far from the current one, items off screen, and items
 * beyond the visible count. Scrolling changes the offset and refills, while scrollToPosition sets
 * the offset and waits for the next layout.
 */
package com.normemex.voice.friend.ui.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out in a row (or column), one item interval apart, the current item centred at
 * mainSpace; scrolling moves them all by the scrolled offset. Subclasses give the interval and
 * transform each item by its distance from the centre.
 */
public abstract class AbstractViewPagerLayoutManager extends RecyclerView.LayoutManager {

    /** Width (or height) of an item, with its decorations. */
    protected float decoratedMeasurement;
    /** Distance between the starts of two neighbouring items. */
    protected float interval;
    /** Where the current item starts. */
    protected float mainSpace;
    /**
     * Compared only with RecyclerView.HORIZONTAL; any other value lays the items out vertically.
     */
    private final int orientation;
    private final boolean reverseLayout;
    /**
     * Counted in position order from 0 during fill, so with a small limit the lowest-numbered
     * visible items win.
     */
    private int maxVisibleCount = Integer.MAX_VALUE;
    /**
     * A negative value means no limit; otherwise items whose position differs from the current one
     * by more than this are skipped.
     */
    private int offsetLimit = -1;
    /** The scrolled distance: item i starts at mainSpace + i * interval - offset. */
    private float offset;

    public AbstractViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    protected abstract float getItemInterval();

    protected abstract void applyItemTransform(View child, float offset);

    protected float getOffsetRatio() {
        return 1f;
    }

    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
    }

    public void setOffsetLimit(int offsetLimit) {
        this.offsetLimit = offsetLimit;
    }

    /** The item nearest the centre. */
    public int getCurrentPosition() {
        // Guards an empty list and the division by zero before the first layout has set interval.
        if (getItemCount() == 0 || interval == 0) return 0;
        // For example, interval 200 and offset 250 give 1.25, which rounds to 1 and is then
        // clamped to a valid position.
        return Math.max(0, Math.min(getItemCount() - 1, Math.round(offset / interval)));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) {
            offset = 0;
            return;
        }
        // Only item 0 is measured, so every item is treated as having its size.
        View probe = recycler.getViewForPosition(0);
        measureChildWithMargins(probe, 0, 0);
        decoratedMeasurement = horizontal() ? getDecoratedMeasuredWidth(probe) : getDecoratedMeasuredHeight(probe);
        removeAndRecycleView(probe, recycler);
        interval = getItemInterval();
        // For example, a width of 1080 and an item of 600 give mainSpace 240, which centres the
        // current item.
        mainSpace = ((horizontal() ? getWidth() : getHeight()) - decoratedMeasurement) / 2;
        // Keeps the offset valid after the data changes; with 5 items and interval 200 it is
        // clamped to 0 to 800.
        offset = Math.max(0, Math.min(offset, (state.getItemCount() - 1) * interval));
        fill(recycler, state);
    }

    private boolean horizontal() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int current = getCurrentPosition();
        int limit = offsetLimit < 0 ? Integer.MAX_VALUE : offsetLimit;
        int shown = 0;
        for (int i = 0; i < state.getItemCount() && shown < maxVisibleCount; i++) {
            float itemOffset = i * interval - offset;
            // Skipped items are left out before shown is counted, so they don't use up
            // maxVisibleCount.
            if (Math.abs(i - current) > limit) continue;
            // A reversed layout mirrors items about mainSpace, so later positions go toward the
            // start.
            float start = mainSpace + (reverseLayout ? -itemOffset : itemOffset);
            int size = horizontal() ? getWidth() : getHeight();
            // Items lying wholly before the start or beginning past the end are not laid out.
            if (start + decoratedMeasurement < 0 || start > size) continue;
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (horizontal()) {
                int top = (getHeight() - h) / 2;
                // Items are centred on the cross axis.
                layoutDecoratedWithMargins(child, (int) start, top, (int) start + w, top + h);
            } else {
                int left = (getWidth() - w) / 2;
                layoutDecoratedWithMargins(child, left, (int) start, left + w, (int) start + h);
            }
            // The subclass gets the signed distance from the centre before any mirroring; 0 means
            // the item sits exactly at mainSpace.
            applyItemTransform(child, itemOffset);
            shown++;
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !horizontal();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int d, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || d == 0) return 0;
        // The pixel delta is divided by the ratio; a ratio of 2 moves the offset half as far as
        // the finger.
        float moved = d / getOffsetRatio();
        // Clamped so the offset never goes past the first or the last item.
        float target = Math.max(0, Math.min(offset + moved, (state.getItemCount() - 1) * interval));
        float done = target - offset;
        offset = target;
        fill(recycler, state);
        // Returns the pixels actually used, so RecyclerView can tell when an edge is reached. For
        // example, offset 780, max 800, d 50 and ratio 1 give target 800 and return 20.
        return moved == 0 ? 0 : Math.round(done * getOffsetRatio());
    }

    @Override
    public void scrollToPosition(int position) {
        // The offset is not clamped here; the layout this requests clamps it in onLayoutChildren.
        offset = position * interval;
        requestLayout();
    }
}
