// Stands in for SVGAPlayer's SVGAVideoEntity: a parsed clip (not decoded here; only its source is kept).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final String source;

    SVGAVideoEntity(String source) { this.source = source; }
}
