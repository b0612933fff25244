/*
 * Three constructors over ImageSpan. The two that take no alignment place the picture on the
 * bottom of the line.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

/**
 * A picture (level badge, gift, tag) inside a line of text.
 */
public class BitmapImageSpan extends ImageSpan {

    public BitmapImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM);
    }

    public BitmapImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    public BitmapImageSpan(Context context, int resId) {
        // The resource is decoded into a new Bitmap on every call, so spans built in a loop each
        // carry their own decoded copy.
        super(context, BitmapFactory.decodeResource(context.getResources(), resId), DynamicDrawableSpan.ALIGN_BOTTOM);
    }
}
