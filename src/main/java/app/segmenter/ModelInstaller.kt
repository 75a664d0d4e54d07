/*
 * Copies a bundled model file from assets into the app's files directory and records the outcome
 * in the preferences DataStore. install reads the current flag through PreferenceFlow, which maps
 * each Preferences snapshot to the INIT_KEY value, using false when the key is absent. first()
 * takes a single value from it. When the flag is false, the copy runs inside runCatching and its
 * success is then stored. A failed copy therefore leaves the flag false, so a later call tries
 * again.
 */
package app.segmenter

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.io.FileOutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class ModelInstaller(private val context: Context) {
    suspend fun install() {
        val settingsDataStore = context.dataStore.data
        val isModelInitialized = PreferenceFlow(settingsDataStore).first()

        if (!isModelInitialized) {
            // Install the model if it's not already set up
            val result = runCatching {
                context.assets.open("human_seg_modnet_hrnet_w18_opt_int8.nb").use { assetStream ->
                    FileOutputStream("${context.filesDir.absolutePath}/human_seg_modnet_hrnet_w18_opt_int8.nb").use { outputStream ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        // also stores the count before the comparison, and the loop ends when read
                        // returns -1 at end of stream.
                        while (assetStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                        outputStream.flush()
                    }
                }
            }

            // isSuccess is false if any step threw, including opening the asset or creating the
            // output file.
            context.dataStore.edit { prefs ->
                prefs[PortraitSegmenter.INIT_KEY] = result.isSuccess
            }
        }
    }

    private class PreferenceFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(PreferenceMapper(collector))
        }

        private class PreferenceMapper(private val collector: FlowCollector<Boolean>) :
            FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                collector.emit(value[PortraitSegmenter.INIT_KEY] ?: false)
            }
        }
    }
}
