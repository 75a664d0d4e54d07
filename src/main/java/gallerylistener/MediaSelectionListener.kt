package gallerylistener

/** The picker's side of a grid: single or multiple choice, a picked cell, the camera tile. */
interface MediaSelectionListener {
    fun isSingleSelect(): Boolean
    fun onItemSelected(position: Int)
    fun onCameraClick()
}
