package com.normemex.voice.liveroom.widget.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.normemex.voice.common.data.model.UserEntity;

/**
 * Plays a gift's effect (SVGA, an asset name or a URL) once over the room; the receiver it is
 * for is not drawn on it.
 */
public class CustomSVGAView extends EmojSVGAView {

    public CustomSVGAView(Context context) {
        super(context);
    }

    public CustomSVGAView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String url, UserEntity entity) {
        play(url);
    }

    public void release() {
        setSvgaPlayCallback(null);
        stopPlay();
    }
}
