package app.rename

import listener.ConfirmListener

/**
 * A simple adapter class that implements the ConfirmListener interface.
 * This class is used to pass a boolean callback as a ConfirmListener.
 */
class BooleanCallbackAdapter(private val callback: (Boolean) -> Unit) : ConfirmListener {
    /**
     * Confirming always reports true; toggling forwards the toggled value.
     */
    override fun onConfirm() {
        callback(true)
    }

    override fun onDismiss(value: Boolean) {
        callback(value)
    }
}
