/*
 * Callbacks for when the observed data changes or is reset.
 */
package app.gallery.data2

interface DataChangeListener {
    fun onDataChanged()
    fun onDataReset()
}
