/*
 * Wraps a segmenter and a context so that prepareSeg runs as one suspend call.
 */
package app.segmenter

import android.content.Context

class PrepareSuspend(private val segmenter: PortraitSegmenter, private val context: Context) {

    suspend operator fun invoke() {
        segmenter.prepareSeg(context)
    }
}
