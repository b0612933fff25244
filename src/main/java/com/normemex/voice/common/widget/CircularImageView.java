/*
 * Clips the view to an oval through its outline. When the border colour is not fully transparent,
 * onDraw also strokes a ring over the drawn image. setBorderColor invalidates, so the ring changes
 * on the next draw.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a circle (avatars).
 */
public class CircularImageView extends AppCompatImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the full width and height, so a non-square view is clipped to an
                // ellipse, while the ring is still a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * Starts at 0, whose alpha is 0, so no ring is drawn until a colour is set.
     */
    private int borderColor;

    /** The colour of the ring drawn around the picture (transparent: none). */
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (android.graphics.Color.alpha(borderColor) == 0) return;
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(borderColor);
        // The 4 px stroke is centred on the path, so a radius 2 px short of half the smaller side
        // keeps it inside the view: a 100×100 view gets radius 48, and the stroke covers 46 to 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 2, paint);
    }
}
