package app.events

/** Posted when the gallery's in-memory media lists changed: the screens reload. */
class MemoryUpdatedEvent
