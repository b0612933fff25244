/*
 * Draws and loads images into views. overlayScaledBitmap places a picture inside a frame bitmap.
 * The load methods first size an SVGAImageView, then fill it either with an SVGA animation from
 * SVGAParser or with a still image from Glide; the choice depends on whether the URL ends in
 * ".svga". loadAvatarFrame hides the view for an empty URL and otherwise goes through
 * loadImageWithRatio to loadImageResized. Loading is asynchronous: the view changes only in the
 * callbacks, and the empty onError handlers leave it as it was.
 */
package com.normemex.voice.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewHelper {
    public static void overlayScaledBitmap(Bitmap bitmapIn, Bitmap bitmapFrame, ImageView imageView) {
        if (bitmapIn == null) {
            return;
        }
        if (bitmapFrame == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        // The result takes the frame's size, and ARGB_4444 keeps an alpha channel for the frame's
        // transparent parts.
        Bitmap bitmapResult = Bitmap.createBitmap(bitmapFrame.getWidth(), bitmapFrame.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmapResult);
        // The picture is scaled to 13/20 of the frame width. A 200-px frame and an 80-px picture
        // give 200*13/20/80 = 1.625, so the picture is drawn 130 px wide.
        float i = (bitmapFrame.getWidth() * 13) * 1f / 20 / bitmapIn.getWidth();

        LogUtils.d("ddddddddd", "scale:" + i);
        LogUtils.d("ddddddddd", "in:" + bitmapIn.getWidth() + "   height:" + bitmapIn.getHeight());
        LogUtils.d("ddddddddd", "out:" + bitmapFrame.getWidth() + "   height:" + bitmapFrame.getHeight());
        int width = bitmapIn.getWidth();
        int height = bitmapIn.getHeight();
        Matrix m = new Matrix();
        m.postScale(i, i);    //长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmapIn, 0, 0, width, height, m, true);
        // This centres the scaled picture; >>1 halves the margin, so (200-130)>>1 = 35. The frame
        // is drawn second, so it lies on top of the picture.
        canvas.drawBitmap(resizeBitmap, (bitmapFrame.getWidth() - resizeBitmap.getWidth()) >> 1, (bitmapFrame.getHeight() - resizeBitmap.getHeight()) >> 1, paint);
        canvas.drawBitmap(bitmapFrame, 0, 0, paint);
        imageView.setImageBitmap(bitmapResult);
    }


    public static void loadImage(Context context, final String url, final SVGAImageView view, int width) {
        loadImageResized(context, url, view, width, 1, true);
    }

    public static void loadImageWithRatio(Context context, final String url, final SVGAImageView view, int width, float ratio) {
        loadImageResized(context, url, view, width, ratio, true);
    }

    public static void loadImageResized(Context context, final String url, final SVGAImageView view, int width, float ratio, boolean resize) {
        // The view must already have layout params, because their width and height are written
        // directly.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        LogUtils.i("svga_resize", url);
        LogUtils.i("svga_resize", "ratio===" + ratio);
        LogUtils.i("svga_resize", width + "++++++++++++++++++++++++++++");
        if (resize) {
            // With resize, both sides become width divided by ratio, so the view is square: width
            // 120 and ratio 1.5 give 80 by 80. Without resize, both sides are the plain width.
            layoutParams.height = layoutParams.width = (int) (width / ratio);
        } else {
            layoutParams.width = width;
            layoutParams.height = width;
        }
        // requestLayout applies the new size before any content arrives.
        view.requestLayout();
        // Only the exact lowercase ".svga" suffix takes the animation path; any other URL goes to
        // Glide.
        if (url.endsWith(".svga")) {
            SVGAParser mSVGAParser = new SVGAParser(context);
            try {
                // This uses the URL form of parse. A string that java.net.URL rejects is only
                // logged, and the view stays empty.
                mSVGAParser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // In SVGAPlayer, zero loops means the animation repeats without end.
                        view.setLoops(0);
                        view.setVideoItem(videoItem);
                        view.startAnimation();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            // Glide ties the request to the view's lifecycle. The untyped SimpleTarget receives an
            // Object, and the cast to Drawable holds because load(url) without as() requests a
            // Drawable.
            Glide
                    .with(view)
                    .load(url)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object care, Transition glideAnimation) {
                            showDrawable((Drawable) care, glideAnimation);
                        }

                        public void showDrawable(Drawable drawable, Transition<? super Drawable> glideAnimation) {
                            view.setImageDrawable(drawable);

                        }
                    });
        }
    }


    /**
     * Unlike loadImageResized, this keeps the view's current size, skips the extension check and
     * passes the string form of the URL to parse.
     */
    public static void loadSvga(Context context, final String url, final SVGAImageView view) {
        view.requestLayout();
        view.setLoops(0);
        view.setActivated(true);
        SVGAParser mSVGAParser = new SVGAParser(context);
        mSVGAParser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                view.setLoops(0);
                view.setVideoItem(videoItem);
                view.startAnimation();
            }
        });
    }

    /**
     * The result is a new bitmap: scale 0.5 on a 300x200 bitmap gives 150x100.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float scale) {
        //将原图按比例缩放
        Matrix m = new Matrix();
        m.postScale(scale, scale);    //长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), m, true);
        return resizeBitmap;
    }

    public static String joinStrings(String url, int width, int resize, String slash) {
        // For example, ("a", 10, 3, "/") gives "a/3".
        return url + slash + resize;
    }

    /** An avatar frame (image or SVGA) width pixels wide, ratio times as tall. */
    public static void loadAvatarFrame(Context context, String url, SVGAImageView view, int width, float ratio) {
        // The view is hidden rather than cleared, so a frame loaded earlier is not shown for a
        // user without one.
        if (android.text.TextUtils.isEmpty(url)) {
            view.setVisibility(android.view.View.GONE);
            return;
        }
        view.setVisibility(android.view.View.VISIBLE);
        loadImageWithRatio(context, url, view, width, ratio);
    }

    public static void loadAvatarFrame(Context context, String url, SVGAImageView view, int width, String ratio) {
        // A null or empty ratio string means 1. Any other string goes through Float.parseFloat,
        // which gives 1.2f for "1.2" and throws NumberFormatException for text that is not a
        // number.
        loadAvatarFrame(context, url, view, width, android.text.TextUtils.isEmpty(ratio) ? 1f : Float.parseFloat(ratio));
    }
}
