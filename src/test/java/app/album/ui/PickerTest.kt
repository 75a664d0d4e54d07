/*
 * Robolectric tests of the gallery picker: a single pick returns its path, a pick past the limit
 * is refused with a toast, the chosen tab survives recreation, and the camera tile captures and
 * scans a photo. setUp grants read access and registers MediaStoreProvider under the "media"
 * authority, so images added by putImage can be queried. tearDown destroys any picker that a test
 * opened and resets the gallery. The top-level tap helper is also used by the slot picker tests in
 * this package.
 */
package app.album.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.MediaStore
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gallery.data.putImage
import app.gallery.data.resetGallery
import app.gallery.data.waitFor
import app.gallery.model.MediaItem
import app.media.ui.MediaViewHolder
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.MainActivity
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import devicemedia.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import ralrirex.ItemClickViewHolder
import java.io.File
import android.net.Uri

/** Taps the image cell of the index-th listed media item of a picker grid. */
fun tap(fragment: SelectListFragment, index: Int) {
    // The adapter's list can hold entries that are not MediaItem, so index counts media items only
    // and is then turned into an adapter position with indexOf. For example, with [X, m0, m1],
    // index 1 gives position 2.
    val items = fragment.adapter.getCurrentItems()
    val position = items.indexOf(items.filterIsInstance<MediaItem>()[index])
    val recycler = fragment.mediaRecyclerView
    // Measuring and laying out a 1080x1920 frame binds the visible cells. A cell outside that
    // frame would have no holder, and the cast would fail on null.
    recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    recycler.layout(0, 0, 1080, 1920)
    (recycler.findViewHolderForAdapterPosition(position) as MediaViewHolder).imageView.performClick()
}

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    /**
     * Kept so that tearDown can drive the picker to destroy; it stays null in a test that never
     * opens one.
     */
    private var controller: ActivityController<CGallerySelectActivity>? = null

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Routes the picker's media queries to the test provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @After
    fun tearDown() {
        // Safe calls skip the teardown when no picker was opened.
        controller?.pause()?.stop()?.destroy()
        resetGallery()
    }

    /** Opens the picker as the home screen's "cut out a new photo" entry does, with maxSelect picks. */
    private fun openPicker(maxSelect: Int): CGallerySelectActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.main_cutout).performClick()
        // The intent is taken as the home screen started it, so it keeps the home screen's extras,
        // and the pick limit is then added to it.
        val intent = shadowOf(home).nextStartedActivity.putExtra("args-max-select-count", maxSelect)
        controller = Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * The grid sits two fragment levels down; single() fails if either level holds none or more
     * than one.
     */
    private fun grid(activity: CGallerySelectActivity): SelectListFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<SelectFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SelectListFragment>().single()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickerListsTheIndexedImagesAndReturnsThePickedPath() {
        putImage("a.png", color = 0xff0000)
        // putImage returns the file, whose absolute path is the expected result.
        val picked = putImage("b.png", color = 0x0000ff)
        val activity = openPicker(1)
        val grid = grid(activity)
        // The gallery loads its items asynchronously, so the test polls until both images are
        // listed.
        waitFor { grid.adapter.getCurrentItems().filterIsInstance<MediaItem>().size == 2 }

        // each cell shows its own photo
        val recycler = grid.mediaRecyclerView
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        // mapNotNull drops positions that have no bound cell or hold a cell of another kind.
        val cells = grid.adapter.getCurrentItems().indices.mapNotNull { recycler.findViewHolderForAdapterPosition(it) as? MediaViewHolder }
        fun centre(cell: MediaViewHolder) = (cell.imageView.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
        // loaded (not the placeholder or a recycled cell's picture): one red, one blue; both blue with a thumbnail mix-up
        waitFor { cells.map(::centre).toSet() == setOf(0xffff0000.toInt(), 0xff0000ff.toInt()) }

        // The listing order is not assumed, so b.png's index among the media items is found by
        // name.
        val names = grid.adapter.getCurrentItems().filterIsInstance<MediaItem>().map { it.displayName }
        tap(grid, names.indexOf("b.png"))

        // With a limit of 1, one tap ends the picker with RESULT_OK and the path list under
        // "key-select-paths".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(arrayListOf(picked.absolutePath), shadowOf(activity).resultIntent.getStringArrayListExtra("key-select-paths"))
    }

    @Test
    fun pickingPastTheLimitIsRefusedWithAToast() {
        putImage("a.png")
        putImage("b.png")
        putImage("c.png")
        val activity = openPicker(2)
        val grid = grid(activity)
        waitFor { grid.adapter.getCurrentItems().filterIsInstance<MediaItem>().size == 3 }

        (0..2).forEach { tap(grid, it) }

        // The third tap is refused, so two items stay selected, and the toast text is
        // toast_limit_decos formatted with the limit.
        assertEquals(2, activity.supportFragmentManager.fragments.filterIsInstance<SelectFragment>().single().selectedItems.size)
        assertEquals(activity.getString(R.string.toast_limit_decos, 2), ShadowToast.getTextOfLatestToast())
    }

    /** Another app's pick of any media shows the all/photo/video tabs; a rotation keeps the tab the user chose. */
    @Test
    fun chosenTabStaysAfterRecreation() {
        putImage("a.png")
        // Opens the picker directly from a pick intent for any type, not through the home screen.
        controller = Robolectric.buildActivity(CGallerySelectActivity::class.java, Intent(Intent.ACTION_PICK).setType("*/*")).setup()
        waitFor { grid(controller!!.get()).adapter.getCurrentItems().filterIsInstance<MediaItem>().size == 1 }
        controller!!.get().findViewById<View>(R.id.select_photo_txt).performClick()

        // recreate replaces the activity, so every later lookup goes through the new instance from
        // get().
        controller!!.recreate()
        val activity = controller!!.get()
        assertEquals(1, grid(activity).mediaType)
        // After recreation, only the photo tab is marked selected.
        assertEquals(listOf(false, true), listOf(R.id.select_all_txt, R.id.select_photo_txt).map { activity.findViewById<View>(it).isSelected })
    }

    /** The grid's camera tile: the system camera takes a photo into DCIM/Camera, which is then scanned into the gallery. */
    @Test
    fun cameraTileTakesAPhotoAndScansIt() {
        // The camera permission and a registered activity for ACTION_IMAGE_CAPTURE in the default
        // category let the capture intent resolve.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = ComponentName("camera.app", "camera.app.Capture") // the device's camera app
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        putImage("a.png")
        val activity = openPicker(1)
        val grid = grid(activity)
        waitFor { grid.adapter.getCurrentItems().filterIsInstance<MediaItem>().size == 1 }
        // measure(0, 0) passes UNSPECIFIED specs for both dimensions before the fixed layout.
        val recycler = grid.mediaRecyclerView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        (0 until grid.adapter.itemCount).mapNotNull { recycler.findViewHolderForAdapterPosition(it) as? ItemClickViewHolder }
            .single().itemView.performClick()

        // The camera tile's click starts the capture for a result, and the shadow records it.
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes three bytes to EXTRA_OUTPUT, as a camera app would write its photo.
        app.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val scanned = File(ShadowMediaScannerConnection.getSavedPaths().single())
        // The single scanned path is the captured file: it lies in a folder named Camera and holds
        // the three bytes written.
        assertEquals(listOf("Camera", 3L), listOf(scanned.parentFile!!.name, scanned.length()))
    }
}
