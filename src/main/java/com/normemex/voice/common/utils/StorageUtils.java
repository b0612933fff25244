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

    /** The downloaded gift pictures' folder, as the room chat reads them: the resource cache. */
    public static File getFileDir(Context context) {
        return getCacheDir(context);
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }
}
