/*
 * Renames one item. Under scoped storage, it stores the new name and path on the fragment and
 * requests write access, leaving the rename to onActivityResult. Otherwise it renames at once
 * through the view model.
 */
package app.gallery.detail

import app.gallery.media.MediaUtils
import app.gallery.model.MediaItem
import app.util3.StorageDirs

class RenameAction(
    val fragment: CameraDetailFragment,
    val currentItem: MediaItem,
) : (String, String) -> Unit {
    override fun invoke(newName: String, newPath: String) {
        val f = fragment
        val item = currentItem
        val uris = arrayListOf(item)
        if (StorageDirs.isScopedStorage()) {
            f.mNewItemName = newName
            f.mNewItemPath = newPath
            MediaUtils.requestWriteMedia(f, uris)
        } else {
            f.viewModel.renameItem(item, newName, newPath, f.renameCallback)
        }
    }
}
