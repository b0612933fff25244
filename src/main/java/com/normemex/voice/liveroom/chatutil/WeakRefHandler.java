/*
 * A Handler that holds its target through a WeakReference; getWeakTarget returns null once the
 * target is collected.
 */
package com.normemex.voice.liveroom.chatutil;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakRefHandler<T> extends Handler {
    protected WeakReference<T> weakTarget;

    public WeakRefHandler(T target) {
        this.weakTarget = new WeakReference(target);
    }

    public T getWeakTarget() {
        return this.weakTarget != null ? this.weakTarget.get() : null;
    }
}
