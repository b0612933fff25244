/*
 * Colours text with a gradient from startColor at the top to endColor over one text height and,
 * when outline is set, switches the paint to a 2-pixel stroke so only glyph outlines show; it
 * changes the paint only, not the layout.
 */
package com.normemex.voice.liveroom.widget.span;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Text in a vertical gradient from startColor to endColor, drawn as an outline when outline is
 * true.
 */
public class GradientOutlineSpan extends CharacterStyle implements UpdateAppearance {

    private final int startColor;
    private final int endColor;
    private final boolean outline;

    public GradientOutlineSpan(int startColor, int endColor, boolean outline) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.outline = outline;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Descent minus ascent is the full text height, since ascent is negative; REPEAT tiles the
        // gradient beyond that band.
        tp.setShader(new LinearGradient(0, 0, 0, tp.descent() - tp.ascent(), startColor, endColor, Shader.TileMode.REPEAT));
        if (outline) {
            tp.setStyle(Paint.Style.STROKE);
            tp.setStrokeWidth(2);
        }
    }
}
