/*
 * Robolectric tests of the timed slot picker, which takes one slot per entry of
 * "key-select-video-times" in milliseconds. The first test checks the slot labels and that Next
 * stays disabled until every slot is filled. It also checks that the result lists paths in the
 * order they were tapped. The second test checks that recreation leaves a single slot list. With
 * no @Before, each test grants read access and registers MediaStoreProvider itself, and tearDown
 * only resets the gallery.
 */
package app.album.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import app.gallery.data.putImage
import app.gallery.data.resetGallery
import app.gallery.data.waitFor
import app.gallery.model.MediaItem
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectWithTimeActivity
import devicemedia.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SlotPickerTest {
    @After
    fun tearDown() = resetGallery()

    @Test
    fun slotsFillInOrderAndNextReturnsThemOnceAllAreFilled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        putImage("a.png")
        putImage("b.png")
        val intent = Intent(RuntimeEnvironment.getApplication(), CGallerySelectWithTimeActivity::class.java)
            .putExtra("key-select-video-times", longArrayOf(30000, 90000))
        val controller = Robolectric.buildActivity(CGallerySelectWithTimeActivity::class.java, intent).setup()
        val activity = controller.get()
        val slots = activity.supportFragmentManager.fragments.filterIsInstance<SelectWithTimeFragment>().single()
        val grid = slots.selectListFragment
        waitFor { grid.adapter.getCurrentItems().filterIsInstance<MediaItem>().size == 2 }
        val listed = grid.adapter.getCurrentItems().filterIsInstance<MediaItem>()
        // 30000 ms is labelled "30s" and 90000 ms, one and a half minutes, is labelled "1.50m".
        assertEquals(listOf("30s", "1.50m"), slots.items.map { it.label })

        tap(grid, 1)
        val next = activity.findViewById<View>(R.id.cgallery_select_multi_next)
        // After one tap, one of the two slots is still empty, so Next is disabled.
        assertFalse(next.isEnabled)
        tap(grid, 0)
        next.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The paths come back in slot order, which is tap order: listed[1] first, then listed[0],
        // not the grid's order.
        assertEquals(listOf(listed[1].path, listed[0].path), shadowOf(activity).resultIntent.getStringArrayListExtra("key-select-paths"))
        controller.pause().stop().destroy()
    }

    @Test
    fun recreatedPickerKeepsOneSlotList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val intent = Intent(RuntimeEnvironment.getApplication(), CGallerySelectWithTimeActivity::class.java)
            .putExtra("key-select-video-times", longArrayOf(30000, 90000))
        val controller = Robolectric.buildActivity(CGallerySelectWithTimeActivity::class.java, intent).setup()
        // a turn of the screen restores the slot list: no second list over it
        controller.recreate()
        // Exactly one slot fragment must remain after recreation.
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<SelectWithTimeFragment>().size)
        controller.pause().stop().destroy()
    }
}
