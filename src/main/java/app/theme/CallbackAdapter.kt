/*
 * Adapts a plain lambda to ConfirmListener: confirming runs it, dismissing does nothing.
 */
package app.theme

import listener.ConfirmListener

class CallbackAdapter(private val callback: () -> Unit) : ConfirmListener {

    override fun onConfirm() {
        callback()
    }

    override fun onDismiss(b: Boolean) {
    }
}
