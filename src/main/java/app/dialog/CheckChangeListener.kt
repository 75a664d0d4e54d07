package app.dialog

import android.widget.CompoundButton

/** The delete dialog's check box: its state is what a confirm reports. */
class CheckChangeListener(private val dialog: DeleteConfirmDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        dialog.deleteChecked = isChecked
    }
}
