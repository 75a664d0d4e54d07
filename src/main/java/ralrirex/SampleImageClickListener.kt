package ralrirex

import android.view.View

/** A sample picture: a tap picks it. */
class SampleImageClickListener(val holder: SampleImageViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.bindingAdapterPosition
        if (position != -1) holder.selectionListener?.onItemSelected(position)
    }
}
