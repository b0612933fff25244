package com.normemex.voice.user.audio;

/**
 * Two values in one int, as an event carries them: a two-bit mode in the top bits and a size (a
 * position) in the other thirty.
 */
public final class SpecUtils {

    private static final int MODE_SHIFT = 30;
    private static final int MODE_MASK = 0x3 << MODE_SHIFT;

    private SpecUtils() {
    }

    public static int makeSpec(int size, int mode) {
        return (mode << MODE_SHIFT) | (size & ~MODE_MASK);
    }

    public static int getMode(Integer spec) {
        return spec & MODE_MASK;
    }

    public static int getSize(Integer spec) {
        return spec & ~MODE_MASK;
    }
}
