/*
 * Rebuilds its children each time photos or a video are set. Each picture becomes a square,
 * center-cropped ImageView loaded through ImageLoader, and a tap calls the listener with the
 * picture's index and URL. The thumbnails flag chooses between thumb and big URLs. The listener is
 * read at tap time, so it may be set after the images.
 */
package com.normemex.voice.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.data.model.DynamicPhotoEntity;
import com.normemex.voice.user.data.model.DynamicVideoEntity;

import java.util.List;

/**
 * A dynamic's pictures in a grid of up to three columns, or its video's cover; a tap names the
 * picture (or the video).
 */
public class AutoSoftImgView extends GridLayout {

    public interface ImageClickListener {
        void onImageClick(int position, String url, boolean isVideo);
    }

    /**
     * Used only by ImageLoader; views are built with getContext(), and setmContext replaces just
     * this context.
     */
    private Context imageContext;
    private ImageClickListener listener;

    public AutoSoftImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageContext = context;
    }

    public void setmContext(Context context) {
        imageContext = context;
    }

    public void setAsivClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<DynamicPhotoEntity> photos, boolean thumbnails) {
        setPhotos(photos, thumbnails);
    }

    public void setPhotos(List<DynamicPhotoEntity> photos, boolean thumbnails) {
        removeAllViews();
        setColumnCount(photos.size() == 1 ? 1 : 3);
        // On a 1080-pixel-wide screen, one photo gets 540 pixels, and several get 270 each, three
        // per row. An empty list leaves three columns and no children.
        int size = getResources().getDisplayMetrics().widthPixels / (photos.size() == 1 ? 2 : 4);
        for (int i = 0; i < photos.size(); i++) {
            DynamicPhotoEntity photo = photos.get(i);
            String url = thumbnails ? photo.getPhotothumburl() : photo.getPhotobigurl();
            // A copy of i, because the lambda needs an effectively final value.
            int position = i;
            add(url, size, () -> {
                if (listener != null) listener.onImageClick(position, url, false);
            });
        }
    }

    public void setVideo(DynamicVideoEntity video) {
        removeAllViews();
        setColumnCount(1);
        // The cover URL is displayed, but a tap reports the video URL at position 0 with isVideo
        // true.
        add(video.getImageurl(), getResources().getDisplayMetrics().widthPixels / 2, () -> {
            if (listener != null) listener.onImageClick(0, video.getVideourl(), true);
        });
    }

    private void add(String url, int size, Runnable onClick) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams();
        params.width = size;
        params.height = size;
        // Raw pixels, not dp.
        params.setMargins(4, 4, 4, 4);
        addView(image, params);
        ImageLoader.getInstance().loadImage(imageContext, url, image);
        image.setOnClickListener(v -> onClick.run());
    }
}
