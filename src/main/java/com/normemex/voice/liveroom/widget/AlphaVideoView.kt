/*
 * Plays entry-room alpha video effects for arriving users. Messages that arrive while an effect is
 * playing wait in a queue. handleEnterMsg either starts playback at once or appends to that queue.
 * The player action callbacks set isPlaying at start and clear it at end, and endAction then
 * drains the queue, stopping the player when nothing playable is left. initPlayerController must
 * run first, because until then every controller call is skipped through the null-safe calls.
 */
package com.normemex.voice.liveroom.widget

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
import com.ss.ugc.android.alpha_player.model.Configuration
import com.normemex.voice.common.utils.CopyVideoToSDUtils
import com.normemex.voice.common.utils.LogUtils
import com.normemex.voice.liveroom.R
import com.normemex.voice.liveroom.data.model.chat.EnterMsgBodyEntity
import com.normemex.voice.liveroom.player.AlphaMediaPlayer
import java.io.File

/**
 * 用于展示阿尔法视频的控件
 */
class AlphaVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up from the inflated layout in init; the same container is passed to attach, detach
     * and release.
     */
    private val videoContainer: RelativeLayout

    init {
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        videoContainer = findViewById(R.id.video_view)
    }

    private fun getResourceLayout(): Int {
        return R.layout.alpha_video_view
    }

    private var playerController: IPlayerController? = null

    /**
     * 用于判断该通道是否正在使用中, 动画播放过程为true, 动画结束后为false
     */
    private var isPlaying = false

    /**
     * Registering playerAction here is what keeps isPlaying and queue draining working, since only
     * its callbacks change that flag.
     */
    fun initPlayerController(context: Context, lifecycleOwner: LifecycleOwner) {
        val builder = Configuration(context, lifecycleOwner)
        builder.setAlphaVideoViewType(AlphaVideoViewType.GL_TEXTURE_VIEW)

        playerController = PlayerController.get(
            builder,
            AlphaMediaPlayer(context)
        )

        playerController?.setPlayerAction(playerAction)
        playerController?.setMonitor(monitor)
    }

    /**
     * 进场消息队列
     */
    private var msgQue: ArrayDeque<EnterMsgBodyEntity>? = null

    /**
     * 业务逻辑层处理特效播放过程
     */
    private val playerAction = object : IPlayerAction {
        override fun startAction() {
            LogUtils.log("AlphaVideoView", "call startAction()")
            // isPlaying turns true only when the controller reports the start, not when start is
            // requested, so messages arriving before this callback are played directly instead of
            // queued.
            isPlaying = true
        }

        override fun endAction() {
            LogUtils.log("AlphaVideoView", "call endAction")
            isPlaying = false
            // Chains straight into the next queued effect, so the queue empties one effect per
            // playback end.
            displayFromMsgQue()
        }

        override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, scaleType: ScaleType) {

        }
    }

    private val monitor = Monitor()

    private class Monitor : IMonitor {
        override fun monitor(
            state: Boolean,
            playType: String,
            what: Int,
            extra: Int,
            errorInfo: String
        ) {
        }
    }


    fun handleEnterMsg(entity: EnterMsgBodyEntity) {
        // The queue is created before enqueueing because enqueueEnterMsg reads its size with a
        // non-null assertion.
        if (msgQue == null) {
            msgQue = ArrayDeque()
        }

        enqueueEnterMsg(entity)
    }

    private fun enqueueEnterMsg(entity: EnterMsgBodyEntity) {
        if (!isPlaying) {
            startEnterRoomEffect(entity)
        } else {
            // Drops the oldest entry once more than 30 are waiting, so the queue holds at most 31
            // after the append: 31 entries become 30, then 31 again.
            if (msgQue?.size!! > 30) {
                msgQue?.removeFirst()
            }
            msgQue?.addLast(entity)// 加入队列
        }
    }

    /**
     * 播放入场特效
     */
    private fun startEnterRoomEffect(entity: EnterMsgBodyEntity) {
        // Only these noble ids have an effect; any other id gives an empty name and the message is
        // ignored. For example, noble_id 7 plays shizi.mp4 from the cache directory.
        val fileName = when (entity.userinfo.user.noble_id) {
            3, 4 -> "huli"
            5, 6 -> "tianma"
            7 -> "shizi"
            8 -> "qilin"
            else -> ""
        }
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        val path = CopyVideoToSDUtils.getPrivateVideoCacheDirFile(context)

        startVideoGift(path.absolutePath + File.separator, fileName)
    }

    private fun displayFromMsgQue() {
        // Entries without an effect are discarded. The first entry that has one starts playing and
        // returns; an exhausted queue stops the player.
        while (msgQue != null && msgQue!!.isNotEmpty()) {
            val entity = msgQue!!.removeFirst()
            if (hasEnterEffect(entity)) {
                startEnterRoomEffect(entity)
                return
            }
        }
        stopPlayer()
    }

    private fun hasEnterEffect(entity: EnterMsgBodyEntity): Boolean {
        // Must list the same ids as startEnterRoomEffect; otherwise an entry would be dequeued,
        // play nothing, and leave the player neither running nor stopped.
        return when (entity.userinfo.user.noble_id) {
            3, 4, 5, 6, 7, 8 -> true
            else -> false
        }
    }

    /**
     * 开始特效播放
     */
    private fun startVideoGift(fileDir: String, fileName: String) {
        if (TextUtils.isEmpty(fileDir)) {
            return
        }
        LogUtils.log("---path--", fileDir)
        startDataSource(
            DataSource()
                .setBaseDir(fileDir)
                .setPortraitPath("${fileName}.mp4", 8)
                .setLandscapePath("${fileName}.mp4", 8)
        )
    }

    private fun startDataSource(dataSource: DataSource) {
        // An invalid source is only logged and is still handed to start.
        if (!dataSource.isValid()) {
            LogUtils.log(TAG, "startDataSource: dataSource is invalid.")
        }
        LogUtils.log(TAG, "开始播放")

        playerController?.start(dataSource)
    }

    fun attachView() {
        playerController?.attachAlphaView(videoContainer)
    }

    fun detachView() {
        playerController?.detachAlphaView(videoContainer)
    }


    fun releasePlayerController() {
        // Detaches the container before releasing the controller.
        playerController?.detachAlphaView(videoContainer)
        playerController?.release()
    }


    private fun stopPlayer() {
        playerController?.stop()
    }

    companion object {
        const val TAG = "AlphaVideoView"
    }
}
