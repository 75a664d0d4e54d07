package events

/** Posted after the picker asked the gallery to reload everything. */
class ReloadEvent
