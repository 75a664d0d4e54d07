/*
 * Builds an ARGB_8888 bitmap from an ImageFrame's bytes; ImageFrame uses it as the initializer of
 * lazyBitmap.
 */
package app.image.frame

import android.graphics.Bitmap
import java.nio.ByteBuffer

class FrameBitmapProducer(val frame: ImageFrame) : () -> Bitmap {
    override fun invoke(): Bitmap {
        return Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888).apply {
            copyPixelsFromBuffer(ByteBuffer.wrap(frame.buffer))
        }
    }
}
