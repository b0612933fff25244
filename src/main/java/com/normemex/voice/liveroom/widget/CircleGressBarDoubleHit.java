/*
 * Draws a ring that shrinks from a start percentage to zero: startProgress animates progress down
 * over a time scaled to the start value, each frame redraws the arc from the top, and reaching
 * zero calls the callback. stopProgress clears the ring and ends any running animation;
 * startProgress calls it first.
 */
package com.normemex.voice.liveroom.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the combo ("double hit") button: it runs down from the given progress in three
 * seconds and then tells its callback.
 */
public class CircleGressBarDoubleHit extends View {

    public interface ProgressCallBack {
        void onProgressEnd();
    }

    /**
     * Time for a full ring of 100; smaller starts run proportionally shorter.
     */
    private static final long DURATION = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private ValueAnimator animator;
    private ProgressCallBack callBack;

    public CircleGressBarDoubleHit(Context context) {
        this(context, null);
    }

    public CircleGressBarDoubleHit(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.parseColor("#FFEA5E"));
    }

    public void setProgressCallBack(ProgressCallBack callBack) {
        this.callBack = callBack;
    }

    public void startProgress(float from) {
        stopProgress();
        animator = ValueAnimator.ofFloat(from, 0f);
        // From 50 the animation lasts 3000 × 50 / 100 = 1500 ms.
        animator.setDuration((long) (DURATION * from / 100f));
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
            if (progress <= 0f && callBack != null) callBack.onProgressEnd();
        });
        animator.start();
    }

    public void stopProgress() {
        if (animator != null) {
            // Listeners are removed first, so the cancelled animator has no listener left to set
            // progress or fire the callback.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The sweep is a share of 360 degrees starting at -90, the top: progress 25 draws a
        // quarter arc. Insetting by the stroke width keeps the stroke inside the view.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, paint);
    }
}
