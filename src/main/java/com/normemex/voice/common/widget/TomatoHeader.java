/*
 * Supplies the pull-to-refresh header for the SmartRefresh layout: a centred image that plays a
 * frame animation, built the same way as the matching footer. The animation rewinds to its first
 * frame while the user pulls down and plays during refreshing. onFinish shows a toast for success
 * or failure and asks the layout to wait 500 ms before springing back.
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

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.normemex.voice.common.utils.AnimationUtils2;
import com.normemex.voice.common.utils.ToastUtils;

public class TomatoHeader extends LinearLayout implements RefreshHeader {
    /**
     * Created once in initView; onStateChanged starts and stops it.
     */
    private AnimationDrawable animation;

    public TomatoHeader(Context context) {
        super(context);
        initView(context);
    }

    public TomatoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // -1 is MATCH_PARENT for this header; the image gets -2, WRAP_CONTENT, and is centred by
        // the gravity set below.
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
    public void setPrimaryColors(@ColorInt int... colors) { //颜色变化
    }

    //<editor-fold desc="RefreshHeader">
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, @NonNull RefreshState newState) {
        // Other states leave the animation as it is, so it keeps running until the next pull-down
        // resets it.
        switch (newState) {
            case PullDownToRefresh:
                animation.selectDrawable(0);
                animation.stop();
                break;
            case Refreshing:
                animation.start();
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Unlike the footer, the header shows a toast on success as well as on failure.
        if (success) {
            ToastUtils.show("刷新成功");
        } else {
            ToastUtils.show("刷新失败");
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
