/*
 * Instantiable BaseMediaItem2 that adds no state; all behavior is inherited.
 */
package app.gallery.model

class PlainItem : BaseMediaItem2()
