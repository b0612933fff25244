package com.normemex.voice.common.image.load;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.normemex.voice.common.image.loader.ImageLoader;

/**
 * Head images and local pictures; hands on to ImageLoader.
 */
public class ImageLoadHelper {

    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    public void loadAvatar(Context context, String url, ImageView view) {
        ImageLoader.getInstance().loadAvatar(context, url, view, view.getLayoutParams() == null ? 120 : Math.max(1, view.getLayoutParams().width));
    }

    public void loadResource(Context context, int res, ImageView view) {
        Glide.with(context).load(res).into(view);
    }
}
