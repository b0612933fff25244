package com.normemex.voice.common.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images into views (Glide).
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Loaded at most size pixels wide and high. */
    public void loadImage(Context context, String url, ImageView view, int size) {
        Glide.with(context).load(url).override(size).into(view);
    }

    /** Loaded at width x height pixels, the placeholder shown until it comes. */
    public void loadImage(Context context, String url, ImageView view, int width, int height, int placeholder) {
        Glide.with(context).load(url).override(width, height).placeholder(placeholder).into(view);
    }

    public void loadImageWithSize(Context context, String url, ImageView view, int size) {
        loadImage(context, url, view, size);
    }

    /** A head image, cut round. */
    public void loadAvatar(Context context, String url, ImageView view, int size) {
        Glide.with(context).load(url).override(size).circleCrop().into(view);
    }

    public void loadAvatar(Context context, String url, ImageView view) {
        Glide.with(context).load(url).circleCrop().into(view);
    }

    public void loadAvatarWithSize(Context context, String url, ImageView view, int size) {
        loadAvatar(context, url, view, size);
    }

    public void load(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public void loadCover(Context context, String url, ImageView view) {
        Glide.with(context).load(url).centerCrop().into(view);
    }

    public void displayImage(Context context, String url, ImageView view) {
        display(context, url, view);
    }

    public void display(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public void displayCached(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public void loadUrl(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    /** A local image file. */
    public void loadFile(Context context, String path, ImageView view) {
        loadImage(context, path, view);
    }

    /** Glide sets itself up on first use; nothing to prepare. */
    public static void init() {
    }

    public void loadHeadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).circleCrop().into(view);
    }

    /** A head image with a border of borderWidth pixels around it. */
    public void loadHeadImage(Context context, String url, ImageView view, int borderWidth) {
        view.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        loadHeadImage(context, url, view);
    }

    public void loadCircleImage(Context context, String url, ImageView view) {
        loadHeadImage(context, url, view);
    }

    public void loadImageWithRadius(Context context, String url, ImageView view, int radius) {
        Glide.with(context).load(url).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(1, radius))).into(view);
    }

    public void loadResource(Context context, int resId, ImageView view) {
        view.setImageResource(resId);
    }

    public void loadIcon(Context context, int resId, ImageView view) {
        loadResource(context, resId, view);
    }
}
