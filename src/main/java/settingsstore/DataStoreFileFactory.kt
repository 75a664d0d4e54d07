/*
 * Returns a deferred file provider that resolves filesDir/datastore/<dataStoreName>.preferences_pb
 * against the application context.
 */
package settingsstore

import android.content.Context
import java.io.File

internal fun DataStoreFileFactory(
    appContext: Context,
    holder: PreferencesDataStoreHolder
): () -> File = {
    File(appContext.applicationContext.filesDir, "datastore/${holder.dataStoreName}.preferences_pb")
}
