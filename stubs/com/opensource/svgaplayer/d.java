// Stands in for SVGAPlayer's SVGAClickAreaListener (obfuscated).
package com.opensource.svgaplayer;

public interface d {
    void a(String clickKey);
}
