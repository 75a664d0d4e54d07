/*
 * Sets up the preferences handle first, then reports that loading has started.
 */
package app.gallery.data2

import app.prefs.AppPreferences

internal suspend fun DataSourceSync.initSync() {
    mSharePreferenceManager = AppPreferences.getInstance(mApplicationContext)
    onLoadStarted()
}
