package com.normemex.voice.liveroom.widget.svga;

/**
 * Told when an emoji animation has played out (onFinished, onPlayFinished) or could not play
 * (onCancelled, onPlayFailed); the host seat and the seats each take the pair they override.
 */
public interface SvgaPlayCallback {

    default void onFinished() {
    }

    default void onCancelled() {
    }

    default void onPlayFinished() {
    }

    default void onPlayFailed() {
    }
}
