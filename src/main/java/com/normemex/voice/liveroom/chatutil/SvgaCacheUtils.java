package com.normemex.voice.liveroom.chatutil;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the downloaded room animations (SVGA) are kept: one file per URL, named after its last
 * path segment.
 */
public final class SvgaCacheUtils {

    private SvgaCacheUtils() {
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "svga");
        dir.mkdirs();
        return dir;
    }

    public static String getFileName(String url) {
        if (url == null) return "";
        int slash = url.lastIndexOf('/');
        return slash >= 0 ? url.substring(slash + 1) : url;
    }

    public static InputStream getInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }
}
