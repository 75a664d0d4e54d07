/*
 * Entry screen for picking media. It themes itself from the shared ThemeManager and sets the
 * orientation from preferences. It then adds one SelectFragment whose arguments are the intent
 * extras. For an ACTION_PICK intent those extras first gain a media type taken from the MIME type,
 * a true finish-activity flag and a selection limit. It then asks for storage permissions.
 * Shared-element re-entry results are posted as an ActivityReenterEvent on the default EventBus.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import belbenor.cutout.backgroundchanger.R
import app.events.ActivityReenterEvent
import java.lang.ref.WeakReference
import app.gallery.model.MediaItem
import org.greenrobot.eventbus.EventBus
import app.permission.StoragePermissionActivity
import app.prefs.AppPreferences
import app.album.ui.SelectFragment
import app.theme.ThemeManager
import transaction.FragmentTransactions
import app.ui.AddFragmentAction
import app.ui.StatusBarUtils

class CGallerySelectActivity : StoragePermissionActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Reuse the shared theme manager, or create it from the stored theme preference
        val current = ThemeManager.instance
        if (current == null) {
            val manager = ThemeManager()
            val preferences = AppPreferences.getInstance(this)
            manager.prefs = preferences
            manager.themeMode = preferences.preferences.getInt("key_theme", -1)
            manager.contextRef = WeakReference(this)
            ThemeManager.instance = manager
        } else {
            current.contextRef = WeakReference(this)
        }
        // Theme and status bar are applied before super.onCreate, so the style is in force before
        // the base activity and any restored fragments are created.
        val isDarkMode = ThemeManager.instance!!.isDarkMode
        setTheme(
            if (isDarkMode) R.style.CGallery_Select_Dark
            else R.style.CGallery_Select_Light
        )
        StatusBarUtils.setStatusBar(this, isDarkMode)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        val screenFlip =
            AppPreferences.getInstance(this).preferences
                .getInt("key_screen_flip", -1)
        // The preference is read again on every creation. API 26 is skipped, and -1 or any value
        // other than 0, 1 or 2 leaves the orientation as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            when (screenFlip) {
                0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                2 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                else -> requestedOrientation = requestedOrientation
            }
        }
        // A new Bundle is used when the intent has no extras, so the pick keys below always have a
        // bundle to go into.
        val extras: Bundle = intent.extras ?: Bundle()
        intent.action?.let {
            if (TextUtils.equals(Intent.ACTION_PICK, it)) {
                val type = intent.type
                val mediaType = when (type){
                    "image/*" -> 1
                    "video/*" -> 2
                    else -> 0
                }

                extras.putInt("args-media-type", mediaType)
                extras.putBoolean("args-finish-activity", true)
                // EXTRA_ALLOW_MULTIPLE set to true gives a limit of 10; false or absent gives 1.
                val allowMultipleSelect = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                if (allowMultipleSelect) extras.putInt(
                    "args-max-select-count",
                    10
                ) else extras.putInt("args-max-select-count", 1)
            }
        }
        // After a recreation the fragment manager restores the SelectFragment itself, so it is
        // added only on first creation.
        if (savedInstanceState == null) {
            val selectFragment: Fragment = SelectFragment().apply { arguments = extras }
            val tag = SelectFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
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
