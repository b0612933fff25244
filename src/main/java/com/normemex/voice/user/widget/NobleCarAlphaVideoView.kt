/*
 * Plays gift videos with transparent backgrounds from the app's private video cache, using the
 * alpha_player library. The view inflates a layout that holds a RelativeLayout container.
 * initPlayerController must run with a LifecycleOwner before attachView or startVideoGift; until
 * then the controller is null and every player call is silently skipped. startVideoGift builds a
 * DataSource rooted at the cache directory and passes it to the controller. When the controller
 * reports endAction, the view stops playback itself, and releasePlayerController detaches the
 * container before releasing the controller.
 */
package com.normemex.voice.user.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.ss.ugc.android.alpha_player.IMonitor
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.controller.IPlayerController
import com.ss.ugc.android.alpha_player.controller.PlayerController
import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType
import com.ss.ugc.android.alpha_player.model.DataSource
import com.ss.ugc.android.alpha_player.model.ScaleType
import com.normemex.voice.common.utils.CopyVideoToSDUtils
import com.normemex.voice.common.utils.LogUtils
import com.normemex.voice.liveroom.player.AlphaMediaPlayer
import com.normemex.voice.user.R
import java.io.File

class NobleCarAlphaVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var resPath: String
    private var playerController: IPlayerController? = null
    private val playerCallback: IPlayerAction
    private val monitor: IMonitor
    private val videoContainer: RelativeLayout


    init {
        val defaultVideoCacheDir = CopyVideoToSDUtils.getPrivateVideoCacheDirFile(context)
        // The trailing separator lets resPath serve as the base directory when setBaseDir is
        // paired with a bare file name.
        resPath = defaultVideoCacheDir.absolutePath + File.separator

        playerCallback  = object : IPlayerAction {
            override fun startAction() {
                LogUtils.i(TAG, "call startAction()")
            }

            // Size changes are ignored, so the view keeps its layout whatever the clip's
            // dimensions.
            override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, scaleType: ScaleType) {}

            override fun endAction() {
                LogUtils.i(TAG, "call endAction")
                // When the controller calls endAction(), this view stops its own player, so no caller has
                // to stop it after each clip.
                stopPlayer()
            }
        }

        // The monitor discards the reported state and error details, so playback problems are not
        // logged by this view.
        monitor = object : IMonitor {
            override fun monitor(
                state: Boolean,
                playType: String,
                what: Int,
                extra: Int,
                errorInfo: String
            ) {
            }
        }

        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        // The controller attaches its rendering view inside this container, not directly inside
        // the FrameLayout.
        videoContainer = findViewById(R.id.video_view)
    }


    private fun getResourceLayout(): Int {
        return R.layout.alpha_video_view
    }

    fun initPlayerController(context: Context, owner: LifecycleOwner) {
        val config = com.ss.ugc.android.alpha_player.model.Configuration(context, owner)
        config.setAlphaVideoViewType(AlphaVideoViewType.GL_TEXTURE_VIEW)
        playerController =
            PlayerController.get(config, AlphaMediaPlayer(context) as com.ss.ugc.android.alpha_player.player.IMediaPlayer) as IPlayerController?
        playerController?.setPlayerAction(playerCallback)
        playerController?.setMonitor(monitor)
    }

    /**
     * 播放视频缓存目录中的礼物视频
     */
    public fun startVideoGift(fileName:String){
        if (TextUtils.isEmpty(resPath)) return
        LogUtils.i("---path--", resPath)
        startDataSource(
            DataSource()
                .setBaseDir(resPath)
                .setPortraitPath(fileName, 8)
                .setLandscapePath(fileName, 8)
        )
    }

    private fun startDataSource(dataSource: DataSource) {
        // Validity is only logged here; the controller receives the source either way.
        if (!dataSource.isValid()) {
            LogUtils.i(
                TAG,
                "startDataSource: dataSource is invalid."
            )
        }
        LogUtils.i(TAG, "开始播放")
        playerController?.start(dataSource)
    }

    fun attachView(){
        // Call this after initPlayerController; before that, the controller is null and nothing is
        // attached.
        playerController?.attachAlphaView(videoContainer)
    }

    fun detachView(){
        playerController?.detachAlphaView(videoContainer)
    }

    fun releasePlayerController() {
        // The container is detached first so it no longer holds the player's view when the
        // controller is released.
        playerController?.detachAlphaView(videoContainer)
        playerController?.release()
    }

    fun stopPlayer(){
        playerController?.stop()
    }

    fun resetPlayer(){
        playerController?.reset()
    }
    companion object {
        const val TAG = "AlphaVideoView"
    }

}
