/*
 * Takes cutout save results and moves on to the background editor. Both save handlers run the same
 * steps. They ignore an empty path, store the CutoutParams in AppUtils.cachedHolder, and launch
 * insertCacheImageCoroutine for the path with MIME type image/png while showing a saved toast.
 * Then they start SolsaRexBackgroundActivity with request code 5 and finish the current activity.
 * The other listener callbacks are empty.
 */
package app.cutout.result

import solsarex.ui.SolsaRex2DialogFragment
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.util3.CoroutineContextProvider
import app.cutout.CutoutParams
import app.gallery.simple.insertCacheImageCoroutine
import app.util2.AppUtils
import kotlinx.coroutines.launch
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.SolsaRexBackgroundActivity

class CutoutResultCallback(context: FragmentActivity?) : SolsaRex2DialogFragment.ResultListener {

    /**
     * Nullable; the insert and the toast run only when both it and the image path are present.
     */
    private val activity: Activity? = context

    override fun onDestroyed() {
    }

    override fun onCutoutChanged(params: CutoutParams) {
    }

    override fun onSaveFinished() {
    }

    override fun onSaveCutout(bitmap: Bitmap?, imagePath: String?, params: CutoutParams) {
        // A null or empty path returns here, before cachedHolder is changed or any activity
        // starts.
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        // The params travel through this static slot; the intent carries only the path and two
        // flags.
        AppUtils.cachedHolder = params
        if (activity != null && imagePath != null) {
            // Launch the insert coroutine with the default context and start mode
            CoroutineContextProvider().launch { insertCacheImageCoroutine(activity, imagePath, "image/png") }
            Toast.makeText(activity, activity.resources.getText(R.string.fenvaro_saved), Toast.LENGTH_SHORT).show()
        }
        val intent = Intent(activity, SolsaRexBackgroundActivity::class.java).apply {
            putExtra("imagePath", imagePath)
            putExtra("key_is_show_background_fragment", true)
            putExtra("key_background_default_set_background", false)
        }
        activity!!.startActivityForResult(intent, 5)
        // finish is skipped when the activity is already destroyed or finishing.
        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Same steps as onSaveCutout; apart from the launched insert, everything here runs on the
     * calling thread.
     */
    override fun onSaveCutoutAsync(bitmap: Bitmap?, imagePath: String?, params: CutoutParams) {
        if (TextUtils.isEmpty(imagePath)) {
            return
        }
        // Overwrites any params cached by an earlier save.
        AppUtils.cachedHolder = params
        if (activity != null && imagePath != null) {
            // Launch the insert coroutine with the default context and start mode
            CoroutineContextProvider().launch { insertCacheImageCoroutine(activity, imagePath, "image/png") }
            Toast.makeText(activity, activity.resources.getText(R.string.fenvaro_saved), Toast.LENGTH_SHORT).show()
        }
        val intent = Intent(activity, SolsaRexBackgroundActivity::class.java).apply {
            putExtra("imagePath", imagePath)
            putExtra("key_is_show_background_fragment", true)
            putExtra("key_background_default_set_background", false)
        }
        activity!!.startActivityForResult(intent, 5)
        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.finish()
        }
    }

}
