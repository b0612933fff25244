// Stands in for EasyPhotos under its obfuscated name (com.huantansheng.easyphotos.b_2): a(...) is createAlbum; hands on to EasyPhotos.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class b_2 {
    // createAlbum(activity, showCamera, engine)
    public static EasyPhotos.AlbumBuilder a(Activity activity, boolean showCamera, ImageEngine engine) {
        return EasyPhotos.createAlbum(activity, showCamera, engine);
    }
}
