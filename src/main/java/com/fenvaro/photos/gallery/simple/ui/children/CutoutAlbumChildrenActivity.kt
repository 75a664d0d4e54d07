/*
 * Hosts one CutoutAlbumFragment inside a storage-permission activity and themes itself from the
 * shared ThemeManager. onCreate sets up or reuses the process-wide ThemeManager and picks a night
 * or light style. It then adds the fragment with the intent extras as its arguments, or takes over
 * the copy the fragment manager restored. Shared-element re-entry results go to listeners as an
 * ActivityReenterEvent on the default EventBus.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import cutout.ui.CutoutAlbumFragment
import android.content.Intent
import android.os.Bundle
import belbenor.cutout.backgroundchanger.R
import app.events.ActivityReenterEvent
import java.lang.ref.WeakReference
import app.gallery.model.MediaItem
import org.greenrobot.eventbus.EventBus
import app.permission.StoragePermissionActivity
import app.prefs.AppPreferences
import app.theme.ThemeManager
import app.ui.StatusBarUtils

class CutoutAlbumChildrenActivity : StoragePermissionActivity() {
    lateinit var mChildrenFragment: CutoutAlbumFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 for both animation resources turns off the window transition when this
        // activity opens.
        overridePendingTransition(0, 0)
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
        // The theme is set before setContentView so the chosen style applies to the inflated
        // layout; instance is non-null here because one of the branches above has just set it or
        // found it set.
        val isDarkMode = ThemeManager.instance!!.isDarkMode
        setTheme(
            if (isDarkMode) R.style.CGallery_Cutout_Children_Night
            else R.style.CGallery_Cutout_Children_Light
        )
        setContentView(R.layout.activity_album_children)
        StatusBarUtils.setStatusBar(this, isDarkMode)
        intent.extras?.let {
            // After a recreation the fragment manager has already put the fragment back into the
            // container, so it is reused rather than added a second time.
            val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? CutoutAlbumFragment
            if (restored != null) {
                this.mChildrenFragment = restored
                return@let
            }
            val childrenFragment = CutoutAlbumFragment()
            childrenFragment.arguments = it
            this.mChildrenFragment = childrenFragment
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, this@CutoutAlbumChildrenActivity.mChildrenFragment)
            }.commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Sends results on to the fragment added or restored in onCreate.
        mChildrenFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader is set so the MediaItem parcelable inside the extras can be
            // unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem?>("key-result-shared")
            val fromTag = data.getStringExtra("args-from-fragment")
            // Only a non-null item is posted; the from-fragment tag may still be null.
            mediaItem?.let {
                EventBus.getDefault()
                    .post(ActivityReenterEvent(it, fromTag))
            }
        }
        super.onActivityReenter(resultCode, data)
    }
}
