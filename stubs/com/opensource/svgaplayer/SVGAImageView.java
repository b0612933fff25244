// Stands in for SVGAPlayer's SVGAImageView: an ImageView showing the clip's plain frame; a play lasts 1 s per loop, then reports finished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Runnable end = this::stopAnimation;
    private int loops;
    private boolean clearsAfterStop = true, animating;
    private FillMode fillMode = FillMode.Forward;
    private SVGACallback callback;

    public SVGAImageView(Context context) { super(context); }
    public SVGAImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setLoops(int loops) { this.loops = loops; }
    public void setClearsAfterStop(boolean clearsAfterStop) { this.clearsAfterStop = clearsAfterStop; }
    public void setFillMode(FillMode fillMode) { this.fillMode = fillMode; }
    public void setCallback(SVGACallback callback) { this.callback = callback; }
    public void setVideoItem(SVGAVideoEntity videoItem) { setVideoItem(videoItem, new SVGADynamicEntity()); }
    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) { setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem, dynamicItem)); }

    // Each click reports the click keys of the shown clip.
    public void setOnAnimKeyClickListener(SVGAClickAreaListener listener) {
        setOnClickListener(v -> {
            Drawable dr = getDrawable();
            if (dr instanceof SVGADrawable) for (String key : ((SVGADrawable) dr).dynamicItem.clickKeys) listener.onClick(key);
        });
    }

    public boolean isAnimating() { return animating; }

    public void startAnimation() {
        MAIN.removeCallbacks(end);
        animating = true;
        MAIN.postDelayed(end, 1000L * Math.max(1, loops));
    }

    // Reports finished (the frame is plain, so clearsAfterStop and fillMode change nothing seen).
    public void stopAnimation() {
        MAIN.removeCallbacks(end);
        if (!animating) return;
        animating = false;
        if (callback != null) callback.onFinished();
    }

    public enum FillMode { Backward, Forward }
}
