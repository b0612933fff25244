/*
 * Gives a pager-style RecyclerView layout a size and fade effect, where each child shrinks and
 * fades with its distance from the main position. The public constructors and the Builder gather
 * settings with defaults, and all of them end in one private constructor. That constructor hands
 * orientation and direction to AbstractViewPagerLayoutManager and stores the rest. The class
 * supplies the base class with the spacing between items, an offset ratio and a per-child
 * transform that sets scale and alpha.
 */
package com.normemex.voice.friend.ui.layoutmanager;

import android.content.Context;
import android.view.View;

public class ScaleLayoutManager extends AbstractViewPagerLayoutManager {


    public ScaleLayoutManager(Context context, int itemSpace) {
        this(new Builder(context, itemSpace));
    }

    public ScaleLayoutManager(Context context, int itemSpace, int orientation) {
        this(new Builder(context, itemSpace)
                .setOrientation(orientation));
    }

    public ScaleLayoutManager(Context context, int itemSpace, int orientation, boolean reverseLayout) {
        this(new Builder(context, itemSpace)
                .setOrientation(orientation)
                .setReverseLayout(reverseLayout));
    }

    /**
     * Reads every Builder field at this moment, so changes made to the builder afterwards do not
     * reach this manager.
     */
    public ScaleLayoutManager(Builder builder) {
        this(builder.context, builder.itemSpace, builder.minScale, builder.startAlpha, builder.endAlpha, builder.orientation, builder.distanceRatio, builder.offsetLimit, builder.maxVisibleCount, builder.reverseLayout);
    }


    /**
     * Max visible count and offset limit go through the base class setters, while the other five
     * values are stored directly, without the change checks of the public setters; the Builder has
     * already clamped the alphas.
     */
    private ScaleLayoutManager(Context context, int itemSpace, float minScale, float startAlpha, float endAlpha, int orientation, float distanceRatio, int offsetLimit, int maxVisibleCount, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setMaxVisibleCount(maxVisibleCount);
        setOffsetLimit(offsetLimit);
        this.itemSpace = itemSpace;
        this.minScale = minScale;
        this.distanceRatio = distanceRatio;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;


    }


    /**
     * 初始化时各item之间的间隔
     */
    private int itemSpace;


    /**
     * Item的最小缩放比例，默认0.8
     */
    private float minScale;


    private float distanceRatio;

    /**
     * Alpha of a child sitting exactly at the main position; the setters cut values above 1 down
     * to 1.
     */
    private float startAlpha;

    /**
     * Alpha reached once a child is one interval or more away; the setters raise values below 0 to
     * 0.
     */
    private float endAlpha;

    public int getItemSpace() {
        return itemSpace;
    }

    public float getMinScale() {
        return minScale;
    }


    public float getDistanceRatio() {
        return distanceRatio;
    }


    public float getStartAlpha() {
        return startAlpha;
    }

    public float getEndAlpha() {
        return endAlpha;
    }


    /**
     * 设置初始化时各item之间的间隔
     */
    public void setItemSpace(int itemSpace) {
        // Throws if the RecyclerView is computing a layout or scrolling, so settings cannot change
        // in the middle of a pass.
        assertNotInLayoutOrScroll(null);
        if (this.itemSpace == itemSpace) {
            return;
        }
        this.itemSpace = itemSpace;
        // Drops the attached children so they are built again with the new value; an unchanged
        // value returns early above and keeps them.
        removeAllViews();
    }

    /**
     * 设置Item的最小缩放比例
     */
    public void setMinScale(float minScale) {
        assertNotInLayoutOrScroll(null);
        if (this.minScale == minScale) {
            return;
        }
        this.minScale = minScale;
        removeAllViews();
    }

    public void setStartAlpha(float startAlpha) {
        assertNotInLayoutOrScroll(null);
        // Only the upper bound is clamped here; a negative start alpha is stored as given.
        if (startAlpha > 1) {
            startAlpha = 1;
        }

        if (this.startAlpha == startAlpha) {
            return;
        }
        this.startAlpha = startAlpha;
        // Alpha is set on each child during layout, so a layout pass is enough and the views are
        // kept, unlike for spacing or scale.
        requestLayout();
    }


    public void setEndAlpha(float endAlpha) {
        assertNotInLayoutOrScroll(null);
        // Only the lower bound is clamped; a value above 1 is kept.
        if (endAlpha < 0) {
            endAlpha = 0;
        }

        if (this.endAlpha == endAlpha) {
            return;
        }
        this.endAlpha = endAlpha;
        requestLayout();
    }


