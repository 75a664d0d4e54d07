/*
 * Drives the cut-out album end to end under Robolectric, with a MediaStore content provider
 * installed. saveCutout writes a PNG into DCIM, hands its path to the editor launcher and waits
 * until the repository holds one more record. From there the tests open the album through the home
 * screen's entry, tap grid cells and the viewer's bottom bar, and check the repository records,
 * the MediaStore rows and the files. Activities started by a click are built by hand from the
 * recorded intent, repository reads go through offMain, and asynchronous UI states are awaited
 * with waitFor.
 */
package cutout.ui

import android.Manifest
import android.os.Environment
import android.view.View
import app.gallery.data.GalleryRepository
import app.gallery.data.offMain
import app.gallery.data.putImage
import app.gallery.data.resetGallery
import app.gallery.data.waitFor
import app.gallery.model.MediaItem
import app.gallery.simple.CutoutEditorLauncher
import app.media.ui.MediaViewHolder
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.MainActivity
import com.fenvaro.photos.gallery.simple.ui.children.CutoutAlbumChildrenActivity
import devicemedia.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.fakes.RoboMenuItem
import androidx.appcompat.widget.PopupMenu
import app.dialog.MediaDetailDialog
import app.gallery.detail2.SimpleDetailFragment
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailActivity
import android.widget.TextView
import java.io.File
import app.gallery.data2.SyncListener
import app.dialog.InputDialog
import app.dialog.DeleteConfirmDialog
import android.provider.MediaStore
import app.gallery.media.MediaUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import android.content.Intent
import app.overlay.StickerLayerView
import belbenor.cutout.editor.activity.SolsaRexBackgroundActivity
import org.robolectric.shadows.ShadowLooper
import app.util3.DateFormatter
import app.gallery.data.renameItemSuspend

