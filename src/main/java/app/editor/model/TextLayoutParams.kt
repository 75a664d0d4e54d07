package app.editor.model

import app.layers.Layer
import app.zoom.animation.BaseElement
import app.zoom.animation.Element2

class TextLayoutParams<T>(
    text: CharSequence?,
    var includePad: Boolean,
    var span: Layer<*, *>?,
    textPaint: Element2<*>?,
    var lineLimit: Int
) {
    /**
     * The cast is unchecked and T is erased, so a wrong T fails only where text is used as T, not
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    var text: T = text as T
    var textPaint: BaseElement? = textPaint as BaseElement?
}
