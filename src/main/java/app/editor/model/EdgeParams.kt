/*
 * Plain holder for edge settings: a threshold, flags, a mode and an optional edge record.
 */
package app.editor.model

import com.fenvaro.cutoutfilterlib.filter.ImageEdge

class EdgeParams {
    @JvmField var threshold = 0
    @JvmField var flags = 0
    @JvmField var mode = 0
    @JvmField var edge: ImageEdge.EdgeRecord? = null

    constructor(threshold: Int, flags: Int) {
        this.threshold = threshold
        this.flags = flags
    }

    constructor() : this(0, 0)
}
