package com.normemex.voice.user.utils;

import com.normemex.voice.user.audio.SpecUtils;

/**
 * Numbers carried by events.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** The position an event's int carries (its mode bits dropped, see SpecUtils). */
    public static int toInt(Integer value) {
        return SpecUtils.getSize(value);
    }
}
