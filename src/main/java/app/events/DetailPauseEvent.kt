package app.events

/** Posted by DetailActivity when it pauses: playing pages pause. */
class DetailPauseEvent
