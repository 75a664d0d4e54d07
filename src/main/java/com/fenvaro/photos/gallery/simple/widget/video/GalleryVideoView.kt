/*
 * Shows video on a TextureView while playback runs in the shared PlayerController, to which each
 * control method sends numbered Handler messages for the controller's player thread. Before
 * sending a command, a method removes any pending message with the same number, so repeated calls
 * leave one queued copy. Playback is prepared only once both videoUri and a Surface exist. The
 * Surface comes from onSurfaceTextureAvailable and is dropped in onSurfaceTextureDestroyed, so a
 * recreated texture prepares the video again. onMeasure sizes the view from the public videoWidth
 * and videoHeight fields and reports the result to mLayoutChangedListener.
 */
package com.fenvaro.photos.gallery.simple.widget.video

import android.app.AlertDialog
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

import app.callbacks.ProgressListener
import app.callbacks.VideoErrorListener
import app.callbacks.VideoSizeListener

class GalleryVideoView : TextureView, TextureView.SurfaceTextureListener {
    val playerController: PlayerController
    @JvmField
    val mainHandler: Handler
    var surface: Surface? = null
    val sizeChangedListener = VideoSizeListener(this)
    val errorListener: VideoErrorListener
    var videoUri: Uri? = null
    var looping = false
    @JvmField
    var videoWidth = 0
    @JvmField
    var videoHeight = 0
    @JvmField
    var alertDialog: AlertDialog? = null
    var mLayoutChangedListener: LayoutChangedListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Every view gets the same controller instance, so listeners and settings applied through
        // one view replace those of another. The controller's mMediaPlayer and mPlayerHandler are
        // lateinit and exist only after its onCreate, so the methods here that touch them throw
        // before then.
        playerController = PlayerController.holder.getInstance(context.applicationContext)
        mainHandler = Handler(Looper.getMainLooper())
        errorListener = VideoErrorListener(this, context)
        surfaceTextureListener = this
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
    }

    fun pause() {
        // Queues message 4, drops any pending message 5 and event 20, and lets the screen turn off
        // again.
        playerController.mPlayerHandler.removeMessages(4)
        playerController.mPlayerHandler.sendEmptyMessage(4)
        playerController.mPlayerHandler.removeMessages(5)
        playerController.eventHandler.removeMessages(20)
        keepScreenOn = false
    }

    fun setVolume(volume: Float) {
        playerController.mPlayerHandler.removeMessages(7)
        // Only the latest volume stays queued, and the Float travels in obj.
        Message().let {
            it.what = 7
            it.obj = volume
            playerController.mPlayerHandler.sendMessage(it)
        }
    }


    fun prepareVideo() {
        val uri = videoUri
        // Local copies are needed because Kotlin cannot smart-cast mutable properties to non-null.
        val surface = surface
        if (uri != null && surface != null) {
            val player = playerController
            player.mMediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener)
            player.errorListener = errorListener
            player.mMediaPlayer.setOnErrorListener(errorListener)
            player.looping = looping
            player.videoUri = uri
            // Clearing every pending player message first keeps commands left from an earlier
            // video from running after the new one is set. The handler then runs message 1, the
            // surface-carrying message 8 and message 2 in that order on its single thread.
            player.mPlayerHandler.removeCallbacksAndMessages(null)
            player.mPlayerHandler.sendEmptyMessage(1)

            player.eventHandler.removeMessages(20)
            val message = Message()
            message.what = 8
            message.obj = surface
            player.mPlayerHandler.removeMessages(8)
            player.mPlayerHandler.sendMessage(message)
            player.mPlayerHandler.removeMessages(2)
            player.mPlayerHandler.sendEmptyMessage(2)
        }
    }

    fun start() {
        val player = playerController
        player.eventHandler.removeMessages(20)
        player.mPlayerHandler.removeMessages(3)
        player.mPlayerHandler.sendEmptyMessage(3)
        player.mPlayerHandler.removeMessages(5)
        player.mPlayerHandler.sendEmptyMessage(5)
        keepScreenOn = true
    }

    // Fits the view to the video's aspect ratio within the measure specs
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        // With no known video size, getDefaultSize gets a suggested size of 0, giving 0 for an
        // unspecified spec and the spec size otherwise.
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                width = widthSize
                height = heightSize
                // Comparing cross products avoids fractions. For a 1920x1080 video in an exact
                // 1080x1080 box, i = 2073600 exceeds j = 1166400, so height shrinks to 1166400 /
                // 1920 = 607 and width stays 1080.
                val i = videoWidth * heightSize
                val j = widthSize * videoHeight
                if (i < j) {
                    width = i / videoHeight
                } else if (i > j) {
                    height = j / videoWidth
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize
                // Integer division truncates, so an exact width of 1080 with a 1920x1080 video
                // gives a height of 607. An AT_MOST height smaller than that recomputes width from
                // the height instead.
                height = widthSize * videoHeight / videoWidth
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize
                    width = videoWidth * heightSize / videoHeight
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                width = heightSize * videoWidth / videoHeight
                height = heightSize
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    height = videoHeight * widthSize / videoWidth
                    width = widthSize
                }
            } else {
                // With no exact dimension, the video's own size is used, scaled down first to fit
                // an AT_MOST height and then an AT_MOST width.
                width = videoWidth
                height = videoHeight
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize
                    width = videoWidth * heightSize / videoHeight
                }
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    height = videoHeight * widthSize / videoWidth
                    width = widthSize
                }
            }
        }
        setMeasuredDimension(width, height)
        mLayoutChangedListener?.onLayoutChanged(width, height)
    }


    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Wraps the new texture in a Surface, then retries prepareVideo, which does nothing until
        // a surface exists.
        this.surface = Surface(surface)
        prepareVideo()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        this.surface?.release()
        this.surface = null
        // Returning true lets the view release the SurfaceTexture. When the view is shown again,
        // onSurfaceTextureAvailable supplies a new texture and calls prepareVideo.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    fun setLoop(loop: Boolean) {
        val player = playerController
        // The flag is stored on the controller before message 16 is queued.
        player.looping = loop
        player.mPlayerHandler.removeMessages(16)
        player.mPlayerHandler.sendEmptyMessage(16)
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        // Stored on the controller rather than on the MediaPlayer, whose completion listener is
        // the controller itself.
        playerController.completionListener = listener
    }


    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener) {
        // Unlike the other listener setters, this one goes straight to the MediaPlayer, so the
        // controller's onCreate must have run.
        playerController.mMediaPlayer.setOnInfoListener(listener)
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        playerController.preparedListener = listener
    }


    fun setOnProgressListener(listener: ProgressListener) {
        playerController.progressListener = listener
    }

    interface LayoutChangedListener {
        fun onLayoutChanged(width: Int, height: Int)
    }

    companion object {
        const val STATE_IDLE = 0
    }

}
