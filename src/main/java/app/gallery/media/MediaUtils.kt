/*
 * Starts system screens and other apps on the gallery's behalf: camera capture, media-store delete
 * and write requests, sharing, set-as, printing, reopening the editor and renaming. It also holds
 * the editor's size-panel tables and the ID-photo sizes. The Fragment-based calls return without
 * doing anything, or return null, when the fragment has no context. Results come back to the
 * calling fragment with request codes 22, 2 and 3. The object keeps no state between calls, and
 * its arrays are only read.
 */
package app.gallery.media

import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import app.dialog.InputDialog
import app.gallery.model.BaseMediaItem2
import app.gallery.model.MediaItem
import app.rename.RenameDialogHandler
import kotlin.jvm.internal.Ref
import belbenor.cutout.backgroundchanger.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The gallery's system hand-offs. */
object MediaUtils {

    /** Starts the mobile ads SDK for the ad modules. */
    @JvmStatic
    fun initializeMobileAds(context: Context) = com.google.android.gms.ads.MobileAds.initialize(context)

    /**
     * True only for ORIENTATION_LANDSCAPE, so an undefined orientation counts as not landscape.
     */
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
        // Locale.US keeps the digits of the timestamp ASCII whatever the device language is.
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        dir.mkdirs()
        val file = File(dir, name)
        // The row records the DCIM/Camera file path as DATA, so the media store links the new row
        // to the file the camera writes through EXTRA_OUTPUT.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        // A thrown exception and a null insert result both end in the same null return, before any
        // intent is built.
        val uri = try {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            null
        } ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Without a camera app the row just inserted would stay empty, so it is deleted before
        // returning null.
        if (intent.resolveActivity(context.packageManager) == null) {
            context.contentResolver.delete(uri, null, null)
            return null
        }
        // The path and uri go back to the caller, which has to keep them until request code 22
        // returns.
        fragment.startActivityForResult(intent, 22)
        return Pair(file.absolutePath, uri)
    }

    /** The canvas ratios of the editor's size panel: numerator and denominator, icon, selected icon and label. */
    @JvmField
    val aspectNumerators = floatArrayOf(9.0f, 1.0f, 9.0f, 1.0f, 4.0f, 3.0f, 16.0f, 9.0f, 3.0f, 2.0f, 4.0f, 5.0f, 2.0f, 1.0f, 21.0f, 9.0f, 5.0f, 7.0f, 210.0f, 297.0f, 1.91f, 3.0f, 1.0f, 4.0f)

    /**
     * Paired by index with aspectNumerators: index 4 gives 4.0 / 3.0, drawn with
     * ic_background_radio_4_3. All five size-panel arrays hold 24 entries, so one index selects
     * one entry in each.
     */
    @JvmField
    val aspectDenominators = floatArrayOf(16.0f, 1.0f, 19.5f, 1.0f, 3.0f, 4.0f, 9.0f, 16.0f, 2.0f, 3.0f, 5.0f, 4.0f, 1.0f, 2.0f, 9.0f, 21.0f, 7.0f, 5.0f, 297.0f, 210.0f, 1.0f, 1.0f, 3.0f, 1.0f)

    /**
     * Unselected icons, indexed like the ratio arrays; backgroundScaleSelectedIcons must keep the
     * same order.
     */
    @JvmField
    val backgroundScaleIcons = intArrayOf(R.drawable.ic_background_radio_default, R.drawable.ic_background_radio_custom, R.drawable.ic_background_radio_screen, R.drawable.ic_background_radio_1_1,
        R.drawable.ic_background_radio_4_3, R.drawable.ic_background_radio_3_4, R.drawable.ic_background_radio_16_9, R.drawable.ic_background_radio_9_16,
        R.drawable.ic_background_radio_3_2, R.drawable.ic_background_radio_2_3, R.drawable.ic_background_radio_4_5, R.drawable.ic_background_radio_5_4,
        R.drawable.ic_background_radio_2_1, R.drawable.ic_background_radio_1_2, R.drawable.ic_background_radio_21_9, R.drawable.ic_background_radio_9_21,
        R.drawable.ic_background_radio_5_7, R.drawable.ic_background_radio_7_5, R.drawable.ic_background_radio_a4, R.drawable.ic_background_radio_a4_land,
        R.drawable.ic_background_radio_fb, R.drawable.ic_background_radio_3_1, R.drawable.ic_background_radio_1_3, R.drawable.ic_background_radio_4_1)

    /**
     * Same order as backgroundScaleIcons; a new ratio needs an entry in all five arrays at the
     * same index.
     */
    @JvmField
    val backgroundScaleSelectedIcons = intArrayOf(R.drawable.ic_background_radio_default_select, R.drawable.ic_background_radio_custom_select, R.drawable.ic_background_radio_screen_select, R.drawable.ic_background_radio_1_1_select,
        R.drawable.ic_background_radio_4_3_select, R.drawable.ic_background_radio_3_4_select, R.drawable.ic_background_radio_16_9_select, R.drawable.ic_background_radio_9_16_select,
        R.drawable.ic_background_radio_3_2_select, R.drawable.ic_background_radio_2_3_select, R.drawable.ic_background_radio_4_5_select, R.drawable.ic_background_radio_5_4_select,
        R.drawable.ic_background_radio_2_1_select, R.drawable.ic_background_radio_1_2_select, R.drawable.ic_background_radio_21_9_select, R.drawable.ic_background_radio_9_21_select,
        R.drawable.ic_background_radio_5_7_select, R.drawable.ic_background_radio_7_5_select, R.drawable.ic_background_radio_a4_select, R.drawable.ic_background_radio_a4_land_select,
        R.drawable.ic_background_radio_fb_select, R.drawable.ic_background_radio_3_1_select, R.drawable.ic_background_radio_1_3_select, R.drawable.ic_background_radio_4_1_select)

    /**
     * String resources for the same 24 entries, in the same index order.
     */
    @JvmField
    val backgroundRadioLabels = intArrayOf(R.string.background_radio_default, R.string.background_radio_custom, R.string.background_radio_screen, R.string.background_radio_1_1,
        R.string.background_radio_4_3, R.string.background_radio_3_4, R.string.background_radio_16_9, R.string.background_radio_9_16,
        R.string.background_radio_3_2, R.string.background_radio_2_3, R.string.background_radio_4_5, R.string.background_radio_5_4,
        R.string.background_radio_2_1, R.string.background_radio_1_2, R.string.background_radio_21_9, R.string.background_radio_9_21,
        R.string.background_radio_5_7, R.string.background_radio_7_5, R.string.background_radio_a4, R.string.background_radio_a4_land,
        R.string.background_radio_fb, R.string.background_radio_3_1, R.string.background_radio_1_3, R.string.background_radio_4_1)

    /** ID-photo sizes in millimetres (width, height), in the order of R.array.backgroundIdRadio. */
    @JvmField
    val scaleFactorsA = floatArrayOf(25.0f, 22.0f, 33.0f, 35.0f, 35.0f, 35.0f, 51.0f, 22.0f)

    /**
     * Heights paired by index with scaleFactorsA, so index 0 gives 25 mm by 35 mm. Both arrays
     * hold 8 entries.
     */
    @JvmField
    val scaleFactorsB = floatArrayOf(35.0f, 32.0f, 48.0f, 49.0f, 45.0f, 45.0f, 51.0f, 32.0f)
    /** The popup menu's theme on a detail screen. */
    @JvmStatic
    fun createPopupThemeWrapper(context: Context) = ContextThemeWrapper(context, R.style.CGallery_Popup)

    /** Asks the system to delete media-store items the app did not make (result code 2). */
    @JvmStatic
    fun requestDeleteMedia(fragment: Fragment, items: List<BaseMediaItem2>) =
        requestMedia(fragment, items, 2) { resolver, uris -> MediaStore.createDeleteRequest(resolver, uris) }

    /** Asks the system for write access to media-store items before a rename (result code 3). */
    @JvmStatic
    fun requestWriteMedia(fragment: Fragment, items: List<BaseMediaItem2>) =
        requestMedia(fragment, items, 3) { resolver, uris -> MediaStore.createWriteRequest(resolver, uris) }

    /**
     * Shared by the delete and write requests; only the factory that builds the system
     * PendingIntent and the request code differ.
     */
    private fun requestMedia(
        fragment: Fragment, items: List<BaseMediaItem2>, requestCode: Int,
        request: (android.content.ContentResolver, List<Uri>) -> android.app.PendingIntent
    ) {
        val context = fragment.context ?: return
        // Items that are not MediaItem are dropped here, so they are left out of the request.
        val uris = items.filterIsInstance<MediaItem>().map { it.getMediaUri() }
        val intent = request(context.contentResolver, uris)
        // The system dialog's answer comes back to the fragment under requestCode.
        fragment.startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0, null)
    }

    /** Shares one item through the system chooser. */
    @JvmStatic
    fun shareImage(fragment: Fragment, uri: Uri?, mimeType: String?) {
        val context = fragment.context ?: return
        // A null uri ends the call silently, with no chooser shown.
        if (uri == null) return
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)
            .setType(mimeType ?: "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivity(Intent.createChooser(intent, context.getString(R.string.fenvaro_whichShare)))
    }

    /** Offers the item to the apps that set a picture as wallpaper or contact photo. */
    @JvmStatic
    fun setAs(fragment: Fragment, item: MediaItem) {
        val context = fragment.context ?: return
        val intent = Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(item.getProviderUri(context), item.mimeType ?: "image/*")
            .putExtra("mimeType", item.mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivity(Intent.createChooser(intent, context.getString(R.string.cgallery_set_as)))
    }

    /** Prints the item's picture, fitted to the page. */
    @JvmStatic
    fun print(activity: android.app.Activity, item: MediaItem) {
        val helper = androidx.print.PrintHelper(activity)
        // SCALE_MODE_FIT scales the whole image into the page without cropping it.
        helper.scaleMode = androidx.print.PrintHelper.SCALE_MODE_FIT
        try {
            // displayName, or "print" when it is null, names the print job.
            helper.printBitmap(item.displayName ?: "print", item.getProviderUri(activity)!!)
        } catch (e: java.io.FileNotFoundException) {
            android.widget.Toast.makeText(activity, R.string.disk_io_error, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /** Opens the editor on the item's picture again (the editor's own "imagePath"). */
    @JvmStatic
    fun openSolsaRex(fragment: Fragment, item: MediaItem, editorCode: Int) {
        val context = fragment.context ?: return
        // The activity is named by a string, so renaming that class is not caught at compile time.
        val intent = Intent().setClassName(context, "belbenor.cutout.editor.activity.SolsaRexBackgroundActivity")
            .putExtra("imagePath", item.path).putExtra("key-editor_code", editorCode)
        fragment.startActivity(intent)
    }

    /** Asks for a new name, keeping the extension; onRename gets the new name and path. */
    @JvmStatic
    fun renameMedia(context: Context, item: MediaItem, onRename: (String, String) -> Unit) {
        // An item with no path opens no dialog.
        val path = item.path ?: return
        val file = File(path)
        // An empty extension becomes null, so the handler can tell a file without an extension
        // from one that has one.
        val extension = Ref.ObjectRef<String>().apply { element = file.extension.ifEmpty { null } }
        // These mutable holders are shared with RenameDialogHandler; name starts as the full
        // current path.
        val name = Ref.ObjectRef<String>().apply { element = path }
        val dialog = InputDialog(context)
        dialog.setTitle(R.string.cgallery_rename)
        // Only the base name can be edited; the extension is kept in its holder.
        dialog.inputView.setText(file.nameWithoutExtension)
        dialog.listener = RenameDialogHandler(extension, name, onRename, context)
        dialog.show()
    }
}
