/*
 * Reuses MediaAdapter's grid as it is for the cut-out album and only shuts off its hook for extra
 * row kinds.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.BaseMediaItem2
import app.ui.media.MediaAdapter
import gallerylistener.MediaHoldListener

/** The cut-out album's grid: image and video cells only, as MediaAdapter makes them. */
class CutoutMediaAdapter(
    inflater: LayoutInflater,
    changeListener: AsyncListDiffer.ListListener<BaseMediaItem2>,
    holdListener: MediaHoldListener
) : MediaAdapter(inflater, changeListener, holdListener) {

    /**
     * Any call to this hook throws and names the view type, so an unexpected row type fails loudly
     * instead of showing an empty cell.
     */
    override fun createExtraViewHolder(viewType: Int, parent: ViewGroup): RecyclerView.ViewHolder =
        throw IllegalArgumentException("no row of type $viewType in the cut-out album")
}
