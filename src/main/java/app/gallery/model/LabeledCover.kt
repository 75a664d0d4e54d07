package app.gallery.model

class LabeledCover : ImageItem {

    /**
     * Always null after construction; callers must set it.
     */
    var label: String?

    constructor(id: Int) : super(id) {
        label = null
    }

    /**
     * The source is an ImageItem, so there is no label to copy and it starts null.
     */
    constructor(labeledCover: ImageItem) : super(labeledCover) {
        label = null
    }
}
