package app.gallery.model

import androidx.room.Entity

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

@Entity(tableName = "CacheImageItem")
class FileProviderCover(mediaId: Int) : ImageItem(mediaId) {
    override fun getUri(): Uri? {
        return if (path == null) null else Uri.fromFile(File(path!!))
    }

    override fun getProviderUri(context: Context): Uri? {
        return if (path == null) null else FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            File(path!!)
        )
    }

    override fun delete(resolver: ContentResolver): Boolean {
        if (path == null) {
            return false
        }
        val file = File(path!!)
        // A missing file is treated as already deleted, so only a null path or a failed delete
        // returns false.
        if (file.exists()) {
            if (!file.delete()) {
                path + "File.delete failed : "
                return false
            }
        }
        return true
    }
}
