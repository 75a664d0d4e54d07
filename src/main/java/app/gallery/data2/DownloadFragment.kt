package app.gallery.data2

import android.os.Handler
import android.os.Message

/** Message 134 from MediaChangeObserver: the media store settled after a change, so reload. */
class DownloadFragment(val observer: MediaChangeObserver) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 134) return false
        observer.dataSourceContract.onLoadStarted()
        return true
    }
}
