package com.normemex.voice.common.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * Colours a part of a text.
 */
public final class TextHighlightUtils {

    private TextHighlightUtils() {
    }

    /** text with the first occurrence of part in the colour resource colorRes. */
    public static SpannableStringBuilder highlightText(Context context, String text, String part, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.indexOf(part);
        if (start >= 0 && !part.isEmpty()) {
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start,
                    start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
