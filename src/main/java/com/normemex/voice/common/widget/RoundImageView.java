/*
 * Clips the image to a rounded rectangle with a fixed 22 dp corner radius, converted to pixels,
 * and builds the outline from the size captured in onLayout.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.normemex.voice.common.utils.ScreenUtils;

/**
 * 圆角矩形
 */
public class RoundImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * 圆角半径大小
     */

    private int cornerRadius;

    /**
     * Cached in onLayout; zero until the first layout, which makes onDraw skip the clip.
     */
    float viewWidth, viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
        this.init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.init(context, attrs);

    }

    public RoundImageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    /**
     * Each constructor in the chain calls this, and every call sets the same radius.
     */
    private void init(Context context, AttributeSet attrs) {
        cornerRadius = ScreenUtils.Companion.dp2px(getContext(), 22);

        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so the view
        // draws in software there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    protected void onDraw(Canvas canvas) {
        // Clips only when the view is at least as wide as the radius and taller than it; for
        // example, with a 66 px radius a 50 px-high view draws unclipped.
        if (viewWidth >= cornerRadius && viewHeight > cornerRadius) {
            // Straight edges are joined by quadratic curves whose control points are the corners.
            Path path = new Path();
            path.moveTo(cornerRadius, 0);
            path.lineTo(viewWidth - cornerRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            path.lineTo(viewWidth, viewHeight - cornerRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

}
