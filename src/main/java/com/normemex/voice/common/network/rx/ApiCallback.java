package com.normemex.voice.common.network.rx;

import com.normemex.voice.common.network.exception.ApiException;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one request: onSuccess with the parsed body, onFailure with the server's message and
 * code (-1 when the body could not be read), onNoNetWork when the server was not reached.
 */
public abstract class ApiCallback<T> extends DisposableObserver<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(String msg, int code);

    protected void onNoNetWork() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onFailure(e.getMessage(), ((ApiException) e).getCode());
        } else if (e instanceof IOException) {
            onNoNetWork();
        } else {
            onFailure(e.getMessage(), -1);
        }
    }

    @Override
    public void onComplete() {
    }
}
