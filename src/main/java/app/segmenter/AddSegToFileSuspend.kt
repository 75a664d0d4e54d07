/*
 * Stores whether the captured Result succeeded as the INIT_KEY flag inside a preferences edit.
 */
package app.segmenter

import androidx.datastore.preferences.core.MutablePreferences

class AddSegToFileSuspend(private val result: Result<Any?>) {

    suspend operator fun invoke(store: MutablePreferences) {
        store[PortraitSegmenter.INIT_KEY] = result.isSuccess
    }
}
