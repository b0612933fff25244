// Stands in for SVGAPlayer's SVGAClickAreaListener.
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {
    void onClick(String clickKey);
}
