/*
 * Decides whether the app should draw dark, from a stored theme choice and, in automatic mode,
 * from the system night setting. Factory.getInstance creates one shared instance on its first call
 * and loads the mode from preferences only then. Later calls only swap in the newest context, held
 * weakly so this object keeps no screen alive.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration
import app.prefs.AppPreferences

import java.lang.ref.WeakReference

class ThemeManager {

    @JvmField
    var prefs: AppPreferences? = null
    @JvmField
    var contextRef: WeakReference<Context>? = null

    @JvmField
    var themeMode = 0
    val isDarkMode: Boolean
        get() {
            val context = contextRef?.get()
            val isNightMode = if (context != null) {
                val currentNightMode: Int = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                currentNightMode == Configuration.UI_MODE_NIGHT_YES
            } else {
                false
            }
            // && binds before ||. Mode 1 is always dark, and -1 (also the default when "key_theme"
            // was never stored) follows the system. With mode -1, night mode on gives true; mode 0
            // gives false. If the context has been collected, auto mode reports light.
            return themeMode == THEME_DARK || themeMode == THEME_AUTO && isNightMode
        }

    class Factory {

        fun getInstance(context: Context): ThemeManager {
            if (instance == null) {
                instance = ThemeManager()
                instance!!.prefs = AppPreferences.getInstance(context)
                // Read only when the instance is created; a later change to the preference reaches
                // this object only through the themeMode field.
                instance!!.themeMode = instance!!.prefs!!.preferences.getInt("key_theme", -1)
                instance!!.contextRef = WeakReference(context)
            } else {
                instance!!.contextRef = WeakReference(context)
            }

            return instance!!
        }
    }

    companion object {
        private const val THEME_AUTO = -1
        private const val THEME_DARK = 1

        @JvmField
        var instance: ThemeManager? = null
    }
}
