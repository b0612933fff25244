// Stands in for SVGAPlayer's SVGAParser (readable names).
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser extends g {
    public SVGAParser(Context context) { super(context); }

    public interface ParseCompletion extends g.c {
        void onComplete(SVGAVideoEntity videoItem);

        @Override
        default void onComplete(i videoItem) { onComplete((SVGAVideoEntity) videoItem); }
    }
}
