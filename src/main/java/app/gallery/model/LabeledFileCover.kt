package app.gallery.model

class LabeledFileCover : VideoItem {

    /**
     * Always null after construction; callers must set it.
     */
    var path2: String?

    constructor(id: Int) : super(id) {
        path2 = null
    }

    /**
     * The source is a VideoItem, so there is no path2 to copy and it starts null.
     */
    constructor(labeledFileCover: VideoItem) : super(labeledFileCover) {
        path2 = null
    }
}
