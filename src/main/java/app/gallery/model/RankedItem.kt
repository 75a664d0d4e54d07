/*
 * BaseMediaItem2 carrying an integer rank, zero by default.
 */
package app.gallery.model

class RankedItem : BaseMediaItem2() {
    var rank = 0
}
