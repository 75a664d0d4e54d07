/*
 * Loads a portrait segmentation model once and turns bitmaps into mask bitmaps. prepareSeg reads a
 * boolean flag from the preferences store. Only when that flag is true does it make sure the model
 * file is in the files directory, copying it from assets if missing, and then create a native
 * model handle. It always ends by setting prepared and waking any waiters on lock. segmentBitmap
 * blocks until then, returns its input unchanged when there is no handle or model file, and
 * otherwise runs the native model and wraps the returned mask bytes in an ImageFrame.
 */
package app.segmenter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.image.frame.ImageFrame
import com.fenvaro.media.grapher.GrapherNativeBridge
import java.io.File
import java.io.FileOutputStream
import kotlin.io.use
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class PortraitSegmenter {

    private var prepared = false
    /**
     * Native handle from createPortraitSeg; it stays null when loading is skipped, so
     * segmentBitmap passes bitmaps through unchanged.
     */
    private var modelHandle: Long? = null
    private val lock = Object()
    /**
     * Set only on the flag-true path; an empty value makes segmentBitmap return its input.
     */
    private var modelPath: String = ""

    suspend fun prepareSeg(context: Context) {

        val dataStore = context.dataStore
        val initialized = dataStore.data
            .map { preferences ->
                preferences[INIT_KEY] ?: false
            }
            .first()

        if (initialized) {

            val filesDir = context.filesDir.absolutePath
            modelPath = "${filesDir}/human_seg_modnet_hrnet_w18_opt_int8.nb"

            val modelFile = File(modelPath)
            if (!modelFile.exists()) {
                // The flag is cleared before copying, so a copy that is cut short leaves it false
                // rather than true.
                dataStore.edit {
                    it[INIT_KEY] = false
                }

                // Copy the bundled model from assets into the files directory.
                val result = runCatching {
                    context.assets.open("human_seg_modnet_hrnet_w18_opt_int8.nb").use { localAsset ->
                        FileOutputStream("${filesDir}/human_seg_modnet_hrnet_w18_opt_int8.nb").use { fileOutputStream ->
                            val buffer = ByteArray(1024)
                            while (true) {
                                val read = localAsset.read(buffer)
                                if (read == -1) {
                                    break
                                }
                                fileOutputStream.write(buffer, 0, read)
                            }
                            fileOutputStream.flush()
                        }
                    }
                }

                dataStore.edit {
                    AddSegToFileSuspend(result).invoke(it)
                }
                // A partial file is removed on failure, so the exists check below skips creating a
                // handle.
                result.onFailure { modelFile.delete() }
            }

            if (modelFile.exists()) modelHandle =
                GrapherNativeBridge.createPortraitSeg(filesDir + "/human_seg_modnet_hrnet_w18_opt_int8.nb")
        }

        // Set under the lock, so a segmentBitmap that checks it next can't miss the wake-up.
        synchronized(lock) { prepared = true; lock.notifyAll() }
    }

    @Synchronized
    fun segmentBitmap(bitmap: Bitmap): Bitmap {
        if (!prepared) {
            try {
                // Blocks until prepareSeg notifies. An interrupt is logged and re-asserted on the
                // thread, and the call carries on.
                synchronized(lock) { while (!prepared) lock.wait() }
            } catch (ex: InterruptedException) {
                Log.i("PortraitSegmenter", "InterruptedException ${ex.message}")
                Thread.currentThread().interrupt()
            }
        }

        if (modelHandle == null) {
            return bitmap
        }

        if (TextUtils.isEmpty(modelPath) || !File(modelPath).exists()) {
            return bitmap
        }

        val maskFrame = GrapherNativeBridge.processPortraitSeg(modelHandle!!, bitmap)

        // Width, height and bytes are read before deleteImageFrame, because the frame is released
        // right after.
        val maskWidth = GrapherNativeBridge.imageFrameGetWidth(maskFrame)
        val maskHeight = GrapherNativeBridge.imageFrameGetHeight(maskFrame)

        val maskBytes = GrapherNativeBridge.imageFrameGetBuffer(maskFrame)
        GrapherNativeBridge.deleteImageFrame(maskFrame)

        val maskImage = ImageFrame(maskBytes, maskWidth, maskHeight)
        return maskImage.lazyBitmap.value
    }

    companion object {
        var instance: PortraitSegmenter? = null
        var created = false
        /**
         * Boolean preference that AddSegToFileSuspend fills with the copy outcome; when it is
         * absent, it reads as false.
         */
        val INIT_KEY = booleanPreferencesKey("portrait_seg_init")
    }
}
