// Stands in for SVGAPlayer's SVGADrawable.
package com.opensource.svgaplayer;

public class SVGADrawable extends e {
    public SVGADrawable(SVGAVideoEntity videoItem) { super(videoItem); }

    SVGADrawable(SVGAVideoEntity videoItem, f dynamicItem) { super(videoItem, dynamicItem); }
}
