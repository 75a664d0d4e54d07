package app.core

import android.content.Context
import app.dialog.MessageDialog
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

    /** The same question for one item; onDelete hears true (delete for good). */
    @JvmStatic
    fun confirmDelete(context: Context, onDelete: (Boolean) -> Unit) = showDeleteDialog(context) { onDelete(true) }
}
