package com.normemex.voice.livehall.ui.widget;

import android.content.Context;

/**
 * The hall banner's indicator: a rounded bar with the current page's part marked (the banner
 * library's line indicator).
 */
public class RoundLinesIndicator extends com.youth.banner.indicator.RoundLinesIndicator {

    public RoundLinesIndicator(Context context) {
        super(context);
    }
}
