package app.gallery.simple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/*
import app.util3.CoroutineContextProvider
*/

/* with launchSolsaRex, once the editor builds
import belbenor.cutout.editor.activity.SolsaRexBackgroundActivity
*/

/* with launchCutoutAlbum, once the gallery's cut-out album builds
import com.fenvaro.photos.gallery.simple.ui.children.CutoutAlbumChildrenActivity
*/
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity

/*
import d.a_2
*/

class CutoutEditorLauncher {
    object SelectActivityLauncher {
        /**
         * Starts CGallerySelectActivity for a result, delivered to activity under requestCode.
         * Bundle keys are matched by exact string, so renaming one here breaks the hand-off.
         */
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
            val intent = Intent(activity, CGallerySelectActivity::class.java).apply {
                val extras = Bundle()
                extras.putInt("args-media-type", mediaType)
                extras.putInt("args-max-select-count", maxSelectCount)
                extras.putInt("args-min-select-count", minSelectCount)
                extras.putBoolean("args-contain-video-4K", containVideo4K)
                extras.putBoolean("args-finish-activity", finishActivity)
                // The select bundle key is left out entirely when selectBundle is null.
                selectBundle?.let {
                    extras.putBundle("args-select-bundle", it)
                }
                extras.putBoolean("key-full-screen", fullScreen)
                extras.putBoolean("args-contain-camera-btn", containCameraBtn)
                extras.putBoolean("args-contain-sample", containSample)
                this.putExtras(extras)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    var isActive: Boolean = false

    companion object {
        private var instance: CutoutEditorLauncher? = null
        val selectLauncher: SelectActivityLauncher = SelectActivityLauncher

        /* The gallery's cut-out album (CutoutAlbumChildrenActivity) and the editor's image insert
           join the build with those screens.
        fun launchCutoutAlbum(context: Context, dirPath: String, sourceType: Int, editorCode: Int, savePath: String?, albumTitle: String?) {
            val intent = Intent(context, CutoutAlbumChildrenActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString("key-album-path", dirPath)
                bundle.putInt("key-file-source-type", sourceType)
                // Media type is fixed at 1 here, whatever the caller passes elsewhere.
                bundle.putInt("args-media-type", 1)
                bundle.putInt("key-editor_code", editorCode)
                // savePath and albumTitle may be null; the keys are still written, holding null.
                bundle.putString("key-save-path", savePath)
                bundle.putString("key-album-title", albumTitle)
                bundle.putBoolean("key-full-screen", false)
                this.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        fun launchSolsaRex(context: SolsaRexBackgroundActivity, imagePath: String) {
            // Inserts imagePath with a fixed image/png MIME type, using the context from a new
            // CoroutineContextProvider.
            a_2.q(CoroutineContextProvider(), null, {
                insertCacheImageCoroutine(context, imagePath, "image/png")
            }, 3)
        }
        */
    }
}
