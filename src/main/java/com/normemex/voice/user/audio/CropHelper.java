package com.normemex.voice.user.audio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.normemex.voice.common.widget.cache.CacheDirectory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Square crops of a picked photo through the system's crop screen.
 */
public class CropHelper {

    private static final String AUTHORITY = "com.normemex.voice.fileprovider";
    private static final CropHelper INSTANCE = new CropHelper();

    public static CropHelper getInstance() {
        return INSTANCE;
    }

    /** A new file in the image cache, shared through the app's file provider. */
    public Uri createCropUri(Activity activity) {
        File file = new File(CacheDirectory.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(activity, AUTHORITY, file);
    }

    public Uri createMediaUri(Activity activity) {
        return createCropUri(activity);
    }

    public Uri copyToPrivate(Activity activity, Uri shared, Uri output) throws IOException {
        return copyCropResult(activity, shared, output);
    }

    /** The crop request, or null when no app on the device can crop. */
    public Intent buildCropIntent(Uri source, Activity activity, Uri output, Uri shared) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent.resolveActivity(activity.getPackageManager()) == null ? null : intent;
    }

    /** Copies what the crop screen wrote into the shared uri to the output file. */
    public Uri copyCropResult(Activity activity, Uri shared, Uri output) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(shared);
             OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return output;
        }
    }
}
