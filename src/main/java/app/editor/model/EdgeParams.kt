package app.editor.model

/* The edge filter (editor tools, issue 12) joins here once it builds.
import com.fenvaro.cutoutfilterlib.filter.ImageEdge
*/

class EdgeParams {
    var threshold = 0
    var flags = 0
    var mode = 0
    /**
     * mode and edge are never set by either constructor, so they start at 0 and null.
     */
    /* The edge filter (editor tools, issue 12) joins here once it builds.
    var edge: ImageEdge.EdgeRecord? = null
    */

    constructor(threshold: Int, flags: Int) {
        this.threshold = threshold
        this.flags = flags
    }

    constructor() : this(0, 0)
}
