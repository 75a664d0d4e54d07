package listener

/** Answer of a confirm dialog: confirmed, or dismissed (with the dialog's check box state). */
interface ConfirmListener {
    fun onConfirm()

    fun onDismiss(b: Boolean)
}
