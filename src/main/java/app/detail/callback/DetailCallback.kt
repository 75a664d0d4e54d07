package app.detail.callback

import app.gallery.model.MediaItem

/** What a detail page (DetailItemFragment) tells the pager fragment that hosts it. */
interface DetailCallback {
    fun onTap()
    fun onImageReady()
    fun onImageLoaded(mediaItem: MediaItem)
    fun onVideoStarted()
    fun onVideoPaused()
    fun onVideoStopped()
    fun onVideoCompleted()
    fun onVideoStateChanged()
    fun onProgress(position: Long, duration: Long)
    fun getLayoutMode(): Int
    fun isZoomLocked(): Boolean
    fun isRepeat(): Boolean
    fun onVideoReset(): Any? = null
    fun onAnimationStarted() {}
}
