/*
 * Pairs a media item with an integer position in one object.
 */
package app.events

import app.gallery.model.MediaItem

class MediaItemEntry(val position: Int, val mediaItem: MediaItem)
