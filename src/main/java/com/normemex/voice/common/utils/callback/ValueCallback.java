/*
 * Callback receiving typed results through onResult and an end signal through onComplete.
 */
package com.normemex.voice.common.utils.callback;

public interface ValueCallback<T> {

    void onResult(T param);

    void onComplete();
}
