package callback

/** The select-mode top bar's buttons. */
interface SelectTopCallback {
    fun onCancel()
    fun onSelectAll()
    fun onDeselectAll()
}
