/*
 * Holds raw pixel bytes with their dimensions, builds a Bitmap only on first access to lazyBitmap,
 * and compares frames by content.
 */
package app.image.frame

import java.util.Arrays

class ImageFrame(val buffer: ByteArray, val width: Int, val height: Int) {

    /**
     * Default lazy is synchronized, so the bitmap is built once; it is not part of equals or
     * hashCode.
     */
    val lazyBitmap = lazy(FrameBitmapProducer(this))

    override fun toString(): String {
        return "ImageFrame(width=$width, height=$height, buffer=${Arrays.toString(buffer)})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageFrame) return false

        if (width != other.width) return false
        if (height != other.height) return false
        // contentEquals compares the bytes themselves; array equality would match only the same
        // array instance.
        if (!buffer.contentEquals(other.buffer)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + buffer.contentHashCode()
        return result
    }


}
