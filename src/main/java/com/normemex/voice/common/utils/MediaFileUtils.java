package com.normemex.voice.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileUtils {
    /**
     * Copy the resource given by the input Uri to an mp4 file in the video cache directory.
     *
     * @param context  The context is used to create an InputStream for the given input Uri.
     * @param inputUri The Uri that points to the location of the resource we want to copy.
     * @param name     The file name of the copy, without the ".mp4" extension.
     * @return The Uri of the output file, or null when the copy failed.
     * @throws NullPointerException When the output Uri is null.
     */
    public static Uri copyUriToVideoFile(Context context, Uri inputUri, String name) throws NullPointerException {
        // When external storage is not mounted, videoPath is null, so the app's files directory
        // is used instead, the folder CopyVideoToSDUtils reads the clips from then.
        File videoPath = getVideoCacheDir(context);
        if (videoPath == null) {
            videoPath = context.getFilesDir();
        }
        Uri outputUri = Uri.parse("file://" + new File(videoPath, name + ".mp4").toString());

        if (outputUri == null) {
            throw new NullPointerException("Output Uri is null - cannot copy image");
        }

        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(inputUri);
            if (inputStream == null) {
                throw new NullPointerException("InputStream for given input Uri is null");
            }

            // The output file is opened only after the input is checked, so an existing file of
            // that name is kept when the input cannot be opened.
            outputStream = new FileOutputStream(new File(outputUri.getPath()));

            byte[] buffer = new byte[1024];
            int length;
            // Stops at end of stream (-1) and also on a zero-length read.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Throwable e) {
            // A failed copy leaves no partial file behind.
            if (outputStream != null) new File(outputUri.getPath()).delete();
            outputUri = null;
        } finally {
            // Each stream is closed in its own try, so a failing close does not stop the other
            // stream from closing.
            if (outputStream != null && outputStream instanceof Closeable) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null && inputStream instanceof Closeable) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return outputUri;
    }

    /**
     * 获取录像缓存地址
     */
    public static File getVideoCacheDir(Context context) {
        File cache = null;
        if (isExternalStorageMounted()) {
            // The leading '/' in the child name still resolves under the parent, giving
            // .../Movies/u_cache/mp4/car.
            cache = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "/u_cache/mp4/car");
            if (!cache.exists()) {
                cache.mkdirs();
            }
        }
        return cache;
    }


    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