    public void setDistanceRatio(float distanceRatio) {
        assertNotInLayoutOrScroll(null);
        if (this.distanceRatio == distanceRatio) {
            return;
        }
        // Neither removes views nor requests a layout, unlike the other setters.
        this.distanceRatio = distanceRatio;
    }


    @Override
    protected float getItemInterval() {
        // Distance between neighbouring item positions, which is the gap plus the measured item
        // size: itemSpace 20 and decoratedMeasurement 300 give 320.
        return itemSpace + decoratedMeasurement;
    }


    @Override
    protected void applyItemTransform(View child, float offset) {
        // mainSpace is added only so that computeScale can subtract it again, so scale and alpha
        // both depend on the bare offset.
        float scale = computeScale(offset + mainSpace);
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(computeAlpha(offset));

    }

    /**
     * 根据偏移量，计算透明度
     */
    private float computeAlpha(float x) {
        x = Math.abs(x);
        // Linear fade from startAlpha at offset 0 to endAlpha at one interval: with start 1, end
        // 0.2 and interval 300, an offset of ±150 gives 1 - 0.8/300*150 = 0.6.
        float alpha = (endAlpha - startAlpha) / (float) interval * x + startAlpha;
        // At or beyond one interval the value is pinned to endAlpha; with an interval of 0 every
        // offset therefore yields endAlpha.
        alpha = x >= interval ? endAlpha : alpha;
        return alpha;
    }

    @Override
    protected float getOffsetRatio() {
        // Returns the reciprocal, so a ratio of 2 gives 0.5; a ratio of 0 would divide by zero, so
        // it maps to Float.MAX_VALUE instead.
        return distanceRatio == 0 ? Float.MAX_VALUE : 1 / distanceRatio;
    }

    /**
     * 根据偏移量，计算缩放倍数
     */

    private float computeScale(float x) {
        // Removes the mainSpace added by applyItemTransform, which leaves the distance from the
        // main position.
        x = Math.abs(x - mainSpace);
        float diff = x - decoratedMeasurement;
        // Distances beyond one item size are clamped, so the scale never drops below minScale.
        if (diff > 0) {
            x = decoratedMeasurement;
        }
        float ratio = x / decoratedMeasurement;

        // Linear between 1 at the main position and minScale one item size away: with size 200 and
        // minScale 0.8, a distance of 100 gives 1 - 0.5*0.2 = 0.9, and a distance of 300 is
        // clamped to give 0.8.
        return 1.0f - ratio * (1 - minScale);
    }

    public static class Builder {
        private static final float DEFAULT_MIN_SCALE = 0.8f;
        private static final float DEFAULT_MAX_SCALE = 1.0f;
        private static float DEFAULT_END_ALPHA = 1.0f;
        private static float DEFAULT_START_ALPHA = 1.0f;
        private Context context;

        private int itemSpace;
        private float minScale;
        private float distanceRatio;
        private float startAlpha;
        private float endAlpha;
        private int orientation;
        private boolean reverseLayout;
        private int maxVisibleCount;
        private int offsetLimit;

        /**
         * Defaults are orientation 0, minScale 0.8, distance ratio 1, both alphas 1 so that
         * nothing fades, no cap on the visible count, and offset limit -1.
         */
        public Builder(Context context, int itemSpace) {
            this.itemSpace = itemSpace;
            this.context = context;
            orientation = 0;
            minScale = DEFAULT_MIN_SCALE;
            distanceRatio = 1;
            startAlpha = DEFAULT_START_ALPHA;
            endAlpha = DEFAULT_END_ALPHA;
            reverseLayout = false;
            maxVisibleCount = Integer.MAX_VALUE;
            offsetLimit = -1;
        }


        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setReverseLayout(boolean reverseLayout) {
            this.reverseLayout = reverseLayout;
            return this;
        }

        public Builder setStartAlpha(float startAlpha) {
            // Same clamping as the manager's setter: only values above 1 are reduced, and
            // setEndAlpha below only raises negatives to 0.
            if (startAlpha > 1) {
                startAlpha = 1;
            }
            this.startAlpha = startAlpha;
            return this;
        }

        public Builder setEndAlpha(float endAlpha) {

            if (endAlpha < 0) {
                endAlpha = 0;
            }
            this.endAlpha = endAlpha;
            return this;
        }

        public Builder setDistanceRatio(float distanceRatio) {
            this.distanceRatio = distanceRatio;
            return this;
        }

        public Builder setOffsetLimit(int offsetLimit) {
            this.offsetLimit = offsetLimit;
            return this;
        }

        public Builder setMaxVisibleCount(int maxVisibleCount) {
            this.maxVisibleCount = maxVisibleCount;
            return this;
        }

        public ScaleLayoutManager build() {

            return new ScaleLayoutManager(this);
        }

    }
}
