/*
 * Keeps InputDialog's buttons in step with its text: non-empty text shows the clear button and
 * enables confirm, and empty text hides it and disables confirm.
 */
package app.dialog

import android.view.View
import app.listener.SimpleTextWatcher

class InputTextWatcher(val owner: InputDialog) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence leaves both buttons as they are.
        if (s != null) {
            if (s.length > 0) {
                owner.apply {
                    deleteButton.visibility = View.VISIBLE
                    confirmButton.isEnabled = true
                }
            } else {
                owner.apply {
                    deleteButton.visibility = View.GONE
                    confirmButton.isEnabled = false
                }
            }
        }
    }
}
