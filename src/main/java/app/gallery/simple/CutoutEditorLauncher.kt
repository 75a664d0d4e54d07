/*
 * Starts the gallery's picker and album screens, and hands an image to the cache-image table in
 * the background. Each screen launcher packs its arguments into a Bundle under fixed string keys
 * and attaches it to an explicit Intent. launchSelect lives in the nested SelectActivityLauncher
 * object, which the companion also exposes as selectLauncher. The other two launchers sit on the
 * companion and need no CutoutEditorLauncher instance.
 */
package app.gallery.simple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.util3.CoroutineContextProvider
import com.fenvaro.photos.gallery.simple.ui.children.CutoutAlbumChildrenActivity
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import kotlinx.coroutines.launch

class CutoutEditorLauncher {
    object SelectActivityLauncher {
        @JvmStatic
        fun launchSelect(
            activity: Activity,
            requestCode: Int,
            mediaType: Int,
            minSelectCount: Int,
            maxSelectCount: Int,
            containVideo4K: Boolean,
            finishActivity: Boolean,
            selectBundle: Bundle?,
            fullScreen: Boolean,
            containCameraBtn: Boolean,
            containSample: Boolean
        ) {
            // All extras go into one Bundle added with putExtras, so the picker gets them as
            // top-level extras rather than one nested bundle.
            val intent = Intent(activity, CGallerySelectActivity::class.java).apply {
                val extras = Bundle()
                extras.putInt("args-media-type", mediaType)
                extras.putInt("args-max-select-count", maxSelectCount)
                extras.putInt("args-min-select-count", minSelectCount)
                extras.putBoolean("args-contain-video-4K", containVideo4K)
                extras.putBoolean("args-finish-activity", finishActivity)
                // A null selectBundle leaves "args-select-bundle" absent instead of storing a null
                // under it.
                selectBundle?.let {
                    extras.putBundle("args-select-bundle", it)
                }
                extras.putBoolean("key-full-screen", fullScreen)
                extras.putBoolean("args-contain-camera-btn", containCameraBtn)
                extras.putBoolean("args-contain-sample", containSample)
                this.putExtras(extras)
            }
            // Started for result, so the calling activity's onActivityResult gets the picker's
            // answer tagged with requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    var isActive: Boolean = false

    companion object {
        private var instance: CutoutEditorLauncher? = null
        val selectLauncher: SelectActivityLauncher = SelectActivityLauncher

        @JvmStatic
        fun launchCutoutAlbum(context: Context, dirPath: String, sourceType: Int, editorCode: Int, savePath: String?, albumTitle: String?) {
            val intent = Intent(context, CutoutAlbumChildrenActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString("key-album-path", dirPath)
                bundle.putInt("key-file-source-type", sourceType)
                // Unlike launchSelect, the media type here is always 1 and full screen is always
                // false, whatever the caller wants.
                bundle.putInt("args-media-type", 1)
                bundle.putInt("key-editor_code", editorCode)
                bundle.putString("key-save-path", savePath)
                bundle.putString("key-album-title", albumTitle)
                bundle.putBoolean("key-full-screen", false)
                this.putExtras(bundle)
            }
            // A plain startActivity, so no result comes back to the caller.
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchSolsaRex(context: Context, imagePath: String) {
            // Fire-and-forget: each call builds a new scope that runs the insert on the IO
            // dispatcher. It returns before the insert ends, keeps no job to await or cancel, and
            // always passes "image/png" as the mime type.
            CoroutineContextProvider().launch {
                insertCacheImageCoroutine(context, imagePath, "image/png")
            }
        }
    }
}
