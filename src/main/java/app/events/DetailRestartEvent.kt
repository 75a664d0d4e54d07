package app.events

/** Posted by DetailActivity when it restarts: pages paused by it resume. */
class DetailRestartEvent
