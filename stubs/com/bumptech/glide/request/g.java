// Stands in for the obfuscated Glide names the app calls (the served Glide 4.12 has readable names); each hands on to the real Glide.
package com.bumptech.glide.request;

/** Request options: d() crops the picture to a circle. */
public final class g {
    public final RequestOptions options;

    private g(RequestOptions options) {
        this.options = options;
    }

    public static g d() {
        return new g(RequestOptions.circleCropTransform());
    }
}
