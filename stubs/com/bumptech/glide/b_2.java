// Stands in for the obfuscated Glide names the app calls (the served Glide 4.12 has readable names); each hands on to the real Glide.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.a.n;
import com.bumptech.glide.request.g;

/** Glide: c(context) is with(context). */
public final class b_2 {
    private b_2() {
    }

    public static Requests c(Context context) {
        return new Requests(Glide.with(context));
    }

    /** The request manager: h() asks for a bitmap. */
    public static final class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        public Builder<Bitmap> h() {
            return new Builder<>(manager.asBitmap());
        }
    }

    /** A request: b(url) loads, a(options) applies, a(target) starts it into the target. */
    public static final class Builder<T> {
        private RequestBuilder<T> request;

        Builder(RequestBuilder<T> request) {
            this.request = request;
        }

        public Builder<T> b(String url) {
            request = request.load(url);
            return this;
        }

        public Builder<T> a(g options) {
            request = request.apply(options.options);
            return this;
        }

        public <Y extends n<T>> Y a(Y target) {
            return request.into(target);
        }
    }
}
