package gallery.fragment

import androidx.lifecycle.Observer

/** When the start ads finished loading, the grid reloads so that their rows appear. */
class AdsLoadObserver(val fragment: BaseMediaFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) fragment.updateData()
    }
}
