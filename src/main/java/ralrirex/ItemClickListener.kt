package ralrirex

import android.view.View

/** The camera tile: a tap takes a new photo. */
class ItemClickListener(val holder: ItemClickViewHolder) : View.OnClickListener {
    override fun onClick(v: View) = holder.itemListener.onCameraClick()
}
