package model

/** One cell of the "my creations" and "my cutouts" grids: a picture file, or the add tile. */
class ImageItem {
    var path: String? = null
    var selected = false
    var selectMode = false

    /** The drawable of a cell that shows no picture (the add tile). */
    var placeholder = 0
}
