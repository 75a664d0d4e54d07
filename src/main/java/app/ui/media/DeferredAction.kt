/*
 * Runnable for later execution: kind 0 refreshes a RecyclerView's item decorations, and any other
 * kind shows the soft keyboard for an InputDialog's input view. target is cast to the type its
 * kind expects, so a mismatched pair throws ClassCastException.
 */
package app.ui.media

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.InputDialog

class DeferredAction(val target: KeyEvent.Callback, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val recycler = target as RecyclerView
                recycler.invalidateItemDecorations()
            }
            else -> {
                val dialog = target as InputDialog
                val context = dialog.context
                val editText = dialog.inputView
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
