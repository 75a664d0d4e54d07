/*
 * Shows one detail screen for cutout items. The fragment is added only when there is no saved
 * state, and it is themed dark or light by applyTheme. Activity results are passed on to it.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.cutout

import android.content.Intent
import android.os.Bundle
import belbenor.cutout.backgroundchanger.R
import app.detail.BaseDetailFragment
import app.detail.DetailActivity
import app.gallery.detail2.SimpleDetailFragment

class CutoutDetailActivity : DetailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showDetailFragment()
        }
    }

    override fun applyTheme(isDarkThemeEnabled: Boolean) {
        setTheme(
            if (isDarkThemeEnabled) R.style.CGallery_Cutout_Detail_Dark
            else R.style.CGallery_Cutout_Detail_Light
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mDetailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun createDetailFragment(extras: Bundle?): BaseDetailFragment {
        return SimpleDetailFragment().apply {
            // The fragment receives the intent extras unchanged as its arguments, with sourceType
            // set to 0.
            arguments = extras
            sourceType = 0
        }
    }

}
