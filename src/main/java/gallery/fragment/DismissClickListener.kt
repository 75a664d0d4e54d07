package gallery.fragment

import android.app.Dialog
import android.view.View

/** A dialog's cancel button: type 1 cancels the dialog, any other type dismisses it. */
class DismissClickListener(val dialog: Dialog, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (type == 1) dialog.cancel() else dialog.dismiss()
    }
}
