package gallery.fragment

import androidx.recyclerview.widget.AsyncListDiffer
import app.gallery.model.BaseMediaItem2

/** Shows the grid's "no photos" view whenever the adapter's list becomes empty, and hides it otherwise. */
class ViewStateHelper(val fragment: BaseMediaFragment) : AsyncListDiffer.ListListener<BaseMediaItem2> {
    override fun onCurrentListChanged(previousList: List<BaseMediaItem2>, currentList: List<BaseMediaItem2>) {
        if (fragment.view != null) fragment.setNoPhotosVisible(currentList.isEmpty())
    }
}
