/*
 * Copies a FileProviderCover's backing file into the gallery, then notifies the listener. The
 * target directory is path when given, or else a Gallery folder under the public DCIM directory.
 * The source file is opened twice: once to decode a bitmap, then again as a fresh stream passed to
 * ImageSaver. ImageSaver writes it as pending under scoped storage, or directly otherwise. Other
 * item types save nothing but still reach the listener callback.
 */
package app.gallery.data

import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import app.gallery.data2.DataChangeListener
import app.gallery.model.FileCover
import app.gallery.model.FileProviderCover
import app.gallery.model.MediaItem
import util.PathHelper
import app.media.store.ImageSaver
import app.util3.StorageDirs
import java.io.File
import java.io.FileInputStream

suspend fun GalleryRepository.saveCacheFileToGallerySuspend(item: MediaItem, path: String?, listener: DataChangeListener?) {
    val imageSaver = ImageSaver(dataManager.mApplicationContext, dataManager.contentResolver, listener)
    val imageSaveDir = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}" + 
            File.separator + "Gallery"
    // With path null, for example, the target becomes DCIM/Gallery, and the source file's name is
    // appended below.
    val saveFilenameBase = if (path == null) imageSaveDir else path
    if (item is FileProviderCover) {
        val filePath = item.path
        if (filePath != null) {
            val sourceFile = File(filePath)
            if (sourceFile.exists()) {
                val inputStream1 = FileInputStream(sourceFile)
                val bitmap = BitmapFactory.decodeStream(inputStream1)
                inputStream1.close()
                // A second stream is opened because decodeStream has already read the first one
                // through.
                val inputStream2 = FileInputStream(sourceFile)
                var saveFilename = saveFilenameBase + File.separator + PathHelper.getFileName(filePath)
                try {
                    var uri: Uri?
                    if (StorageDirs.isScopedStorage()) {
                        uri = imageSaver.saveAsPending(saveFilename, item.mimeType, bitmap, inputStream2)
                    } else {
                        uri = imageSaver.saveDirect(saveFilename, item.mimeType, bitmap, inputStream2)
                    }
                    // A null Uri from the saver leads to a media scan of the target path, so the
                    // file can still be indexed.
                    if (uri == null) {
                        MediaScannerConnection.scanFile(imageSaver.context, arrayOf(saveFilename), arrayOf(item.mimeType), null)
                    }
                    imageSaver.scopedStorageEnabled = true
                } finally {
                    // An IOException or IllegalArgumentException goes on to the caller.
                    inputStream2.close()
                }
            }
        }
    } else if (item is FileCover) {
    }
    // After a completed save above the flag is true, so the listener gets onDataReset instead of
    // onDataChanged; an exception thrown earlier skips both callbacks.
    if (imageSaver.scopedStorageEnabled) {
        listener?.onDataReset()
    } else {
        listener?.onDataChanged()
    }
}
