/*
 * Colors the characters a span covers with a vertical gradient from startColor to endColor.
 */
package com.normemex.voice.liveroom.widget.span

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class GradientTextSpan(val startColor: Int, val endColor: Int) :
    CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        // The gradient runs from y=0 over one line height, descent minus ascent. REPEAT tiles it
        // further down the text.
        tp.shader = LinearGradient(
            0f,
            0f,
            0f,
            tp.descent() - tp.ascent(),
            startColor,
            endColor,
            Shader.TileMode.REPEAT
        )
    }
}
