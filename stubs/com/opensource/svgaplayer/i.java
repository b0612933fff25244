// Stands in for SVGAPlayer's SVGAVideoEntity under its obfuscated name: a parsed clip (not decoded here; only its source is kept).
package com.opensource.svgaplayer;

public class i {
    public final String source;

    i(String source) { this.source = source; }
}
