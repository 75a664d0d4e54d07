/*
 * Holds one SharedPreferences file named after the package, built on the first getInstance call
 * and returned to every later caller.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's one settings store (theme, screen flip, gallery flags, ...). */
class AppPreferences(context: Context) {
    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    companion object {
        // Volatile and the second check inside the lock make concurrent first calls build only one
        // instance.
        @Volatile
        private var instance: AppPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): AppPreferences =
            instance ?: synchronized(this) { instance ?: AppPreferences(context).also { instance = it } }
    }
}
