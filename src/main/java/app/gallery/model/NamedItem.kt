/*
 * BaseMediaItem2 carrying an optional text label and nothing else.
 */
package app.gallery.model

class NamedItem : BaseMediaItem2() {
    var label: String? = null
}
