// Stands in for SVGAPlayer's SVGAParser: no decoding; reports each asset/URL/stream as a clip on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(String assetName, ParseCompletion callback) { complete(assetName, callback); }
    public void parse(URL url, ParseCompletion callback) { complete(url.toString(), callback); }

    public void parse(InputStream stream, String cacheKey, ParseCompletion callback, boolean closeStream) {
        if (closeStream) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        complete(cacheKey, callback);
    }

    /**
     * Never decodes or calls onError, unlike SVGAPlayer, which decodes the source and reports bad
     * input through onError.
     */
    private void complete(String source, ParseCompletion callback) { MAIN.post(() -> callback.onComplete(new SVGAVideoEntity(source))); }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);
        void onError();
    }
}
