/*
 * update() spins until another thread sets ready to false, then runs fill, re-arms ready and
 * clears overwrite.
 */
package app.list.update

import app.gallery.model.MediaItem

abstract class ListUpdater<T : MediaItem> {

    // 是否强制更新
    var overwrite = false

    // 为 true 时 update() 会一直等待
    @Volatile
    var ready = true

    fun update(data: List<T>) {
        while (ready) {}
        fill(data)
        ready = true
        overwrite = false
    }

    abstract fun fill(data: List<T>)
}
