// Stands in for SVGAPlayer's SVGACallback: onPause, onStep(frame, percent), onFinished, onRepeat.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();
    void onStep(int frame, double percentage);
    void onFinished();
    void onRepeat();
}
