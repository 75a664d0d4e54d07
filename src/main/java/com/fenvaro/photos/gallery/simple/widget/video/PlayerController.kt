/*
 * Owns one MediaPlayer shared through a synchronized singleton. A background HandlerThread's
 * handler passes command messages to PlayerStateCallback, and a main-thread eventHandler passes
 * event messages to PlayerMessageCallback. The integer state drives the queries: 3, 5 and 7 count
 * as active and 4 as paused, and duration and volume touch the player only in those states. As a
 * lifecycle observer it builds the thread, handler and player in onCreate, which must run before
 * any command, and in onDestroy it clears the queue and then queues message 9.
 */
package com.fenvaro.photos.gallery.simple.widget.video

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.callbacks.PlayerMessageCallback
import app.callbacks.PlayerStateCallback
import app.callbacks.ProgressListener

class PlayerController(context: Context) : OnCompletionListener, DefaultLifecycleObserver {
    @JvmField
    var context = context
    @JvmField
    var state = 1
    @JvmField
    var muted: Boolean
    @JvmField
    var preparedListener: OnPreparedListener? = null
    @JvmField
    var errorListener: OnErrorListener? = null
    @JvmField
    var completionListener: OnCompletionListener? = null
    @JvmField
    var progressListener: ProgressListener? = null
    @JvmField
    var videoUri: Uri? = null
    @JvmField
    var looping: Boolean
    val playerCallback: PlayerStateCallback
    @JvmField
    val eventHandler: Handler
    lateinit var mMediaPlayer: MediaPlayer
    lateinit var mPlayerHandler: Handler

    class Singleton {
        @Synchronized
        fun getInstance(context: Context): PlayerController {
            // A later caller's context replaces the stored one on the shared instance;
            // GalleryVideoView passes the application context.
            return PlayerController.instance?.let {
                it.context = context
                it
            } ?: PlayerController(context).apply {
                PlayerController.instance = this
            }
        }
    }

    init {
        looping = false
        muted = true
        eventHandler = Handler(Looper.getMainLooper(), PlayerMessageCallback(this))
        playerCallback = PlayerStateCallback(this)
    }

    fun getDuration(): Int {
        return if (isActive() || isPaused()) {
            mMediaPlayer.duration
        } else -1
    }

    fun isActive(): Boolean {
        return state == 3 || state == 5 || state == 7
    }

    fun isPaused(): Boolean {
        return state == 4
    }

    /** State 4 is the started player (the one that a pause command acts on). */
    fun isPlaying() = isPaused()

    /** This player while it holds uri's video, else null. */
    fun getController(uri: Uri?): PlayerController? = if (uri != null && uri == videoUri) this else null

    /** Seeks to timeMs; message 7 takes the time as a fraction of the duration. */
    fun seekTo(timeMs: Long) {
        val duration = getDuration()
        // The guard skips seeking while no positive duration is known. Seeking 30000 ms into a
        // 60000 ms video sends 0.5f.
        if (duration > 0) mPlayerHandler.sendMessage(mPlayerHandler.obtainMessage(7, timeMs.toFloat() / duration))
    }

    fun stop() {
        // Every pending command is dropped so that message 6 is the only one left in the queue.
        mPlayerHandler.removeCallbacksAndMessages(null)
        mPlayerHandler.sendEmptyMessage(6)
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
        // Outside the active and paused states, only the flag changes and the MediaPlayer's volume
        // stays as it was.
        if (isActive() || isPaused()) {
            if (muted) {
                mMediaPlayer.setVolume(0f, 0f)
            } else {
                mMediaPlayer.setVolume(1f, 1f)
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // State 7 keeps isActive true after playback ends, so getDuration and setMuted still reach
        // the player.
        state = 7
        eventHandler.removeMessages(20)
        mPlayerHandler.removeMessages(5)
        eventHandler.removeMessages(19)
        eventHandler.sendEmptyMessage(19)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Each call creates a new thread, handler and player and resets state to 1, replacing
        // those from any earlier call.
        val thread = HandlerThread("gallery-media-player")
        thread.start()
        mPlayerHandler = Handler(thread.looper, playerCallback)
        mMediaPlayer = MediaPlayer()
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mMediaPlayer.setScreenOnWhilePlaying(true)
        mMediaPlayer.setOnCompletionListener(this)
        state = 1
    }

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {
        mPlayerHandler.removeCallbacksAndMessages(null)
        eventHandler.removeMessages(20)
        // Queued after clearing, so message 9 is the only command left for the player thread.
        mPlayerHandler.sendEmptyMessage(9)
    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: PlayerController? = null
        val holder = Singleton()
    }
}
