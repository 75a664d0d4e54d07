/*
 * Hands a cut-out image over to the background editor activity. The single static method launches
 * insertCacheImageCoroutine on the image path with a PNG type and shows a short saved toast. It
 * then stores the cutout parameters in AppUtils.cachedHolder and builds an intent whose extras
 * depend on whether result data came with the call. Depending on the entity, the editor is started
 * plainly, or started for a result with the caller finished afterwards.
 */
package util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import app.util2.AppUtils
import app.background.BackgroundData
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.SolsaRexBackgroundActivity
import com.fenvaro.aicutoutlib.SolsaRexLibraryActivity
import app.util3.CoroutineContextProvider
import app.gallery.simple.insertCacheImageCoroutine
import kotlinx.coroutines.launch
import app.cutout.CutoutParams

/** The cut-out's hand-over to the background editor (the other members stand in CommonUtilsSdk.kt). */
open class CommonUtils {

    companion object {
        /**
         * Lets Java callers invoke it as a static method on CommonUtils.
         */
        @JvmStatic
        fun launchBackgroundEditor(
            context: SolsaRexLibraryActivity,
            imagePath: String,
            cutoutParams: CutoutParams?,
            hasResultData: Boolean,
            resultEntity: BackgroundData?
        ) {
            // The insert is not awaited, so the editor activity may start before it completes.
            CoroutineContextProvider().launch {
                insertCacheImageCoroutine(context, imagePath, "image/png")
            }

            val toast = Toast.makeText(
                context, context.resources.getText(R.string.fenvaro_saved),
                Toast.LENGTH_SHORT
            )
            toast.show()
            AppUtils.cachedHolder = cutoutParams
            try {
                val startIntent = Intent(context, SolsaRexBackgroundActivity::class.java)
                startIntent.putExtra("imagePath", imagePath)
                // A null entity falls to the default branch even when hasResultData is true,
                // giving a default-set-background extra of true and false for the other two flags.
                if (hasResultData && resultEntity != null) {
                    startIntent.putExtra(
                        "key_background_hide_edge", resultEntity.isHideEdge)
                    startIntent.putExtra("key_shop_fileName", resultEntity.backgroundFileName)
                    startIntent.putExtra("key_background_title", resultEntity.backgroundTitle)
                    startIntent.putExtra("key_is_show_background_fragment", resultEntity.isShowBackgroundFragment)
                    startIntent.putExtra(
                        "key_stencil_background_position", resultEntity.backgroundPosition)
                    startIntent.putExtra(
                        "key_background_default_set_background", resultEntity.isDefaultSetBackground)
                    startIntent.putExtra("key_background_radio", resultEntity.radio)
                    if (resultEntity.isImmediatelyBackground) {
                        // Started for a result with request code 5, after which the calling
                        // activity is finished unless it is already finishing or destroyed.
                        context.startActivityForResult(startIntent, 5)
                        if (!context.isDestroyed && !context.isFinishing) {
                            context.finish()
                        }
                    } else {
                        context.startActivity(startIntent)
                    }
                } else {
                    startIntent.putExtra("key_background_hide_edge", false)
                    startIntent.putExtra("key_is_show_background_fragment", false)
                    startIntent.putExtra("key_background_default_set_background", hasResultData)
                    context.startActivity(startIntent)
                }
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }
}
