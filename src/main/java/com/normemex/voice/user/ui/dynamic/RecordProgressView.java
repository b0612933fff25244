/*
 * Draws a red circular progress ring, fixed at 75dp square, whose arc grows clockwise from the top
 * as a recording runs. A ValueAnimator moves a value linearly from 0 to maxValue over the given
 * duration, and each update turns it into a 0–1 progress and redraws. startRecording starts the
 * animation (60 seconds by default), and resetProgress sets progress to 0 and cancels a running
 * animation.
 */
package com.normemex.voice.user.ui.dynamic;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.normemex.voice.common.utils.ScreenUtils;

public class RecordProgressView extends View {

    private Paint paint;
    private int strokeWidth;
    private float progress;
    /**
     * The animation runs from 0 to this value and is divided by it again, so the value cancels out
     * of the progress.
     */
    private int maxValue = 60;
    /**
     * 270 degrees is the top of the circle in Canvas angles, where 0 is the three o'clock position
     * and angles grow clockwise.
     */
    private float startAngle = 270;
    private float sweepAngle = 360;

    private int viewWidth;
    private int viewHeight;
    private float strokeInset;

    private RectF arcRect;
    private ValueAnimator animator;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
       strokeWidth= ScreenUtils.DpConverter.dp2px(context, 3.0F);
       viewWidth=ScreenUtils.DpConverter.dp2px(context, 75.0F);
       viewHeight=ScreenUtils.DpConverter.dp2px(context, 75.0F);

        // Half the stroke width, so the stroke stays inside the view; for example, a 3dp stroke at
        // density 2 is 6px, giving a 3px inset.
        strokeInset= (float) strokeWidth / 2;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FB5752"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        arcRect = new RectF();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        arcRect.set(strokeInset, strokeInset, viewWidth - strokeInset, viewHeight - strokeInset);
        // The measure specs are ignored, so the view is always 75dp square whatever its parent
        // asks for.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the arc rectangle from the actual laid-out size.
        arcRect.set(strokeInset, strokeInset, w - strokeInset, h - strokeInset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With progress 0.25 the sweep is 90 degrees, a quarter ring from the top to the three
        // o'clock position.
        canvas.drawArc(arcRect, startAngle, progress * sweepAngle, false, paint);
    }

    public void startRecording() {
        startAnimation();
    }

    public void startRecording(int duration) {
        animateProgress(duration);
    }

    private void animateProgress(int duration) {
        // The animator is created once and reused, so later calls restart the same 0–maxValue
        // animation.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(0f, maxValue);
        }
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // For example, a value of 30 gives 30 / 60 = 0.5, which draws a 180-degree half
                // ring.
                float targetProgress = value / maxValue;
                progress = targetProgress;
                invalidate();
            }
        });
        animator.start();
    }

    public void startAnimation() {
        // 60000 ms fills the full circle in 60 seconds.
        animateProgress( 60000);
    }
    public void resetProgress() {
        // Progress is set to 0 without calling invalidate, so the ring clears on the next draw.
        progress = 0;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
