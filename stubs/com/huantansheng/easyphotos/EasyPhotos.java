// Stands in for EasyPhotos (the photo album library, not served by a registry): createAlbum gives
// the builder (setFileProviderAuthority, setCount, filter, start, and the two boolean setters a
// and d under their obfuscated names as the app calls them); the album is the device stand-in
// device.PhotoDeviceActivity, which hands back the picture the run provides.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /** The result extra: an ArrayList of Photo. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean camera, ImageEngine engine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private int count = 1;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
        }

        /** The file provider's authority. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        /** How many pictures may be picked. */
        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        /** Whether the original-size option shows. */
        public AlbumBuilder a(boolean showOriginal) {
            return this;
        }

        /** Whether videos are offered. */
        public AlbumBuilder d(boolean video) {
            return this;
        }

        /** Which kinds are offered ("video": videos only). */
        public AlbumBuilder filter(String[] types) {
            return this;
        }

        /** Opens the album; the pictures come back to onActivityResult with requestCode. */
        public void start(int requestCode) {
            Intent intent = new Intent(activity, device.PhotoDeviceActivity.class)
                    .setAction(device.PhotoDeviceActivity.ACTION_ALBUM)
                    .putExtra("count", count);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
