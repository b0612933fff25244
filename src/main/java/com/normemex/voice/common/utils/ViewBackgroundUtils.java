package com.normemex.voice.common.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Backgrounds drawn in code.
 */
public final class ViewBackgroundUtils {

    private ViewBackgroundUtils() {
    }

    /** A solid rounded rectangle of the colour, corners of radius px. */
    public static void setRoundBackground(View view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }
}
