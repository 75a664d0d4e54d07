/*
 * Opens a single picture from the intent's data URI and shows it once MediaViewModel has loaded
 * its album. onCreate registers with EventBusRegistry, keeps the URI and an optional album path,
 * starts a load, and observes the view model's media LiveData through DetailDataObserver.
 * onFirstLoad then shows the detail fragment. A MemoryUpdatedEvent moves the URI to the item now
 * on screen and loads again. onDestroy unregisters from the event bus.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import belbenor.cutout.backgroundchanger.R
import app.detail.eventbus.EventBusRegistry
import app.gallery.detail.CameraDetailFragment
import app.detail.BaseDetailFragment
import app.detail.DetailActivity
import app.events.MemoryUpdatedEvent
import kotlinx.coroutines.launch
import app.editor.ui.DetailDataObserver
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import gallery.simple.viewmodel.MediaViewModel

class CameraSimpleDetailActivity : DetailActivity() {
    private var mediaUri: Uri? = null
    private var albumPath: String? = null
    @JvmField
    var hasPendingRefresh = false

    private val viewModel2: MediaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusRegistry.register(this)
        mediaUri = intent.data
        // albumPath may stay null: another app's view of a picture has no extras.
        intent.extras?.let {
            albumPath = it.getString("key-album-path")
        }
        refreshMedia()
        viewModel2.mediaLiveData.observe(this, DetailDataObserver(this, 1))
    }

    /** The first list of the album is in: the viewer shows it. */
    fun onFirstLoad() {
        showDetailFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusRegistry.unregister(this)
    }

    override fun applyTheme(isDarkThemeEnabled: Boolean) {
        setTheme(
            if (isDarkThemeEnabled) R.style.CGallery_Camera_Simple_Detail_Dark
            else R.style.CGallery_Camera_Simple_Detail_Light
        )
    }

    override fun createDetailFragment(extra: Bundle?): BaseDetailFragment {
        return CameraDetailFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mDetailFragment.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        // Before reloading, mediaUri takes the URI of the item the fragment currently shows; with
        // no current item the previous URI is kept.
        mDetailFragment.currentItem?.let { mediaUri = it.getMediaUri() }
        refreshMedia()
    }

    fun refreshMedia() {
        // Nothing is loaded without a URI, and a load that is already running is not started
        // again, so events that arrive during a load are dropped rather than queued.
        mediaUri ?: return
        val viewModel = viewModel2
        val uri = mediaUri!!
        val path = albumPath
        if (!viewModel.refreshState.isRunning()) {
            viewModel.viewModelScope.launch {
                viewModel.loadSimpleChildrenDetailData(uri, path)
            }
        }
    }
}
