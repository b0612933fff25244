/*
 * Shows a full-screen viewer for either one video or a set of photos, chosen by the IS_VIDOE
 * intent extra. In video mode the IjkVideoView is sized to the screen width and plays in a loop,
 * and ivThum shows the cover image until the player reports a first frame or prepared state. In
 * photo mode a ViewPager pages through DynamicPhotoEntity items, ImgAdapter reuses page views kept
 * in cacheView, and getPhotoView loads each large image with Glide and hides ivThum once it is
 * ready. Tapping a photo or pressing back finishes the screen, and onDestroy releases the player
 * and undoes any night-mode change made in initViews.
 */
package com.normemex.voice.user.ui.dynamic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.immersionbar.ImmersionBar;
import com.ijkplayer.widget.media.IjkVideoView;
import com.normemex.voice.arch.mvvm.base.BaseActivity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DynamicPhotoEntity;
import com.normemex.voice.user.data.model.DynamicVideoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PhotoViewActivity extends BaseActivity
{
    private static final String TAG = "PhotoViewActivity";
    
    /**
     * Intent key for the boolean that selects video mode; a missing extra reads as false, which
     * means photo mode.
     */
    public static final String IS_VIDOE = "is_video";
    
    /**
     * Carries a Serializable DynamicVideoEntity, not a plain URL string.
     */
    public static final String VIDEO_URL = "video_url";
    
    /**
     * Carries a parcelable ArrayList of DynamicPhotoEntity.
     */
    public static final String PHOTO_URLS = "photo_urls";
    
    /**
     * Index of the photo to open first; defaults to 0 when absent.
     */
    public static final String PHOTO_POS = "photo_pos";
    
    private ViewPager vpPre;
    
    private IjkVideoView ijkVideoView;
    
    private ImageView ivThum;
    
    private List<DynamicPhotoEntity> dynamicPhotoEntities;
    
    /**
     * Page views keyed by getPhotobigurl(), so a revisited page is reused instead of being
     * inflated and loaded again; entries that share a URL share one view. Created only in photo
     * mode.
     */
    private Map<String, View> cacheView;
    
    /**
     * Set once in initViews and not updated while paging, so loadThum always uses the starting
     * photo.
     */
    private int pos;
    
    private DynamicVideoEntity dynamicVideoEntity;
    
    private String videoUrl;
    
    private boolean isVideo;
    
    /**
     * True only when initViews turned night mode on; onDestroy checks it so it never clears a
     * night mode set elsewhere.
     */
    private boolean nightModeSetHere;
    
    private ProgressBar mLoadingPb;
    
    @Override
    public int getLayoutId() {
        return R.layout.dynamic_photo_activity;
    }
    
    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this) //
                .fitsSystemWindows(true) //
                .statusBarDarkFont(false) //
                .keyboardEnable(true) //
                .statusBarColor(R.color.black) //
                .init();
    }
    
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Read first because it decides which of the other extras are read.
        isVideo = getIntent().getBooleanExtra(IS_VIDOE, false);
        
        vpPre = findViewById(R.id.vp_pre);
        ijkVideoView = findViewById(R.id.ijk_video_player);
        ivThum = findViewById(R.id.iv_thum);
        mLoadingPb = findViewById(R.id.pb_loading);
        
        //用户点击视频,获取到了视频地址
        if (isVideo) {
            
            // In offline mode with night mode off, background music is paused and night mode is
            // switched on while the video plays; the flag records that this screen did it.
            if (AppMemContext.offlineMode && !AppMemContext.nightMode) {
                ChatUtils.RoomNavigator.pauseBackgroundMusic();
                AppMemContext.setNightMode(true);
                nightModeSetHere = true;
            }
            
            ijkVideoView.setVisibility(View.VISIBLE);
            vpPre.setVisibility(View.GONE);
            // The spinner stays visible until onInfo or onError hides it.
            mLoadingPb.setVisibility(View.VISIBLE);
            
            // A missing extra leaves this null, and the getImageurl() call below then throws
            // NullPointerException.
            dynamicVideoEntity = (DynamicVideoEntity) getIntent().getSerializableExtra(VIDEO_URL);
            
            ivThum.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(this, dynamicVideoEntity.getImageurl(), ivThum);
            
            initIjkPlayer();
            
            
        } else {
            //用户点击了图片浏览
            cacheView = new HashMap<>();
            // The list and pos must both be valid: a null list or an out-of-range pos makes
            // get(pos) throw.
            dynamicPhotoEntities = getIntent().getParcelableArrayListExtra(PHOTO_URLS);
            pos = getIntent().getIntExtra(PHOTO_POS, 0);
            
            // Sizes ivThum to the stored pixel size of the starting photo; the cast requires
            // ivThum's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivThum.getLayoutParams();
            layoutParams.height = dynamicPhotoEntities.get(pos).getPhoto_height();
            layoutParams.width = dynamicPhotoEntities.get(pos).getPhoto_width();
            
            ivThum.setVisibility(View.VISIBLE);
            ivThum.setLayoutParams(layoutParams);
            
            // The adapter is set before setCurrentItem so that pos refers to an existing page.
            vpPre.setAdapter(new ImgAdapter());
            vpPre.setCurrentItem(pos);
            loadThum();
        }
    }
    
    /**
     * Loads the starting photo's thumbnail into ivThum; a null or empty list is skipped, and the
     * image stays until a page's full image arrives.
     */
    private void loadThum() {
        
        if (dynamicPhotoEntities != null && dynamicPhotoEntities.size() > 0) {
            ImageLoader.getInstance().loadImage(this, dynamicPhotoEntities.get(pos).getPhotothumburl(), ivThum);
        }
        
    }
    
    
    /**
     * 视频播放
     */
    private void initIjkPlayer() {
        
        // With a width of 0 the float division below gives Infinity (or NaN when the height is
        // also 0), and the int cast then yields Integer.MAX_VALUE (or 0) as the view height.
        int videoWidth = dynamicVideoEntity.getVideo_width();
        int videoHeight = dynamicVideoEntity.getVideo_height();
        
        // Height-to-width ratio of the video. For example, 720x1280 gives 1.777…, so the view is
        // ScreenUtils.getScreenWidth() wide and 1.777 times ScreenUtils.getScreenWidth() tall.
        float scale = (float) videoHeight / videoWidth;
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ijkVideoView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = (int) ((float) ScreenUtils.getScreenWidth() * scale);
        ijkVideoView.setLayoutParams(layoutParams);
        
        videoUrl = dynamicVideoEntity.getVideourl();
        
        ijkVideoView.setVideoPath(videoUrl);
        
        // Restarts playback on completion, so the video loops until the screen closes.
        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                LogUtils.log(TAG, "completion ");
                ijkVideoView.start();
            }
        });
        
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    // Either the first rendered frame or the end of buffering removes the cover
                    // image and the spinner; returning false leaves the event to other handlers.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        ivThum.setVisibility(View.GONE);
                        if (mLoadingPb != null) {
                            mLoadingPb.setVisibility(View.GONE);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        LogUtils.log(TAG, "start ");
                        break;
                }
                return false;
            }
        });
        
        // On error a toast is shown and the spinner hidden, but ivThum stays visible; returning
        // true marks the error as handled.
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                LogUtils.log(TAG, "视频加载失败了" + what + "------" + extra);
                ToastUtils.show("视频加载失败了");
                if (mLoadingPb != null) {
                    mLoadingPb.setVisibility(View.GONE);
                }
                return true;
            }
        });
        
        // Playback is started only here, after preparation, so nothing plays before the data
        // source is ready.
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                LogUtils.log(TAG, iMediaPlayer.getDataSource());
                ivThum.setVisibility(View.GONE);
                ijkVideoView.start();
            }
        });
        
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after release so the player is not released twice.
        if (ijkVideoView != null) {
            releaseIjk();
            ijkVideoView = null;
        }
        // Night mode is reversed only when this screen set it in initViews.
        if (AppMemContext.offlineMode) {
            // Night mode must still be on as well, and background music is resumed along with
            // clearing it.
            if (AppMemContext.nightMode && nightModeSetHere) {
                AppMemContext.setNightMode(false);
                ChatUtils.RoomNavigator.resumeBackgroundMusic();
            }
        }
        
    }
    
    /**
     * 释放资源
     */
    private void releaseIjk() {
        
        // Stops playback, releases the player and clears any background playback.
        ijkVideoView.stopPlayback();
        ijkVideoView.release(true);
        ijkVideoView.stopBackgroundPlay();
        
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }
    
    /**
     * One page per entity; instantiateItem takes views from cacheView or creates them with
     * getPhotoView.
     */
    public class ImgAdapter extends PagerAdapter
    {
        
        @Override
        public int getCount() {
            return dynamicPhotoEntities.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.log(TAG, "instantiateItem" + position);
            
            View photoView;
            // Cache lookup by large-image URL; a miss inflates a new page and starts its image
            // load.
            if (!cacheView.containsKey(dynamicPhotoEntities.get(position).getPhotobigurl())) {
                photoView = getPhotoView(position);
                cacheView.put(dynamicPhotoEntities.get(position).getPhotobigurl(), photoView);
            }
            else {
                photoView = cacheView.get(dynamicPhotoEntities.get(position).getPhotobigurl());
            }
            
            // Tapping anywhere on the page closes the screen; the inner PhotoView has its own
            // listener doing the same.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //添加View
            container.addView(photoView);
            return photoView;
        }
        
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        
    }
    
    /**
     * Inflates one page, shows its spinner and starts a Glide bitmap load; the callbacks size the
     * PhotoView and hide the spinners.
     */
    public View getPhotoView(int position) {
        
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_pre_photoview, null);
        PhotoView photo = inflate.findViewById(R.id.photo);
        ProgressBar loadingPb = inflate.findViewById(R.id.photo_pb_loading);
        
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        loadingPb.setVisibility(View.VISIBLE);
        
        
        // The no-argument CustomTarget requests the image at its original size.
        Glide.with(this).asBitmap().load(dynamicPhotoEntities.get(position).getPhotobigurl()).into(new CustomTarget() {
            
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                // The request is built with asBitmap() and the result is used as a Bitmap, so the load
                // must deliver a Bitmap.
                setImage((Bitmap) resource, transition);
            }
            
            public void setImage(Bitmap bitmap, Transition<? super Bitmap> transition) {
                photo.setImageBitmap(bitmap);
                // Scales the bitmap to ScreenUtils.getScreenWidth() wide and keeps its aspect ratio. For example, with
                // ScreenUtils.getScreenWidth() = 1080, a 540x960 bitmap gives scale 2 and a 1080x1920 view.
                float scale = (float) ScreenUtils.getScreenWidth() / (float) bitmap.getWidth();
                int width = (int) (bitmap.getWidth() * scale);
                int height = (int) (bitmap.getHeight() * scale);
                ViewGroup.LayoutParams photoLayoutParams = photo.getLayoutParams();
                photoLayoutParams.width = width;
                photoLayoutParams.height = height;
                photo.setLayoutParams(photoLayoutParams);
                loadingPb.setVisibility(View.GONE);
                // ivThum is shared, so it is hidden as soon as any page's image is ready, which
                // may be a neighbouring page.
                ivThum.setVisibility(View.GONE);
            }
            
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load hides only this page's spinner; ivThum stays visible.
                loadingPb.setVisibility(View.GONE);
            }
            
            @Override
            public void onLoadCleared(Drawable placeholder) {
                loadingPb.setVisibility(View.GONE);
            }
        });
        
        return inflate;
    }
    
    
}
