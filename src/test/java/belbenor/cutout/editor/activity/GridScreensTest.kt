/*
 * Robolectric tests that put files into the Cutout folder under the public DCIM or Pictures
 * directory, open MainActivity, click a home entry and then check what the grid on the next screen
 * lists. Each test builds the target activity from the Intent that MainActivity started. The
 * listing runs in the background, so every test waits in settle before it asserts. The creations
 * test also measures and lays out the RecyclerView by hand, because it needs a view holder for the
 * long press.
 */
package belbenor.cutout.editor.activity

import android.os.Environment
import android.os.Looper
import android.view.View
import belbenor.cutout.backgroundchanger.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My creations (DCIM/Cutout) and my cutouts (Pictures/Cutout), opened from the home screen. */
@RunWith(RobolectricTestRunner::class)
class GridScreensTest {

    /**
     * Makes the Cutout subfolder and writes three bytes into each named file, so none of them is
     * empty. Called with no names, it only returns the folder.
     */
    private fun folder(type: String, vararg names: String) =
        File(Environment.getExternalStoragePublicDirectory(type), "Cutout").apply {
            mkdirs()
            for (name in names) File(this, name).writeBytes(byteArrayOf(1, 2, 3))
        }

    /**
     * The click only records the start Intent on the shadow. The target activity is then built
     * from that Intent, so it gets the extras that MainActivity added.
     */
    private fun <T : android.app.Activity> open(entry: Int, type: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(entry).performClick()
        return Robolectric.buildActivity(type, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Lets the background listing finish and its result reach the main thread. */
    private fun settle(done: () -> Boolean) {
        // Polls up to 200 times, 10 ms apart, idling the main looper each round so posted results
        // arrive. On timeout it returns without failing, and the assertion after it fails instead.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun creationsListTwoPicturesAndSelectAll() {
        folder(Environment.DIRECTORY_DCIM, "a.png", "b.png")
        val activity = open(R.id.main_creation, CreationActivity::class.java)
        val adapter = activity.adapter!!
        settle { adapter.itemCount == 3 }
        // the add tile, then the two pictures by name
        assertEquals(listOf(null, "a.png", "b.png"), adapter.items.map { it.path?.let(::File)?.name })
        // a long press on a picture while no selection shows selects them all
        val recycler = activity.mCreationRecycler.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // findViewHolderForAdapterPosition returns null until the recycler has been measured and
        // laid out. Position 1 is the first picture, because position 0 is the add tile.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.adapter_creation_img).performLongClick()
        // drop(1) leaves out the add tile, so its selection is not checked.
        assertEquals(listOf(true, true), adapter.items.drop(1).map { it.selected })
    }

    @Test
    fun cutoutsListTwoFiles() {
        // The names are written out of order, but this test checks only the count.
        folder(Environment.DIRECTORY_PICTURES, "b.jpg", "a.png")
        val activity = open(R.id.main_my_cutout, CutoutActivity::class.java)
        val recycler = activity.mCutoutRecycler
        settle { recycler.adapter!!.itemCount == 2 }
        assertEquals(2, recycler.adapter!!.itemCount)
    }

    @Test
    fun emptyOrNonPictureFilesShowAnEmptyGrid() {
        folder(Environment.DIRECTORY_PICTURES, "notes.txt")
        // With no names, folder returns the existing directory, and createNewFile leaves empty.png
        // at zero bytes.
        File(folder(Environment.DIRECTORY_PICTURES), "empty.png").createNewFile()
        val activity = open(R.id.main_my_cutout, CutoutActivity::class.java)
        // A condition that is never true runs all 200 rounds, giving the listing time to finish.
        // Then the count must be 0, because the .txt file and the zero-byte .png are both left
        // out.
        settle { false }
        assertEquals(0, activity.mCutoutRecycler.adapter!!.itemCount)
    }
}
