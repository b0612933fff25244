// Stands in for SVGAPlayer's SVGACallback (obfuscated): a() paused, a(frame, percent) step, b() finished, c() repeat.
package com.opensource.svgaplayer;

public interface c {
    void a();
    void a(int frame, double percentage);
    void b();
    void c();
}
