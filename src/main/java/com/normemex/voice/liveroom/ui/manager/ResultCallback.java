package com.normemex.voice.liveroom.ui.manager;

/**
 * The answer of a room session request: the data, or null when it was refused.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
