package app.editor2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * A coroutine scope on the main thread that holds the list last loaded into it
 * (ListChangeObserver hands each change to a LoadListBlock on it).
 */
class CoroutineOwner : CoroutineScope by MainScope() {
    var list: List<*>? = null

    companion object {
        /** The number of items in a page of the list. */
        const val pageSize = 20
    }
}
