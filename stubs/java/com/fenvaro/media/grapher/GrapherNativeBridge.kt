package com.fenvaro.media.grapher

import android.graphics.Bitmap
import java.io.File
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the native `grapher` library and its portrait model, which can't be had (the
 * first commit's GrapherNativeBridge.kt, the JNI side of it, stays out of the build). Same calls,
 * in Kotlin: the "model" file (stubs/assets) holds two numbers, and the segmentation keeps the
 * pixels whose colour is unlike the picture's border colour, so the mask is computed from the photo.
 * Frames are RGBA bytes, premultiplied, as Bitmap.copyPixelsFromBuffer reads them.
 */
class GrapherNativeBridge {

    private class Model(val threshold: Float, val feather: Float)

    private class Frame(val width: Int, val height: Int, val buffer: ByteArray)

    companion object {
        private val handles = AtomicLong()
        private val models = ConcurrentHashMap<Long, Model>()
        private val frames = ConcurrentHashMap<Long, Frame>()

        /** 0 when the model file can't be read. */
        @JvmStatic
        fun createPortraitSeg(modelPath: String): Long {
            val props = Properties()
            val file = File(modelPath)
            if (!file.isFile) return 0
            file.reader().use { props.load(it) }
            val handle = handles.incrementAndGet()
            models[handle] = Model(
                props.getProperty("threshold", "48").toFloat(),
                props.getProperty("feather", "24").toFloat().coerceAtLeast(1f)
            )
            return handle
        }

        /** The picture with the background made transparent, as a frame of its own size. */
        @JvmStatic
        fun processPortraitSeg(handle: Long, bitmap: Bitmap): Long {
            val model = models[handle] ?: return 0
            val w = bitmap.width
            val h = bitmap.height
            val px = IntArray(w * h)
            bitmap.getPixels(px, 0, w, 0, 0, w, h)
            // The border colour: the mean of the outermost rows and columns.
            var r = 0L; var g = 0L; var b = 0L; var n = 0
            for (y in 0 until h) for (x in 0 until w) {
                if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue
                val c = px[y * w + x]
                r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
            }
            val br = r.toFloat() / n; val bg = g.toFloat() / n; val bb = b.toFloat() / n
            val out = ByteArray(w * h * 4)
            for (i in px.indices) {
                val c = px[i]
                val cr = (c shr 16) and 0xFF; val cg = (c shr 8) and 0xFF; val cb = c and 0xFF
                val dist = Math.sqrt(((cr - br) * (cr - br) + (cg - bg) * (cg - bg) + (cb - bb) * (cb - bb)).toDouble()).toFloat()
                val matte = ((dist - model.threshold) / model.feather).coerceIn(0f, 1f)
                val a = (matte * ((c ushr 24) and 0xFF)).toInt()
                out[i * 4] = (cr * a / 255).toByte()
                out[i * 4 + 1] = (cg * a / 255).toByte()
                out[i * 4 + 2] = (cb * a / 255).toByte()
                out[i * 4 + 3] = a.toByte()
            }
            val frame = handles.incrementAndGet()
            frames[frame] = Frame(w, h, out)
            return frame
        }

        @JvmStatic
        fun releasePortraitSeg(handle: Long) {
            models.remove(handle)
        }

        @JvmStatic
        fun imageFrameGetWidth(handle: Long): Int = frames[handle]?.width ?: 0

        @JvmStatic
        fun imageFrameGetHeight(handle: Long): Int = frames[handle]?.height ?: 0

        @JvmStatic
        fun imageFrameGetBuffer(handle: Long): ByteArray = frames[handle]?.buffer ?: ByteArray(0)

        @JvmStatic
        fun deleteImageFrame(handle: Long) {
            frames.remove(handle)
        }
    }
}
