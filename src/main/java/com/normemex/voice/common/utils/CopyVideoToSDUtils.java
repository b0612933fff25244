package com.normemex.voice.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its video clips.
 */
public final class CopyVideoToSDUtils {

    private CopyVideoToSDUtils() {
    }

    /**
     * The noble car clips, as the home screen copies them from the app's resources (the app's own
     * files when there is no external storage).
     */
    public static File getPrivateVideoCacheDirFile(Context context) {
        File dir = MediaFileUtils.getVideoCacheDir(context);
        return dir != null ? dir : context.getFilesDir();
    }
}
