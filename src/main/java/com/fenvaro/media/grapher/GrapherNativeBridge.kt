package com.fenvaro.media.grapher

import android.graphics.Bitmap

/**
 * Native handles are plain Long values with no Kotlin-side cleanup. Resources are freed only by
 * releasePortraitSeg and deleteImageFrame.
 */
class GrapherNativeBridge {

    companion object {

        /**
         * Runs once, when the companion is first touched, so the library is loaded before any
         * external call runs.
         */
        init {
            System.loadLibrary("grapher")
        }

        /**
         * Creates PortraitSeg handle.
         */
        @JvmStatic
        external fun createPortraitSeg(modelPath: String): Long

        /**
         * Processes image data by using PortraitSeg.
         */

        @JvmStatic
        external fun processPortraitSeg(handle: Long, bitmap: Bitmap): Long

        /**
         * Releases PortraitSeg handle.
         */
        @JvmStatic
        external fun releasePortraitSeg(handle: Long)


        /**
         * Gets the width of image frame.
         */
        @JvmStatic
        external fun imageFrameGetWidth(handle: Long): Int

        /**
         * Gets the height of image frame.
         */
        @JvmStatic
        external fun imageFrameGetHeight(handle: Long): Int

        /**
         * Gets the buffer of image frame.
         */
        @JvmStatic
        external fun imageFrameGetBuffer(handle: Long): ByteArray

        /**
         * Deletes image frame.
         */
        @JvmStatic
        external fun deleteImageFrame(handle: Long)
    }
}
