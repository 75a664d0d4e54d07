/*
 * Delete confirmation built on MessageDialog: it supplies the dialog_delete layout, sets title and
 * message in onCreate, and on confirm hands the deleteChecked flag to listener.onDismiss instead
 * of calling onConfirm.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import belbenor.cutout.backgroundchanger.R

class DeleteConfirmDialog(context: Context) : MessageDialog(
    context, DEFAULT_FLAGS
) {
    val trashMode = false
    var deleteCheckBox: CheckBox? = null
    /**
     * Starts true, so onConfirm reports true unless the checkbox listener changes it.
     */
    var deleteChecked = true

    override fun onConfirm() {
        listener?.onDismiss(deleteChecked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With trashMode fixed at false, the title is fenvaro_delete, the message
        // free_delete_item, and the checkbox is set to GONE.
        setTitle(if (trashMode) R.string.free_delete_item else R.string.fenvaro_delete)
        setContent(if (trashMode) R.string.other_project_photos_selection_cabmode_menu_move_photos_to_trash else R.string.free_delete_item)
        deleteCheckBox?.visibility = if (trashMode) View.VISIBLE else View.GONE
    }

    override fun setContentView(view: View) {
        deleteCheckBox = view.findViewById(R.id.delete_check)
        deleteCheckBox?.setOnCheckedChangeListener(CheckChangeListener(this))
        super.setContentView(view)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_delete
    }
}
