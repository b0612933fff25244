package com.normemex.voice.common.widget.cache;

import com.normemex.voice.common.base.AppMemContext;

import java.io.File;

/**
 * Where the app keeps temporary images (photos taken, crops).
 */
public final class CacheDirectory {

    private CacheDirectory() {
    }

    public static File getCacheDir() {
        File dir = new File(AppMemContext.appContext.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    public static File getDirectory() {
        return getCacheDir();
    }
}
