/*
 * Holds text layout options. The text is stored under an unchecked generic cast, and the paint is
 * cast to BaseElement at construction.
 */
package app.editor.model

import app.layers.Layer
import app.zoom.animation.BaseElement
import app.zoom.animation.Element2

class TextLayoutParams<T>(
    text: Any?,
    @JvmField var includePad: Boolean,
    @JvmField var span: Layer<*, *>?,
    textPaint: Element2<*>?,
    @JvmField var lineLimit: Int
) {
    /**
     * T is erased, so this cast is never checked here; a wrong type fails only where the text is
     * used as T.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField var text: T = text as T
    @JvmField var textPaint: BaseElement? = textPaint as BaseElement?
}
