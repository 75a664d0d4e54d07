package app.gallery.model

import android.content.ContentResolver

/**
 * FileCover and FileProviderCover also return true when the file is already gone.
 */
interface Deletable {
    /**
     * 删除此项目
     * @param cr
     * @return 删除成功返回true, 否则返回false
     */
    fun delete(cr: ContentResolver): Boolean
}
