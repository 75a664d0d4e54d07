/*
 * Passes video playback progress and duration unchanged from the player to the fragment's
 * detailCallback.
 */
package app.detail

import app.callbacks.ProgressListener

class VideoProgressListener(val fragment: DetailItemFragment) :
    ProgressListener {
    override fun onProgress(progress: Long, duration: Long) {
        fragment.detailCallback?.onProgress(progress, duration)
    }
}
