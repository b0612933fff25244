/*
 * Supplies the load-more footer for the SmartRefresh layout: a centred image that plays a frame
 * animation. The library drives it through state callbacks. The animation rewinds while the user
 * pulls up and plays while loading. onFinish reports failure by toast and sets the rebound delay.
 * With no more data the footer empties itself, and it rebuilds the image when the flag clears.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.normemex.voice.common.utils.AnimationUtils2;
import com.normemex.voice.common.utils.ToastUtils;

public class TomatoFooter extends LinearLayout implements RefreshFooter {

    /**
     * Shared by the first image and any image rebuilt in setNoMoreData, so start and stop in
     * onStateChanged act on whichever image is shown.
     */
    private AnimationDrawable animation;

    public TomatoFooter(Context context) {
        super(context);
        initView(context);
    }

    public TomatoFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // -1 is MATCH_PARENT; the image below uses -2, WRAP_CONTENT.
        setLayoutParams(new LayoutParams(-1, -1));
        ImageView loading = new ImageView(context);
        animation = AnimationUtils2.createFrameAnimation("refresh", 25, 27, context);
        loading.setImageDrawable(animation);
        addView(loading, new FrameLayout.LayoutParams(-2, -2));
        setGravity(Gravity.CENTER);
    }

    @NonNull
    @Override
    public View getView() {
        return this; // 真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate; //指定为平移，不能null
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (noMoreData) {
            // The loading image is removed while there is no more data and added back when the
            // flag is cleared.
            removeAllViews();
        } else if (getChildCount() == 0) {
            // Rebuilt only when the footer is empty, so clearing the flag twice still adds only
            // one image.
            ImageView loading = new ImageView(getContext());
            loading.setImageDrawable(animation);
            addView(loading, new FrameLayout.LayoutParams(-2, -2));
        }
        // Returns the flag it was given.
        return noMoreData;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) { //颜色变化
    }

    //<editor-fold desc="RefreshFooter">
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullUpToLoad:
                // Showing frame 0 before stopping resets the image for the next pull.
                animation.selectDrawable(0);
                animation.stop();
                break;
            case Loading: {
                animation.start();
                break;
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (!success) {
            // Only failures are reported; a successful load shows nothing.
            ToastUtils.show("加载失败");
        }
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }
    //</editor-fold>
}
