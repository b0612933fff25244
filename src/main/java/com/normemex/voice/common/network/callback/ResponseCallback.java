package com.normemex.voice.common.network.callback;

/**
 * Result of a request that HttpHelper parses into a model.
 */
public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onFailure(String message);
}
