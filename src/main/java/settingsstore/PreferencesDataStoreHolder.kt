/*
 * Holds what is needed to build the Preferences DataStore named portrait-settings: a migrations
 * factory, a coroutine scope, a lock object, and a volatile cached instance that stays null until
 * assigned.
 */
package settingsstore

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

class PreferencesDataStoreHolder(
    val migrationsProducer: (Context) -> List<DataMigration<Preferences>>,
    val scope: CoroutineScope
) {
    val dataStoreName: String = "portrait-settings"

    val lock = Any()

    @Volatile
    var dataStore: DataStore<Preferences>? = null
}
