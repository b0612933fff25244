// Stands in for the obfuscated Glide names the app calls (the served Glide 4.12 has readable names); each hands on to the real Glide.
package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.b.f;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** A simple target: hears the loaded resource (onResourceReady) or the failure (onLoadFailed). */
public abstract class n<Z> extends CustomTarget<Z> {

    public abstract void onResourceReady(Z resource, f<? super Z> transition);

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        onResourceReady(resource, transition == null ? null : transition::transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
