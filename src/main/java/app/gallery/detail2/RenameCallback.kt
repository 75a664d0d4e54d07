/*
 * Applies a chosen new name and path to one media item. On scoped storage it stores them on the
 * fragment and requests write access through MediaUtils. Otherwise it renames at once through the
 * view model, reporting updates to editCallback.
 */
package app.gallery.detail2

import app.gallery.media.MediaUtils
import app.gallery.model.MediaItem
import app.util3.StorageDirs

class RenameCallback(
    private val fragment: SimpleDetailFragment,
    private val item: MediaItem
) : (String, String) -> Unit {

    override fun invoke(newName: String, newPath: String) {
        val list = arrayListOf<MediaItem>(
            item
        )
        if (StorageDirs.isScopedStorage()) {
          fragment.apply {
              // onActivityResult reads these lateinit fields when renaming, so they must be set
              // before the request.
              mNewItemName = newName
              mNewItemPath = newPath
              MediaUtils.requestWriteMedia(
                  this,
                  list
              )
          }

        } else {
            fragment.viewModel.renameItem(item, newName, newPath, fragment.editCallback)
        }
    }

}
