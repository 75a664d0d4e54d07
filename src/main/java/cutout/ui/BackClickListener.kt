package cutout.ui

import android.view.View

/** The album toolbar's back arrow. */
class BackClickListener(val fragment: CutoutAlbumFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.activity?.onBackPressed()
    }
}
