package app.cutout

import model.CutoutStep

/**
 * How a picture was cut out: its source, the strokes and the view's settings, so that the cut-out
 * can be edited again. AppUtils keeps the last one.
 */
class CutoutParams {
    @JvmField var isUri = false
    /** A file path, or the uri's text when isUri. */
    @JvmField var source: String? = null
    @JvmField var edited = false
    @JvmField var modified = false
    @JvmField var applied = false
    @JvmField var historyIndex = 0
    @JvmField val historyStrokes = ArrayList<CutoutStep>()
    @JvmField val appliedStrokes = ArrayList<CutoutStep>()
    @JvmField var cropLeft = 0f
    @JvmField var cropTop = 0f
    @JvmField var cropRight = 0f
    @JvmField var cropBottom = 0f
    @JvmField var offset = 0f
    @JvmField var operateMode = 1
    @JvmField var showPoint = false
    @JvmField var themeColor = 0
    @JvmField var lastOperation = 3
    @JvmField var aiEnable = true
    @JvmField var saveType = 3
    @JvmField var isAtStart = true
    @JvmField var paintSize = 0f
    @JvmField var shapePosition = 0
    @JvmField var shapeTitlePosition = 0
    @JvmField var absorbFlag = false
}
