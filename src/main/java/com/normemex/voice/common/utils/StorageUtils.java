package com.normemex.voice.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: downloaded resources (cache), gift pictures, other files.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static File getCacheDir(Context context) {
        return dir(context.getCacheDir(), "res");
    }

    public static File getGiftDir(Context context) {
        return dir(context.getFilesDir(), "gift");
    }

    public static File getFileDir(Context context) {
        return dir(context.getFilesDir(), "file");
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }
}
