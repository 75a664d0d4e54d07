package app.gallery.media

import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The gallery's system hand-offs. */
object MediaUtils {

    /** Starts the mobile ads SDK for the ad modules. */
    @JvmStatic
    fun initializeMobileAds(context: Context) = com.google.android.gms.ads.MobileAds.initialize(context)

    @JvmStatic
    fun isLandscape(context: Context) =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Opens the system camera for a photo into DCIM/Camera (result code 22). Returns the file path
     * and the media-store row made for it, or null when no row could be made or no camera app
     * answers (the row is then removed again).
     */
    @JvmStatic
    fun launchCamera(fragment: Fragment): Pair<String, Uri>? {
        val context = fragment.context ?: return null
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        dir.mkdirs()
        val file = File(dir, name)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        val uri = try {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            null
        } ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
        if (intent.resolveActivity(context.packageManager) == null) {
            context.contentResolver.delete(uri, null, null)
            return null
        }
        fragment.startActivityForResult(intent, 22)
        return Pair(file.absolutePath, uri)
    }
}
