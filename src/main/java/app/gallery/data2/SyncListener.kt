/*
 * Callbacks reporting the start, success or failure of a sync.
 */
package app.gallery.data2

interface SyncListener {
    fun onSyncStarted()
    fun onSyncFinished()
    fun onSyncFailed()

}
