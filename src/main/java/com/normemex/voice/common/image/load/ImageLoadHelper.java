/*
 * Gives one shared instance with two shortcuts: loadAvatar passes a URL to ImageLoader's plain
 * loadImage, without a circle crop, and loadResource loads an int resource id through Glide into
 * the view.
 */
package com.normemex.voice.common.image.load;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.normemex.voice.common.image.loader.ImageLoader;

/**
 * Avatars in lists and local pictures, through the app's image loader.
 */
public class ImageLoadHelper {

    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    public void loadAvatar(Context context, String url, ImageView view) {
        ImageLoader.getInstance().loadImage(context, url, view);
    }

    public void loadResource(Context context, int res, ImageView view) {
        Glide.with(context).load(res).into(view);
    }
}
