/*
 * Mutable holder for one background choice and its display flags; as a data class it gets equals,
 * hashCode and copy.
 */
package app.background

data class BackgroundData(
    var backgroundFileName: String? ,
    var backgroundTitle: String?,
    var backgroundPosition: Int,
    var radio: Float,
    var isShowBackgroundFragment: Boolean,
    var isDefaultSetBackground: Boolean,
    var isHideEdge: Boolean,
    var isImmediatelyBackground: Boolean,
    var isFromBackground: Boolean
)
