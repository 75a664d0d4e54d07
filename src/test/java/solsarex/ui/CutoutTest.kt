/*
 * Robolectric tests that drive the cut-out flow end to end. putPhoto writes a synthetic PNG into
 * the camera folder, and openFromHome goes from the home screen through the picker to the cut-out
 * activity. cutoutReady then waits until that activity's fragment can draw, and the tests act on
 * its view by clicks and synthetic touches. onView maps picture pixels to view coordinates, and
 * stroke turns picture points into one touch gesture. setUp registers the content providers before
 * each test, and tearDown resets the gallery after it.
 */
package solsarex.ui

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.album.ui.SelectFragment
import app.album.ui.SelectListFragment
import app.album.ui.tap
import app.gallery.data.resetGallery
import app.gallery.data.waitFor
import app.gallery.model.MediaItem
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.MainActivity
import belbenor.cutout.editor.activity.SolsaRexBackgroundActivity
import com.fenvaro.aicutoutlib.SolsaRexLibraryActivity
import com.fenvaro.aicutoutlib.view.MySolsaRexView
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import devicemedia.MediaStoreProvider
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A made-up photo: a dark square (x 40..79, y 25..64) on a light ground, 120x90. */
fun putPhoto(name: String = "subject.png"): File {
    // The photo is written under external storage's DCIM/Camera, the folder that the picker must
    // list; mkdirs leaves an existing folder as it is.
    val folder = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
    val image = BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color(236, 234, 226)
    g.fillRect(0, 0, 120, 90)
    g.color = Color(34, 30, 52)
    g.fillRect(40, 25, 40, 40)
    g.dispose()
    // The returned File is what openFromHome compares, by absolutePath, with the imagePath extra
    // of the cut-out intent.
    return File(folder, name).also { ImageIO.write(image, "png", it) }
}

/** The cut-out screen's fragment, once its picture is cut out and drawing is on. */
fun cutoutReady(activity: SolsaRexLibraryActivity): SolsaRex2DialogFragment {
    var fragment: SolsaRex2DialogFragment? = null
    // Each check re-reads the fragment list, so fragment always holds the last instance found, or
    // null.
    waitFor {
        fragment = activity.supportFragmentManager.fragments.filterIsInstance<SolsaRex2DialogFragment>().firstOrNull()
        // A null fragment makes let yield null, and == true turns that into false, so the wait
        // goes on.
        fragment?.let { it.isSegReady && it.mSolsaRexView.drawMode && it.mSolsaRexView.viewWidth > 0 } == true
    }
    // The !! assumes the wait ended only after a ready fragment was found.
    return fragment!!
}

