/*
 * An ImageSpan centered vertically on the text line. getSize reports the drawable width as the
 * span's advance and rewrites the line's font metrics to fit the drawable. draw translates the
 * canvas so the drawable sits midway between the line's top and bottom. With matchTextSize, both
 * methods first resize the drawable to a square of the current text size.
 */
package com.normemex.voice.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的ImageSpan，可选让图片大小与文字大小一致
 */
public class SizedImageSpan extends ImageSpan {

    /**
     * Set only through the four-argument resource constructor; every other constructor keeps the
     * drawable's own bounds.
     */
    private boolean matchTextSize=false;
    public SizedImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public SizedImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public SizedImageSpan(Context context, int resourceId, int verticalAlignment, boolean matchTextSize) {
        super(context, resourceId, verticalAlignment);
        this.matchTextSize=matchTextSize;
    }

    public SizedImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public SizedImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public SizedImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public SizedImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public SizedImageSpan(Drawable b) {
        super(b);
    }

    public SizedImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public SizedImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public SizedImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d != null) {
            // Bounds are reset before being read. With a text size of 42, the drawable becomes
            // 42x42 and the advance is 42.
            if (matchTextSize&&paint!=null){
                d.setBounds(0,0, (int) paint.getTextSize(), (int) paint.getTextSize());
            }
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // With a font height of 50 and a drawable height of 42: top = 21 - 12 = 9 and
                // bottom = 21 + 12 = 33. The ascent becomes -33 and the descent 9, a band as tall
                // as the drawable whose middle sits a quarter font height above the baseline.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b!=null){
            if (matchTextSize&&paint!=null){
                b.setBounds(0,0, (int) paint.getTextSize(), (int) paint.getTextSize());
            }
            canvas.save();
            Rect rect = b.getBounds();
            // Centers the drawable within the line's top..bottom. For example, top 0, bottom 60
            // and drawable height 42 give an offset of 9.
            int transY = ((bottom - top) - rect.bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }
}
