package app.events

/** Asks the picker to go back to its first album, the recent items. */
class SelectAlbumToRecentEvent
