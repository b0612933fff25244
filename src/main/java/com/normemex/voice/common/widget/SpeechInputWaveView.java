/*
 * Draws two concentric translucent rings that grow and fade over five frames, then snap back,
 * redrawing every 110 ms while started. onSizeChanged sets the ring spacing and fills the ring
 * array. start and stop only toggle whether onDraw schedules the next frame.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.normemex.voice.common.utils.LogUtils;

/**
 * Description:	声音提示波纹
 * 
 */

public class SpeechInputWaveView extends View {

	private WaveCircle[] circles = new WaveCircle[2];
	private int frameCounter;
	private int stepFrames = 5;
	/**
	 * A tenth of the smaller side, so a 200 x 200 view gives 20; it is also the gap between the
	 * rings and their growth over one cycle.
	 */
	private int baseRadius;
	private Paint paint;
	private int waveColor = 0x26ffffff;
    private boolean stopped = true;

	public SpeechInputWaveView(Context context) {
		this(context, null);
	}

	public SpeechInputWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			baseRadius = Math.min(w, h) / 10;

			LogUtils.debug("SpeechInputWaveView","onSizeChanged: 2020/4/7"+baseRadius);

			resetCircles();
		}
	}

	private void resetCircles() {
		WaveCircle circle1 = new WaveCircle();
		// Integer math: with baseRadius 20 this is 255 / 20 = 12, times 19 = 228, so the outer
		// ring starts slightly fainter than the inner one at 255.
		circle1.setAlpha(255 / baseRadius * (baseRadius - 1));
		circle1.setRadius(getWidth() / 2 - baseRadius);
		circle1.setColor(waveColor);
		circles[0] = circle1;

		WaveCircle circle2 = new WaveCircle();
		circle2.setAlpha(255);
		circle2.setRadius(circle1.getRadius() - baseRadius);
		circle2.setColor(waveColor);
		circles[1] = circle2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < circles.length; i++) {
			WaveCircle circle = circles[i];
			paint.setColor(circle.getColor());
			// Paint alpha is set after the color, so the alpha byte of waveColor is replaced by
			// the ring's own alpha.
			paint.setAlpha(circle.getAlpha());
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, circle.getRadius(), paint);

			// Each frame the alpha drops by 255 / 6 = 42 and the radius grows by baseRadius / 5;
			// with baseRadius 20 the inner ring is drawn at 60, 64, 68, 72 and 76 before the
			// reset.
			circle.setAlpha(circle.getAlpha() - (255 / (stepFrames + 1)));
			circle.setRadius(circle.getRadius() + baseRadius / stepFrames);
		}
		frameCounter++;
		// After five drawn frames both rings return to their start values; setColor takes effect
		// only here, because each ring keeps its own color.
		if (frameCounter == stepFrames) {
			circles[0].setAlpha(255 / baseRadius * (baseRadius - 1));
			circles[0].setRadius(getWidth() / 2 - baseRadius);
			circles[0].setColor(waveColor);

			circles[1].setAlpha(255);
			circles[1].setRadius(circles[0].getRadius() - baseRadius);
			circles[1].setColor(waveColor);
			frameCounter = 0;
		}

        // stop takes effect at the next draw, which then posts no further frame.
        if (!stopped) {
            postInvalidateDelayed(110);
        }
	}

	public void setColor(int waveColor) {
		this.waveColor = waveColor;
	}

    public void stop() {
        stopped = true;
    }
    public void start() {
        stopped = false;
        invalidate();
    }

    public boolean isRunning() {
        return !stopped;
    }
	class WaveCircle {
		private float radius;
		private int alpha;
		private int color;

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public float getRadius() {
			return radius;
		}

		public void setRadius(float radius) {
			this.radius = radius;
		}

		public int getAlpha() {
			return alpha;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}
	}

}
