package app.events

/** Posted when a screen returns a result the grids react to. */
class ActivityResultEvent
