/*
 * Takes a fresh image list from the media loader, stores it on the creation screen, and replaces
 * the adapter's contents before redrawing it.
 */
package app.creation

import belbenor.cutout.editor.activity.CreationActivity
import model.ImageItem
import model.MediaLoader

class CreationListListener(val activity: CreationActivity) : MediaLoader.Callback {
    override fun onListUpdated(list: ArrayList<ImageItem>) {
        val creationActivity = activity
        creationActivity.items = list
        val adapter = creationActivity.adapter!!
        adapter.items!!.clear()
        adapter.items!!.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
