// Stands in for SVGAPlayer's SVGACallback (readable step name; a() paused, b() finished, c() repeat).
package com.opensource.svgaplayer;

public interface SVGACallback extends c {
    void onStep(int frame, double percentage);

    @Override
    default void a(int frame, double percentage) { onStep(frame, percentage); }
}
