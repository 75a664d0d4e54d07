package app.events

/** Posted when a grid fragment goes away, so the others set their shared-element callback again. */
class RefreshSharedElementCallbackEvent
