/*
 * Draws dividers in a RecyclerView, using the theme's listDivider drawable or one passed to
 * setDivider. getItemOffsets reserves the space and onDraw paints into it, and both apply the same
 * rule. In vertical mode only adapter positions 3, 6, 9 and so on get a divider under them. In
 * horizontal mode every child gets one at its right edge. With no drawable, neither method
 * reserves space nor draws anything.
 */
package com.normemex.voice.user.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.common.utils.LogUtils;

public class MineItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Log tag for the missing-attribute warning.
     */
    private static final String TAG = "DividerItem";

    /**
     * Current orientation. Either {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    private int orientation;

    /**
     * Theme attribute read at construction to get the default drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    public static final int VERTICAL = LinearLayout.VERTICAL;

    private Drawable mDivider;

    /**
     * Reused for each child's decorated bounds, so drawing allocates no Rect per frame.
     */
    private final Rect mBounds = new Rect();

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link LinearLayoutManager}.
     *
     * @param context Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public MineItemDecoration(Context context, int orientation) {
        // A null drawable is allowed here and only logged; it turns off drawing and offsets until
        // setDivider supplies one.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        if (mDivider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // The TypedArray must be recycled once the drawable has been read.
        a.recycle();
        // Validates the orientation; an invalid value throws before the decoration can be used.
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    public void setDivider(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager there are no laid-out children to decorate.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Save and restore bracket the clip, so the padding clip does not leak into later drawing
        // on the same canvas.
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding the divider spans only the content width and is clipped to the padded
        // area; otherwise it runs the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Position 0 is excluded, so the first divider sits under position 3. A child being
            // removed reports NO_POSITION (-1), which leaves a remainder of -1 and gets no
            // divider.
            View child = parent.getChildAt(i);
            // Only every third item gets a divider
            if (parent.getChildAdapterPosition(child) % 3 == 0 && parent.getChildAdapterPosition(child) != 0) {
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // The bottom follows translationY, so dividers move with animating items. The band
                // sits inside the reserved bottom offset: bounds bottom 300 and intrinsic height 2
                // give a band from 298 to 300.
                final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Every child gets a divider here, matching the unconditional right offset in
            // getItemOffsets.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final int right = mBounds.right + Math.round(child.getTranslationX());
            // The band ends at the right edge: right 480 and intrinsic width 1 draw from 479 to
            // 480.
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No drawable means no reserved space, matching onDraw drawing nothing.
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == VERTICAL) {
            // The adapter position decides, not the child index, so the pattern stays fixed while
            // scrolling. Positions 3, 6 and 9 get bottom space equal to the divider height; all
            // others get none.
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            LogUtils.debug("ppppp","childAdapterPosition = "+ childAdapterPosition);
            if (childAdapterPosition % 3 == 0 && childAdapterPosition != 0) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            // Horizontal lists reserve the divider width on the right of every item.
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

}
