/*
 * Maps each tapped section of the detail bottom bar, by view id, to the matching callback method.
 */
package helper

import android.view.View
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar

/** Routes the detail bottom bar's sections to its callback. */
class DetailClickListener(val bar: DetailBottomControlBar) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no callback set the tap is ignored, and ids other than the four sections also do
        // nothing.
        val callback = bar.mCallback ?: return
        when (v.id) {
            R.id.bottom_control_share -> callback.onShareClick()
            R.id.bottom_control_edit -> callback.onEditClick()
            R.id.bottom_control_delete -> callback.onDeleteClick()
            R.id.bottom_control_more -> callback.onMoreClick(v)
        }
    }
}
