package app.detail

import androidx.lifecycle.Observer
import app.gallery.model.MediaItem

/** The picker's list for the preview pager; an empty list closes the preview, as there is nothing to page through. */
class SelectListObserver(val fragment: DetailSelectFragment) : Observer<List<MediaItem>?> {
    override fun onChanged(value: List<MediaItem>?) {
        if (value.isNullOrEmpty()) {
            fragment.activity?.finish()
            return
        }
        fragment.items.clear()
        fragment.items.addAll(value)
        fragment.pagerAdapter.updateItemIds()
        fragment.pagerAdapter.notifyDataSetChanged()
    }
}
