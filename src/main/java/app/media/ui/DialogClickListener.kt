package app.media.ui

import android.app.Dialog
import android.view.View

/** Type 1: a dialog's cancel button cancels it. */
class DialogClickListener(val type: Int, val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (type == 1) dialog.cancel()
    }
}
