/*
 * Wraps the one DataSourceSync built from the given context, resolver, DAO and listener;
 * GalleryRepository stores the shared holder in instance under a lock.
 */
package app.gallery.data

import android.content.ContentResolver
import android.content.Context
import app.data.dao.RecordStore
import app.gallery.data2.DataSourceSync

class RepositoryHolder(
    appContext: Context,
    contentResolver: ContentResolver,
    mediaDao: RecordStore,
    listener: GalleryRepository.ReloadListener
) {

    companion object {

        var instance: RepositoryHolder? = null
    }

    val dataManager: DataSourceSync = DataSourceSync(
        appContext, contentResolver, mediaDao, listener
    )
}
