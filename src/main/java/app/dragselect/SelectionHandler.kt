/*
 * Callbacks for reading and setting selection by adapter position.
 */
package app.dragselect

interface SelectionHandler {
    fun setSelected(position: Int, selected: Boolean)
    fun isSelected(index: Int): Boolean
    fun isSelectable(index: Int): Boolean
}
