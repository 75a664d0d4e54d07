package gallery.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.gallery.model.BaseMediaItem2

/** Takes the selection kept in the view model back into a recreated grid, once. */
class SelectedItemsObserver(
    val fragment: BaseMediaFragment,
    val liveData: MutableLiveData<ArrayList<BaseMediaItem2>>
) : Observer<ArrayList<BaseMediaItem2>> {
    override fun onChanged(value: ArrayList<BaseMediaItem2>) {
        liveData.removeObserver(this)
        if (fragment.selectedItems.isEmpty() && value.isNotEmpty()) {
            fragment.selectedItems.addAll(value)
            fragment.adapter.notifyAllChanged()
        }
    }
}
