/*
 * Passes the given videos to the notifier's address update, with an empty list as the first
 * argument.
 */
package app.gallery.data2

import app.gallery.model.VideoItem

internal fun DataSourceSync.decodeVideoAddress(list: List<VideoItem>) {
    mediaNotifier.updateVideoAddresses(emptyList(), list)
}
