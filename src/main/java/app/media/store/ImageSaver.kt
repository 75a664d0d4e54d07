/*
 * Saves an image through MediaStore in one of two ways. saveAsPending inserts a pending row under
 * DCIM, writes the bytes through the row's file descriptor, and then clears the pending flag.
 * saveDirect writes the file itself and then inserts a row for it. In both methods, the
 * "image/jpeg" type encodes the bitmap through ExifWriter with the current time as its date tag;
 * any other type copies inputStream byte for byte. buildValues supplies the shared size, name,
 * title and type columns.
 */
package app.media.store

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import app.gallery.data2.DataChangeListener
import app.util3.StorageDirs
import exif.ExifWriter
import files.PathHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.TimeZone

class ImageSaver {
    @Throws(IOException::class)
    fun saveAsPending(file: String?, type: String?, bitmap: Bitmap, inputStream: FileInputStream): Uri? {
        val values = buildValues(bitmap, file, type)
        // While IS_PENDING is 1, MediaStore keeps the item out of other apps' queries. The flag is
        // cleared only after a successful write.
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        val relativePath = Environment.DIRECTORY_DCIM
        val parent = File(file).parentFile
        // Only the name of the parent folder is kept. For example, "/x/Camera/a.jpg" becomes
        // "DCIM/Camera", and a path with no parent uses "DCIM".
        values.put(
            MediaStore.Images.Media.RELATIVE_PATH, parent?.let {
                StringBuilder().append(relativePath).append(File.separator).append(it.name).toString() } ?: relativePath
        )
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            val parcelFileDescriptor = resolver.openFileDescriptor(uri, "w", null)
                ?: throw IOException("OpenFileDescriptor failed")
            val outputStream = FileOutputStream(parcelFileDescriptor.fileDescriptor)
            try {
                if (TextUtils.equals(type, "image/jpeg")) {
                    val exifWriter = ExifWriter()
                    exifWriter.setDateTime(ExifWriter.DATE_TIME_TAG, System.currentTimeMillis(), TimeZone.getDefault())
                    exifWriter.write(bitmap, outputStream)
                } else {
                    com.google.gson.internal.ViewStreamUtils.copyStream(inputStream, outputStream)
                }
            } catch (e: IOException) {
                // If the write fails, the inserted row is deleted before rethrowing, so no pending
                // entry stays behind for that failure.
                resolver.delete(uri, null, null)
                throw e
            } finally {
                // The stream and the descriptor are closed on every path, including failures.
                outputStream.close()
                parcelFileDescriptor.close()
            }
            val releaseValues = ContentValues()
            releaseValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            // This publishes the finished item by setting IS_PENDING to 0.
            resolver.update(uri, releaseValues, null, null)
        }
        // The method returns null when MediaStore refused the insert.
        return uri
    }

    @Throws(IOException::class)
    fun saveDirect(file: String?, type: String?, bitmap: Bitmap, inputStream: FileInputStream?): Uri? {
        val imageFile = File(file)
        var created = true
        // An existing file is opened and overwritten. A new file needs its parent folder to exist
        // or to be created first.
        if (!imageFile.exists()) {
            val parent = imageFile.parentFile
            val parentReady = if (parent == null || parent.exists()) {
                true
            } else {
                parent.mkdirs()
            }
            if (parentReady) {
                created = imageFile.createNewFile()
            }
        }
        if (!created) {
            // If createNewFile reports failure, nothing is written and no row is inserted.
            return null
        }
        val outputStream = FileOutputStream(imageFile)
        try {
            if (TextUtils.equals(type, "image/jpeg")) {
                val exifWriter = ExifWriter()
                exifWriter.setDateTime(ExifWriter.DATE_TIME_TAG, System.currentTimeMillis(), TimeZone.getDefault())
                exifWriter.write(bitmap, outputStream)
            } else {
                com.google.gson.internal.ViewStreamUtils.copyStream(inputStream, outputStream)
                outputStream.flush()
            }
        } finally {
            outputStream.close()
        }
        // The row is inserted only after the file is fully written and closed.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, buildValues(bitmap, file, type))
    }

    companion object {
        @JvmStatic
        fun buildValues(bitmap: Bitmap, file: String?, type: String?): ContentValues {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.WIDTH, bitmap.width)
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.height)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, util.PathHelper.getFileName(file))
            values.put(MediaStore.Images.Media.TITLE, PathHelper.titleFromPath(file!!))
            // The absolute DATA path is stored only outside scoped storage.
            if (!StorageDirs.isScopedStorage()) {
                values.put(MediaStore.Images.Media.DATA, file)
            }
            if (type != null) {
                values.put(MediaStore.Images.Media.MIME_TYPE, type)
            }
            return values
        }
    }

    val context: Context
    val metadataWriter: DataChangeListener?
    val resolver: ContentResolver
    var scopedStorageEnabled = false

    constructor(mContext: Context, mContentResolver: ContentResolver, metadataWriter: DataChangeListener?) {
        this.context = mContext
        this.resolver = mContentResolver
        this.metadataWriter = metadataWriter
    }
}
