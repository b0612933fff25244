// Stands in for SVGAPlayer's SVGADrawable (obfuscated): holds the clip and draws a plain (empty) frame.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class e extends Drawable {
    public final SVGAVideoEntity videoItem;
    public final f dynamicItem;

    public e(SVGAVideoEntity videoItem) { this(videoItem, new f()); }

    public e(SVGAVideoEntity videoItem, f dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() { return PixelFormat.TRANSPARENT; }
}
