package app.util3

import android.os.Build
import android.os.Environment

object StorageDirs {

    /**
     * Both stay null until storageSetupCoroutine finds the matching DCIM folder on disk.
     */
    var cameraPath: String? = null
    var screenshotsPath: String? = null

    init {
        // Resolves the public Pictures, DCIM and Movies directories once; the values are not kept.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()
    }

    /**
     * True from Android 11 (API 30, VERSION_CODES.R) upward.
     */
    fun isScopedStorage() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
