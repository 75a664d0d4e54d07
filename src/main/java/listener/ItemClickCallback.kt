package listener

import android.view.View

/** Clicks on a list row (album rows, picked items): a tap, or the row's cancel. */
interface ItemClickCallback {
    fun onItemClick(view: View, position: Int)

    fun onCancel()
}
