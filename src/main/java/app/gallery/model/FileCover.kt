package app.gallery.model

import androidx.room.Entity

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

@Entity(tableName = "CacheVideoItem")
class FileCover(mediaId: Int) : VideoItem(mediaId) {

    override fun getUri(): Uri? {
        return if (path == null) null else Uri.fromFile(File(path!!))
    }

    override fun getProviderUri(context: Context): Uri? {
        return if (path == null) null else Uri.fromFile(File(path!!))
    }

    override fun delete(resolver: ContentResolver): Boolean {
        if (path == null) {
            return false
        }
        val file = File(path!!)
        // A file that is already gone counts as deleted, so only a null path or a failed
        // File.delete returns false.
        if (file.exists()) {
            if (!file.delete()) {
                path + "File.delete failed : "
                return false
            }
        }
        return true
    }
}
