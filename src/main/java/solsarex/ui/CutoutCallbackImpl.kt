/*
 * Sends cutout results from the dialog to the background editor for the host activity. Every
 * callback except onDestroyed returns without doing anything while the activity has no background.
 * Only a non-null path opens the editor. onCutoutChanged uses the image path given at
 * construction. The two save callbacks use the path they receive and make the same choice.
 * onDestroyed ends the activity.
 */
package solsarex.ui

import android.graphics.Bitmap
import com.fenvaro.aicutoutlib.SolsaRexLibraryActivity
import app.cutout.CutoutParams
import util.CommonUtils

/**
 * 为 Activity 实现 [SolsaRex2DialogFragment.ResultListener]，负责处理结果跳转逻辑。
 */
class CutoutCallbackImpl(
    private val activity: SolsaRexLibraryActivity,
    private val imagePath: String?,
) : SolsaRex2DialogFragment.ResultListener {
    override fun onSaveFinished() {}

    /**
     * Opens the editor from the constructor's image path with false and no background data,
     * whatever defaultSetBackground is.
     */
    override fun onCutoutChanged(cutoutParams: CutoutParams) {
        if (activity.background == null) return
        val dataPath = imagePath
        // Reading the late-initialized background data throws if it was never set.
        activity.backgroundData
        if (dataPath != null) {
            CommonUtils.launchBackgroundEditor(activity, dataPath, cutoutParams, false, null)
        }
    }

    override fun onSaveCutout(bitmap: Bitmap?, path: String?, cutoutParams: CutoutParams) {
        if (activity.background == null) return

        // With defaultSetBackground set, the activity's background data goes to the editor with
        // the flag true. Otherwise the editor gets false and null.
        if (activity.defaultSetBackground) {
            val backgroundData = activity.backgroundData

            if (path != null) {
                CommonUtils.launchBackgroundEditor(
                    activity,
                    path,
                    cutoutParams,
                    true,
                    backgroundData
                )
            }
        } else {
            if (path != null) {
                CommonUtils.launchBackgroundEditor(activity, path, cutoutParams, false, null)
            }
        }
    }

    override fun onSaveCutoutAsync(bitmap: Bitmap?, path: String?, cutoutParams: CutoutParams) {
        if (activity.background == null) return

        // Same branching as onSaveCutout, so a sync and an async save of the same result open the
        // editor with the same arguments.
        if (activity.defaultSetBackground) {
            val backgroundData = activity.backgroundData

            if (path != null) {
                CommonUtils.launchBackgroundEditor(
                    activity,
                    path,
                    cutoutParams,
                    true,
                    backgroundData
                )
            }
        } else {
            if (path != null) {
                CommonUtils.launchBackgroundEditor(activity, path, cutoutParams, false, null)
            }
        }
    }


    /**
     * Closing the dialog also closes the host activity.
     */
    override fun onDestroyed() {
        activity.finish()
    }
}
