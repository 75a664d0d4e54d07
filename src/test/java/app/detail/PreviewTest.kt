/*
 * Robolectric test of the single-item preview screen. The test fills GalleryLiveData with the
 * album list and a count, registers itself on the default EventBus, and opens the preview on the
 * second item. Tapping the check marks the item, posts a MediaItemEntry, and updates the title's
 * count. tearDown unregisters the test and resets the gallery.
 */
package app.detail

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.events.MediaItemEntry
import app.gallery.data.GalleryLiveData
import app.gallery.data.putImage
import app.gallery.data.resetGallery
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    /**
     * Filled by onEntry with each MediaItemEntry posted while the test is registered.
     */
    val posted = ArrayList<MediaItemEntry>()

    @Subscribe
    fun onEntry(entry: MediaItemEntry) {
        posted.add(entry)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        resetGallery()
    }

    @Test
    fun previewTicksTheShownItemForThePicker() {
        // Gives ids 1 and 2 and dateTaken values of 1000 and 999, each backed by a real image
        // file.
        val items = listOf("a.png", "b.png").mapIndexed { i, name ->
            ImageItem(i + 1).apply { path = putImage(name).absolutePath; displayName = name; dateTaken = 1000L - i }
        }
        // as the picker's grid hands them over when a cell's preview icon is tapped
        GalleryLiveData.selectAlbumData.value = items
        GalleryLiveData.selectAlbumCount.value = 1
        // Registered before the screen starts, so no entry it posts is missed.
        EventBus.getDefault().register(this)
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectDetailActivity::class.java)
            .putExtra("args-items", items[1] as MediaItem).putExtra("args-max-select-count", 9)
        val activity = Robolectric.buildActivity(SelectDetailActivity::class.java, intent).setup().get()
        // Runs the main-thread tasks queued during setup before the check is used.
        ShadowLooper.idleMainLooper()

        val check = activity.findViewById<ImageView>(R.id.select_detail_check)
        check.performClick()

        assertTrue(check.isSelected)
        // Exactly one entry is posted, for b.png with position 0, even though b.png sits at index
        // 1 of the album list.
        assertEquals(listOf(0 to "b.png"), posted.map { it.position to it.mediaItem.displayName })
        // The title is the selected-count string formatted with "1".
        assertEquals(activity.getString(R.string.other_project_music_eq_selected_s, "1"),
            activity.findViewById<TextView>(R.id.select_detail_title).text.toString())
    }
}
