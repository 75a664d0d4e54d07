/*
 * Watches for content changes and delivers them late through a Handler on the main looper, whose
 * callback is a DownloadFragment built from this observer. Every onChange resets the one-second
 * delay for message 134, so the callback gets one message per burst.
 */
package app.gallery.data2

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper

class MediaChangeObserver(
    val dataSourceContract: DataSourceListener,
    handler: Handler
) :
    ContentObserver(handler) {
    private val delayedHandler: Handler

    companion object {
        var selfChange: Boolean = false
    }

    init {
        delayedHandler = Handler(Looper.getMainLooper(), DownloadFragment(this))
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        "onChange: selfChange = ${MediaChangeObserver.selfChange}, uri = $uri"
        // Debounce bursts of change notifications into one delayed message
        delayedHandler.removeMessages(134)
        // Calls at 0, 300 and 700 ms leave a single message, delivered at about 1700 ms.
        delayedHandler.sendEmptyMessageDelayed(134, 1000)
    }
}
