/*
 * Shows a detail screen in which the user selects items, built on DetailActivity with a dark
 * theme. The detail fragment is added only on first creation. The screen orientation comes from
 * the stored "key_screen_flip" preference, which on first creation is copied to a private key; a
 * recreated activity reads that copy, so it keeps the value it started with.
 */
package com.fenvaro.photos.gallery.simple.ui.detail

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import belbenor.cutout.backgroundchanger.R
import app.detail.BaseDetailFragment
import app.detail.DetailActivity
import app.detail.DetailSelectFragment
import app.prefs.AppPreferences
import app.ui.StatusBarUtils

class SelectDetailActivity : DetailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showDetailFragment()
        }
        StatusBarUtils.setStatusBar(this, isDarkThemeEnabled())
        val screenFlip: Int
        if (savedInstanceState == null) {
            screenFlip =
                AppPreferences.getInstance(this).preferences.getInt("key_screen_flip", -1)
            val preferences = AppPreferences.getInstance(this).preferences
            preferences.edit().apply {
                putInt(KEY_DETAIL_SCREEN_FLIP, screenFlip)
            }.apply()
        } else {
            screenFlip =
                AppPreferences.getInstance(this).preferences.getInt(KEY_DETAIL_SCREEN_FLIP, -1)
        }
        // On API 26 the orientation is left alone; otherwise 0, 1 and 2 give portrait, landscape
        // and user, and any other value, such as the default -1, keeps the current setting.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            when (screenFlip) {
                0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                2 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                else -> requestedOrientation = requestedOrientation
            }
        }
    }

    override fun applyTheme(isDarkThemeEnabled: Boolean) {
        setTheme(
            if (isDarkThemeEnabled) R.style.CGallery_Select_Detail_Dark
            else R.style.CGallery_Select_Detail_Light
        )
    }

    /**
     * Always true, so the status bar in onCreate is set for dark mode whatever the user's theme
     * preference is.
     */
    override fun isDarkThemeEnabled(): Boolean {
        return true
    }

    override fun createDetailFragment(extras: Bundle?): BaseDetailFragment {
        var maxSelectCount = 9
        extras?.let {
            maxSelectCount = it.getInt("args-max-select-count", maxSelectCount)
        }
        return DetailSelectFragment().apply {
            this.maxSelectCount = maxSelectCount
            // Arguments are cleared, so the fragment only gets maxSelectCount: an extra of 4 gives
            // a limit of 4, and no extra or no bundle gives 9.
            arguments = null
        }
    }
    companion object {
        private const val KEY_DETAIL_SCREEN_FLIP = "key-detail-screen-flip"
    }
}
