/*
 * Event wrapping one selected named item, which may be null.
 */
package app.events

import app.gallery.model.NamedItem

class SelectionEvent(val selection: NamedItem?)
