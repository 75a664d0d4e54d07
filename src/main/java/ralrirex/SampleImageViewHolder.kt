/*
 * Holds a sample-image cell. It finds the ImageView with id sample_img and, at construction, sets
 * a SampleImageClickListener built with this holder on the whole row.
 */
package ralrirex

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import belbenor.cutout.backgroundchanger.R
import gallerylistener.MediaHoldListener
import gallerylistener.MediaSelectionListener

class SampleImageViewHolder(
    itemView: View,
    val holdListener: MediaHoldListener,
    val selectionListener: MediaSelectionListener?
) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val sampleImage: ImageView = itemView.findViewById(R.id.sample_img)

    init {
        itemView.setOnClickListener(SampleImageClickListener(this))
    }
}