@RunWith(RobolectricTestRunner::class)
class CutoutAlbumTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers the provider under MediaStore's authority, so queries on MediaStore URIs reach
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @After
    fun tearDown() = resetGallery()

    /** Saves a finished cut-out where the editor saves them and hands it to the album as the editor does. */
    private fun saveCutout(name: String, color: Int): File {
        val repository = GalleryRepository.getInstance(app)
        // The count taken before the save lets the wait below look for exactly one new record.
        val before = offMain { repository.dataManager.repository.getAllSettings() }.size
        val png = putImage(name, "Cutout", color, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
        CutoutEditorLauncher.launchSolsaRex(app, png.absolutePath)
        // Waits until the repository has taken the new record, not just until the file exists.
        waitFor { offMain { repository.dataManager.repository.getAllSettings() }.size == before + 1 }
        return png
    }

    /** Opens the album from the home screen's entry. */
    private fun openAlbum(): CutoutAlbumChildrenActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.main_album).performClick()
        // Robolectric only records the intent the click starts, so the album is built from that
        // intent here.
        return Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    private fun cell(fragment: CutoutAlbumFragment, position: Int): MediaViewHolder {
        val recycler = fragment.mediaRecyclerView
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its visible cells.
        // Without it, no view holder is found for the position.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return recycler.findViewHolderForAdapterPosition(position) as MediaViewHolder
    }

    /** Opens the viewer on the one saved cut-out from the album's grid. */
    private fun viewOne(saved: File): SimpleDetailFragment {
        val album = openAlbum()
        val fragment = album.mChildrenFragment
        // One saved cut-out means exactly one grid item.
        waitFor { fragment.adapter.getCurrentItems().size == 1 }
        cell(fragment, 0).imageView.performClick()
        val viewer = Robolectric.buildActivity(CutoutDetailActivity::class.java, shadowOf(album).nextStartedActivity).setup().get()
        val detail = viewer.supportFragmentManager.fragments.filterIsInstance<SimpleDetailFragment>().single()
        // The title is filled in after the item is shown, so both are awaited before any test
        // reads them.
        waitFor { detail.currentItem?.path == saved.path && detail.titleView.text.isNotEmpty() }
        return detail
    }

    @Test
    fun viewerShowsTheTappedCutoutAndItsDetails() {
        val saved = saveCutout("cutout_1.png", 0xff0000)
        val detail = viewOne(saved)
        val viewer = detail.requireActivity()

        // "more" opens AppCompat's popup menu, which Robolectric does not shadow: its listener gets the pick
        viewer.findViewById<View>(R.id.bottom_control_more).performClick()
        // The private field mPopupAnchor holds the menu's item listener. Renaming it makes this
        // lookup throw NoSuchFieldException.
        val menuListener = SimpleDetailFragment::class.java.getDeclaredField("mPopupAnchor").apply { isAccessible = true }.get(detail)
        (menuListener as PopupMenu.OnMenuItemClickListener).onMenuItemClick(RoboMenuItem(R.id.menu_details))
        // The details dialog is added as a child fragment under this tag, and its view only
        // appears later.
        waitFor { detail.childFragmentManager.findFragmentByTag("FragmentMediaDetail")?.view != null }
        val dialog = detail.childFragmentManager.findFragmentByTag("FragmentMediaDetail") as MediaDetailDialog
        // Size is shown in whole kilobytes by integer division, so a 5,000-byte file reads 4 K.
        assertEquals("${saved.length() / 1024} K", dialog.size.text.toString())
        // the cut-out's own date and size, not the epoch's and none
        assertEquals(DateFormatter.formatMonthDayYear(saved.lastModified()), detail.titleView.text.toString())
        // The expected resolution is that of the picture putImage writes.
        assertEquals("40 x 30", dialog.resolution.text.toString())
    }

    /** Taps a button of the viewer's bottom bar on a saved cut-out: what it starts. */
    private fun viewerStarts(button: Int, saved: File): Intent {
        val viewer = viewOne(saved).requireActivity()
        viewer.findViewById<View>(button).performClick()
        // Only the intent is returned; nothing is started from it here.
        return shadowOf(viewer).nextStartedActivity
    }

    @Test
    fun viewerSharesTheCutout() {
        val saved = saveCutout("cutout_1.png", 0xff0000)
        // Share starts a chooser whose EXTRA_INTENT carries the actual ACTION_SEND intent.
        val send = viewerStarts(R.id.bottom_control_share, saved).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // the stream another app reads is the saved picture
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        // The stream is read through the content resolver, as a receiving app would read it, and
        // compared byte for byte with the saved file.
        assertTrue(app.contentResolver.openInputStream(stream)!!.use { it.readBytes() }.contentEquals(saved.readBytes()))
    }

    @Test
    fun viewersEditOpensTheEditorOnTheCutout() {
        val saved = saveCutout("cutout_1.png", 0xff0000)
        val editor = Robolectric.buildActivity(SolsaRexBackgroundActivity::class.java, viewerStarts(R.id.bottom_control_edit, saved)).setup().get()
        // Idling the main looper lets the editor load its layers before they are read.
        ShadowLooper.idleMainLooper()
        // Exactly one sticker layer is expected, and its active child holds the image the editor
        // opened.
        val subject = (editor.layerList.items.single { it is StickerLayerView } as StickerLayerView).activeChild
        assertEquals(saved.path, subject.imagePath)
    }

    @Test
    fun recreatedAlbumKeepsOneGrid() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.main_album).performClick()
        val controller = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        // a turn of the screen restores the grid: no second grid over it, and results go to the one shown
        controller.recreate()
        val album = controller.get()
        // After recreate there may be only one CutoutAlbumFragment, and it must be the one
        // mChildrenFragment points to.
        assertEquals(listOf(album.mChildrenFragment), album.supportFragmentManager.fragments.filterIsInstance<CutoutAlbumFragment>())
    }

    @Test
    fun albumListsTheSavedCutoutsAndDeletesOne() {
        val first = saveCutout("cutout_1.png", 0xff0000)
        Thread.sleep(5) // the album's record id is the save time
        val second = saveCutout("cutout_2.png", 0x00ff00)
        // Waits out the preload so the album's first load sees both records.
        waitFor { !GalleryRepository.getInstance(app).isDataPreloading() }

        val album = openAlbum()
        val fragment = album.mChildrenFragment
        waitFor { fragment.adapter.getCurrentItems().size == 2 }
        assertEquals(setOf(first.path, second.path), fragment.adapter.getCurrentItems().map { (it as MediaItem).path }.toSet())

        // long-press one to select it, then delete and confirm
        val victim = fragment.adapter.getItem(0) as MediaItem
        // A long press enters selection, which shows the bottom bar with the delete action.
        cell(fragment, 0).imageView.performLongClick()
        assertEquals(View.VISIBLE, fragment.mSelectBottomView.visibility)
        album.findViewById<View>(R.id.select_delete).performClick()
        // The confirm button of the newest dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()

        waitFor { fragment.adapter.getCurrentItems().size == 1 }
        assertFalse(File(victim.path!!).exists())
        // One record remains in the repository, for the cut-out that was not deleted.
        assertEquals(1, offMain { GalleryRepository.getInstance(app).dataManager.repository.getAllSettings() }.size)
    }

    @Test
    fun viewerDeletesTheCutoutFromTheStoreAndTheIndex() {
        val saved = saveCutout("cutout_1.png", 0xff0000)
        val detail = viewOne(saved)
        val viewer = detail.requireActivity()

        viewer.findViewById<View>(R.id.bottom_control_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DeleteConfirmDialog
        // The delete dialog's checkbox is hidden for this cut-out.
        assertEquals(View.GONE, dialog.deleteCheckBox!!.visibility)
        dialog.confirmView.performClick()

        val dataManager = GalleryRepository.getInstance(app).dataManager
        waitFor { offMain { dataManager.repository.getAllSettings() }.isEmpty() }
        assertFalse(saved.exists())
        // Queries the MediaStore by its DATA column for the saved path; a deleted picture leaves
        // no row.
        val rows = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(saved.path), null)!!
        assertEquals(0, rows.use { it.count })
        // the viewer's list empties under it, and the empty viewer closes
        waitFor { viewer.isFinishing }
    }

    @Test
    fun deletingACutoutWhoseFileIsAlreadyGoneDropsItsRecord() {
        // The file is deleted right after the save, so the record points at a missing file.
        saveCutout("gone.png", 0x0000ff).delete()
        val dataManager = GalleryRepository.getInstance(app).dataManager
        val record = offMain { dataManager.repository.getAllSettings() }.single()
        var finished = false
        val listener = object : SyncListener {
            override fun onSyncStarted() {}
            override fun onSyncFinished() { finished = true }
            override fun onSyncFailed() {}
        }
        // runBlocking returns only once deleteMediaForever completes, so finished is read after
        // any callback it made.
        offMain { runBlocking { dataManager.deleteMediaForever(listOf(record), listener) } }
        assertTrue(finished)
        assertEquals(0, offMain { dataManager.repository.getAllSettings() }.size)
    }

    @Test
    fun renameRefusesAnEmptyOrTakenName() {
        val saved = saveCutout("a.png", 0xff0000)
        Thread.sleep(5)
        saveCutout("b.png", 0x00ff00)
        val item = offMain { GalleryRepository.getInstance(app).dataManager.repository.getAllSettings() }.single { it.path == saved.path }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val renames = mutableListOf<Pair<String, String>>()
        // Each pass reopens the rename dialog, and the callback runs only for an accepted name.
        // The empty name is refused, and so is b, since b.png already exists in the same folder; c
        // is accepted.
        for (name in listOf("", "b", "c")) {
            MediaUtils.renameMedia(home, item) { newName, newPath -> renames.add(newName to newPath) }
            val dialog = ShadowDialog.getLatestDialog() as InputDialog
            dialog.inputView.setText(name)
            dialog.confirmButton.performClick()
        }
        // The accepted name gets the .png extension and a path in the original folder.
        assertEquals(listOf("c.png" to File(saved.parentFile, "c.png").path), renames)

        // the accepted name goes to the repository as the viewer hands it on; the album lists the cut-out under it
        offMain { runBlocking { GalleryRepository.getInstance(app).renameItemSuspend(item, renames[0].first, renames[0].second) } }
        val fragment = openAlbum().mChildrenFragment
        waitFor { fragment.adapter.getCurrentItems().size == 2 }
        // The grid lists the renamed file and b.png, and no longer lists a.png.
        assertEquals(setOf(renames[0].second, File(saved.parentFile, "b.png").path), fragment.adapter.getCurrentItems().map { (it as MediaItem).path }.toSet())
    }
}
