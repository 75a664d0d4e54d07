package model

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope

/**
 * Loads the pictures of a folder for a grid: [MediaLoadTask] is launched in [scope] and lists the
 * folder in [context]; [listener] hears the result on the main thread.
 */
class MediaLoader {
    interface Callback {
        fun onListUpdated(list: ArrayList<ImageItem>)
    }

    var listener: Callback? = null
    val scope: CoroutineScope = MainScope()
    val context: CoroutineContext = Dispatchers.IO
}
