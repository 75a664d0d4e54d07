package app.segmenter

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Preferences DataStore that records whether the segmentation model has been installed
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "portrait_segmenter",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
