package settingsstore

import android.content.Context
import kd.b0_2
import r0.d_2
import u0.b_2

class PreferencesDataStoreHolder(
    val migrationsProducer: (Context) -> List<d_2<u0.d_2>>,
    val scope: b0_2
) {
    /**
     * This is a fixed name, and it becomes the file name built in DataStoreFileFactory.
     */
    val dataStoreName: String = "portrait-settings"

    val lock = Any()

    /**
     * Volatile makes a dataStore written by one thread visible to others. lock is the object to
     * synchronize on when creating it.
     */
    @Volatile
    var dataStore: b_2? = null
}
