package app.events

/** Posted when the editor goes back to the home screen: the grids leave the detail state. */
class EditorGo2HomeEvent
