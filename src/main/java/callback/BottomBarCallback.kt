package callback

import android.view.View

/** The clicks of a detail or select bottom bar; each screen answers the ones its bar shows. */
interface BottomBarCallback {
    fun onShareClick() {}
    fun onDeleteClick() {}
    fun onEditClick() {}
    fun onMoreClick(view: View) {}
    fun onCopyClick() {}
}
