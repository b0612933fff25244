// Stands in for the obfuscated Glide names the app calls (the served Glide 4.12 has readable names); each hands on to the real Glide.
package com.bumptech.glide.request.b;

import com.bumptech.glide.request.transition.Transition;

/** The transition a loaded resource arrives with. */
public interface f<R> extends Transition<R> {
}
