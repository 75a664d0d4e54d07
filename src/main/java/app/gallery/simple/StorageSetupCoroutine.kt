/*
 * Creates the app's private and recycle-bin folders and records where the device's Screenshots and
 * Camera folders are. On Android 11 and later the two folders sit in the app's files directory;
 * before that they sit under external storage. Any DCIM folder found overwrites its path in
 * StorageDirs, and a missing one leaves the earlier value in place.
 */
package app.gallery.simple

import android.content.Context
import android.os.Environment

import app.util3.StorageDirs

import java.io.File

suspend fun storageSetupCoroutine(context: Context) {
    val camera = StorageDirs.cameraPath
    val sdcardDir = Environment.getExternalStorageDirectory()
    // Appends a dot unless the name already starts with one, so "a.b" becomes "a.b.".
    val pkg: String? =  context.packageName.let {
        if (it.startsWith(".")) it else "$it."
    }

    // From Android 11 the path sits in the app's files folder, e.g. <filesDir>/privateapp.demo.; earlier it sits under
    // external storage inside a .nomedia folder.
    val privatePath = if (StorageDirs.isScopedStorage()) "${context.filesDir}/private$pkg" else "$sdcardDir/$pkg/.nomedia/private"
    val recyclebinPath = if (StorageDirs.isScopedStorage()) "${context.filesDir}/recycleBin$pkg" else "$sdcardDir/$pkg/.nomedia/recycleBin"
    val privateDirectory = File(privatePath)
    val recyclebinDirectory = File(recyclebinPath)
    // mkdirs also creates any missing parent folders, such as the .nomedia folder.
    if (!privateDirectory.exists()) {
        privateDirectory.mkdirs()
    }

    if (!recyclebinDirectory.exists()) {
        recyclebinDirectory.mkdirs()
    }
    if (privateDirectory.exists()) {
        privateDirectory.absolutePath
    }
    if (recyclebinDirectory.exists()) {
        recyclebinDirectory.absolutePath
    }

    // File(parent, child) joins the two paths, so the leading slash still resolves under
    // sdcardDir.
    File(sdcardDir, "/DCIM/Screenshots").let {
        if (it.exists()) {
            StorageDirs.screenshotsPath = it.absolutePath
        }
    }

    File(sdcardDir, "/DCIM/Camera").let {
        if (it.exists()) {
            StorageDirs.cameraPath = it.absolutePath
        }
    }
}
