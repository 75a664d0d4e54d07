package app.core

import android.content.Context
import app.dialog.DeleteConfirmDialog
import app.dialog.MessageDialog
import app.gallery.media.MediaUtils
import app.gallery.model.MediaItem
import app.rename.BooleanCallbackAdapter
import app.theme.CallbackAdapter
import belbenor.cutout.backgroundchanger.R

/** Confirmations the gallery screens ask before they act. */
object ContextActions {

    /** Asks before deleting; onDelete runs on confirm. */
    @JvmStatic
    fun showDeleteDialog(context: Context, onDelete: () -> Unit) {
        MessageDialog(context, MessageDialog.DEFAULT_FLAGS).apply {
            setTitle(R.string.fenvaro_delete)
            setContent(R.string.free_delete_item)
            listener = CallbackAdapter(onDelete)
        }.show()
    }

    /** Asks for a new name for item; onRename gets the new name and path. */
    @JvmStatic
    fun showRenameDialog(context: Context, item: MediaItem, onRename: (String, String) -> Unit) =
        MediaUtils.renameMedia(context, item, onRename)

    /** The viewers' question for one item; onDelete hears the dialog's "for good" check (true: it is hidden). */
    @JvmStatic
    fun confirmDelete(context: Context, onDelete: (Boolean) -> Unit) =
        DeleteConfirmDialog(context).apply { listener = BooleanCallbackAdapter(onDelete) }.show()
}
