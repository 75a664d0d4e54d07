package app.detail

import androidx.lifecycle.Observer
import app.gallery.model.MediaItem

/** The picker's current selection for the preview: replaces the preview's selection, then its check mark and title. */
class SelectedItemsListObserver(val fragment: DetailSelectFragment) : Observer<List<MediaItem>?> {
    override fun onChanged(value: List<MediaItem>?) {
        fragment.selectedItems.clear()
        fragment.selectedItems.addAll(value ?: emptyList())
        fragment.updateCheckState()
        fragment.updateTitle()
    }
}
