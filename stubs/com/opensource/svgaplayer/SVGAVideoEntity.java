// Stands in for SVGAPlayer's SVGAVideoEntity; every parsed clip is one of these.
package com.opensource.svgaplayer;

public class SVGAVideoEntity extends i {
    SVGAVideoEntity(String source) { super(source); }
}