/**
 * NATIVE graphics mode gives bitmaps real pixels, which the alpha checks of getPixel depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutoutTest {
    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registering the provider under the authority "media" lets the picker's media queries
        // reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // the model's install (the androidx.startup entry of the manifest)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "belbenor.cutout.backgroundchanger.androidx-startup")
    }

    @After
    fun tearDown() = resetGallery()

    /** Home -> "cut out a new photo" -> the picker -> the picked photo opens the cut-out screen. */
    private fun openFromHome(photo: File): SolsaRexLibraryActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.main_cutout).performClick()
        // The popped intent serves twice: as the picker's launch intent and as the request matched
        // in receiveResult.
        val pick = shadowOf(home).nextStartedActivity
        val picker = Robolectric.buildActivity(CGallerySelectActivity::class.java, pick).setup().get()
        // single() fails unless there is exactly one SelectFragment holding exactly one
        // SelectListFragment.
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<SelectFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SelectListFragment>().single()
        // Only MediaItem entries count, so the wait ends once at least one real item is listed.
        waitFor { grid.adapter.getCurrentItems().filterIsInstance<MediaItem>().isNotEmpty() }
        tap(grid, 0)
        // Robolectric does not deliver the picker's result on its own, so its result code and
        // intent are handed to home by hand.
        shadowOf(home).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val cut = shadowOf(home).nextStartedActivity
        assertEquals(SolsaRexLibraryActivity::class.java.name, cut.component!!.className)
        assertEquals(photo.absolutePath, cut.getStringExtra("imagePath"))
        return Robolectric.buildActivity(SolsaRexLibraryActivity::class.java, cut).setup().get()
    }

    /** Where the picture's pixel (x, y) lies on the view. */
    private fun onView(view: MySolsaRexView, x: Float, y: Float): FloatArray =
        floatArrayOf(x, y).also { view.imageMatrix.mapPoints(it) }

    /**
     * Color(int, true) keeps the alpha byte of the ARGB pixel, and the float coordinates are
     * truncated toward zero.
     */
    private fun alphaAt(bitmap: Bitmap, p: FloatArray) = Color(bitmap.getPixel(p[0].toInt(), p[1].toInt()), true).alpha

    /** A finger drawn through the picture's points (the stroke point lies offset, -50dp, above the finger). */
    private fun stroke(view: MySolsaRexView, vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        // Subtracting view.offset from each mapped y makes up for the vertical gap between the
        // finger and the stroke point.
        val at = points.map { onView(view, it.first, it.second).let { p -> p[0] to p[1] - view.offset } }
        // All events share downTime t; the first point gets a DOWN and then also a MOVE.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0].first, at[0].second, 0))
        for ((i, p) in at.withIndex()) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L + 10, MotionEvent.ACTION_MOVE, p.first, p.second, 0))
        val last = at.last()
        // Moves are spaced 10 ms apart, so for 13 points they run from t+10 to t+130, and the UP
        // comes at t+13*10+20 = t+150.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + at.size * 10L + 20, MotionEvent.ACTION_UP, last.first, last.second, 0))
    }

    @Test
    fun pickedPhotoIsCutOutAndSavedTransparentOutsideTheShape() {
        val photo = putPhoto()
        val activity = openFromHome(photo)
        val fragment = cutoutReady(activity)
        val cut = fragment.mCutoutBitmap!!
        // (5, 5) is on the light ground, so it must be cleared; (60, 45) is the square's centre,
        // so it must stay opaque.
        assertEquals(0, Color(cut.getPixel(5, 5), true).alpha)
        assertEquals(255, Color(cut.getPixel(60, 45), true).alpha)

        fragment.requireView().findViewById<View>(R.id.ai_cutout_save).performClick()
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cutout")
        // The wait needs both a saved file and the fragment removed, so the asserts on the editor
        // start run after the save has finished.
        waitFor { saved.listFiles()?.isNotEmpty() == true && !fragment.isAdded }
        // single() also asserts that exactly one file was saved.
        val png = BitmapFactory.decodeFile(saved.listFiles()!!.single().path)
        // transparent on the ground, the square opaque and dark
        assertEquals(0, Color(png.getPixel(2, 2), true).alpha)
        val inside = Color(png.getPixel(png.width / 2, png.height / 2), true)
        assertEquals(255, inside.alpha)
        // The square's fill (34, 30, 52) passes: red and green are under 80, and blue is above
        // red.
        assertTrue(inside.red < 80 && inside.green < 80 && inside.blue > inside.red)
        // the background editor is started on it, and the cut-out screen ends
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(SolsaRexBackgroundActivity::class.java.name, editor.component!!.className)
        assertEquals(saved.listFiles()!!.single().path, editor.getStringExtra("imagePath"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eraseStrokeClearsPixelsAndUndoRestoresThem() {
        val photo = putPhoto()
        val fragment = cutoutReady(openFromHome(photo))
        val view = fragment.mSolsaRexView
        // This click switches the view to erasing before the stroke.
        fragment.requireView().findViewById<View>(R.id.ai_cutout_erase).performClick()
        val centre = onView(view, 60f, 45f)
        assertEquals(255, alphaAt(view.drawBitmap, centre))

        // 13 points, x = 30, 35, ..., 90 at y 45, cross the whole square through its centre (60,
        // 45).
        stroke(view, *(0..12).map { 30f + it * 5 to 45f }.toTypedArray())
        assertEquals(1, view.appliedStrokes.size)
        // Near-zero alpha (< 8) is accepted rather than exactly 0.
        assertTrue(alphaAt(view.drawBitmap, centre) < 8)

        fragment.requireView().findViewById<View>(R.id.ai_cutout_undo).performClick()
        // Undo completes asynchronously, so the stroke list and pixels are read only once
        // isProcessing is false.
        waitFor { !view.isProcessing }
        assertTrue(view.appliedStrokes.isEmpty())
        assertEquals(255, alphaAt(view.drawBitmap, centre))
    }

    /** Picks the shape of the letter I (its title first scrolls the shapes to it) and presses OK on its frame. */
    private fun cutToLetterI(fragment: SolsaRex2DialogFragment) {
        val letters = fragment.aiTitleGroupItems.indexOfFirst { it.titleResId == R.string.cutout_shape_title_letter }
        val titles = fragment.requireView().findViewById<RecyclerView>(R.id.ai_cutout_titles)
        // The RecyclerView may not have bound the row yet, so the code waits for its view holder
        // before clicking.
        waitFor { titles.findViewHolderForAdapterPosition(letters) != null }
        titles.findViewHolderForAdapterPosition(letters)!!.itemView.performClick()
        val shapes = fragment.requireView().findViewById<RecyclerView>(R.id.ai_cutout_shapes)
        val letterI = fragment.shapeList.indexOfFirst { it.resId == R.drawable.cutout_shape_letter_i }
        waitFor { shapes.findViewHolderForAdapterPosition(letterI) != null }
        shapes.findViewHolderForAdapterPosition(letterI)!!.itemView.performClick()
        val shapeView = fragment.mShapeView
        // A non-empty shapeWorkPath means the picked shape has been loaded into the shape view.
        waitFor { !shapeView.shapeWorkPath.isEmpty }
        val t = SystemClock.uptimeMillis()
        val ok = shapeView.okRect
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A DOWN and an UP at the centre of okRect, with the same time, make a tap on the
            // frame's OK button.
            shapeView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ok.exactCenterX(), ok.exactCenterY(), 0))
        // After OK, the shape view's parent container is hidden.
        assertEquals(View.GONE, (shapeView.parent as View).visibility)
        waitFor { !fragment.mSolsaRexView.isProcessing }
    }

    @Test
    fun pickedShapeCutsTheMaskToIt() {
        val fragment = cutoutReady(openFromHome(putPhoto()))
        cutToLetterI(fragment)
        // the square (x 40..79) keeps its middle, under the I's upright bar (x 45..74), and loses its sides
        val mask = fragment.mCutoutBitmap!!
        val shaped = fragment.mSolsaRexView.aiBitmap
        // x 42 and 77 lie inside the square (40..79) but outside the bar (45..74): opaque in the
        // mask, cleared in aiBitmap.
        for (x in intArrayOf(42, 77)) {
            assertEquals(255, Color(mask.getPixel(x, 45), true).alpha)
            assertEquals(0, Color(shaped.getPixel(x, 45), true).alpha)
        }
        assertEquals(255, Color(shaped.getPixel(60, 45), true).alpha)
        assertEquals(0, Color(shaped.getPixel(5, 5), true).alpha)
    }

    @Test
    fun lassoKeepsOnlyWhatItEnclosesAndAShapeCutsWhatItKept() {
        val fragment = cutoutReady(openFromHome(putPhoto()))
        val view = fragment.mSolsaRexView
        fragment.requireView().findViewById<View>(R.id.ai_cutout_lasso).performClick()
        // around the square's left half
        stroke(view, 30f to 15f, 60f to 15f, 60f to 75f, 30f to 75f, 30f to 15f)
        waitFor { !view.isProcessing }
        // The lasso leaves exactly one applied stroke, with mode 0.
        assertEquals(0, view.appliedStrokes.single().mode)
        assertEquals(255, alphaAt(view.drawBitmap, onView(view, 45f, 45f)))
        // x 45 lies inside the lasso and x 75 outside it, though both are in the square.
        assertTrue(alphaAt(view.drawBitmap, onView(view, 75f, 45f)) < 8)

        cutToLetterI(fragment)
        // kept: in the lasso (x 30..60, its edge soft) and in the I (x 45..74)
        assertTrue(alphaAt(view.drawBitmap, onView(view, 44f, 45f)) < 8)
        assertTrue(alphaAt(view.drawBitmap, onView(view, 51f, 45f)) > 128)
        assertTrue(alphaAt(view.drawBitmap, onView(view, 68f, 45f)) < 128)
    }
}
