/*
 * Select screen that hosts a SelectWithTimeFragment and lets the caller set the theme mode through
 * the "args-dark-theme" extra. The intent extras, or an empty Bundle, become the fragment's
 * arguments. The fragment is added only on first creation. Storage permissions are requested on
 * every creation. Re-entry results are posted as an ActivityReenterEvent on the default EventBus.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import belbenor.cutout.backgroundchanger.R
import app.events.ActivityReenterEvent
import app.gallery.model.MediaItem
import org.greenrobot.eventbus.EventBus
import app.permission.StoragePermissionActivity
import app.album.ui.SelectWithTimeFragment
import app.theme.ThemeManager
import transaction.FragmentTransactions
import app.ui.AddFragmentAction
import app.ui.StatusBarUtils

class CGallerySelectWithTimeActivity : StoragePermissionActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val extras: Bundle = intent.extras ?: Bundle()
        val instance = ThemeManager.Factory().getInstance(this)
        // The mode is set on the ThemeManager instance before isDarkMode is read, so the style
        // chosen below reflects it; a false or missing extra leaves the mode unchanged.
        if (extras.getBoolean("args-dark-theme")) instance.themeMode = 1
        val isDarkMode = ThemeManager.Factory().getInstance(this).isDarkMode
        setTheme(
            if (isDarkMode) R.style.CGallery_Select_With_Time_Dark
            else R.style.CGallery_Select_With_Time_Light
        )
        StatusBarUtils.setStatusBar(this, isDarkMode)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)

        // The fragment is built on every creation but is only used when savedInstanceState is
        // null.
        val selectFragment: Fragment =
            SelectWithTimeFragment().apply { arguments = extras }
        val tag = SelectWithTimeFragment::class.java.simpleName
        val fragmentManager = supportFragmentManager
        if (savedInstanceState == null) {
            FragmentTransactions.transact(
                fragmentManager, false, AddFragmentAction(selectFragment, tag)
            )
        }

        ensureStoragePermissions()
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem?>("key-result-shared")
            val fromTag = data.getStringExtra("args-from-fragment")

            mediaItem?.let { ActivityReenterEvent(it, fromTag) }?.let { EventBus.getDefault().post(it) }
        }
        super.onActivityReenter(resultCode, data)
    }
}
