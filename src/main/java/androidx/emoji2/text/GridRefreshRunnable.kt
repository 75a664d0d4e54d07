package androidx.emoji2.text

import gallery.fragment.BaseMediaFragment

/**
 * The app's delayed grid refresh (kind 1), posted a second after a column change: the cells,
 * native-ad rows among them, are bound again at the new size.
 */
class GridRefreshRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        if (kind == 1) {
            val fragment = target as BaseMediaFragment
            if (fragment.view != null) fragment.adapter.notifyAllChanged()
        }
    }
}
