// Stands in for SVGAPlayer's SVGAParser (obfuscated): no decoding; reports each asset/URL/stream as a clip on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class g {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public g(Context context) {
    }

    public void a(String assetName, c callback) { complete(assetName, callback); }
    public void a(URL url, c callback) { complete(url.toString(), callback); }

    public void a(InputStream stream, String cacheKey, c callback, boolean closeStream) {
        if (closeStream) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        complete(cacheKey, callback);
    }

    private void complete(String source, c callback) { MAIN.post(() -> callback.onComplete(new SVGAVideoEntity(source))); }

    public interface c {
        void onComplete(i videoItem);
        void onError();
    }
}
