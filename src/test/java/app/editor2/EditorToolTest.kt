/*
 * Base class for the editor's tool-panel tests. open() writes a 200×200 cut-out PNG, starts
 * SolsaRexBackgroundActivity on it and taps the subject so the bottom menu shows. A subclass's
 * tests then drive panels with tapMenu and tapRow. open() and tapRow wait through settle(), which
 * pumps the main looper and forces a layout pass until a condition holds or ten seconds pass.
 * canvas(), subjectPixel() and count() read back what the editor draws, and all of them need
 * activity, which open() sets.
 */
package app.editor2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.overlay.StickerLayerView
import app.sticker.element.BackgroundSticker
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.activity.SolsaRexBackgroundActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The editor on a cut-out, and the steps its tool panels' tests take: tap, settle, look at the canvas. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class EditorToolTest {
    lateinit var activity: SolsaRexBackgroundActivity

    /** The editor on a cut-out (a red square on transparency), with the subject tapped so its menu shows. */
    fun open(colour: Int = Color.RED, extras: Intent.() -> Unit = {}) {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawRect(50f, 50f, 150f, 150f, android.graphics.Paint().apply { color = colour })
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "cutout.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), SolsaRexBackgroundActivity::class.java).putExtra("imagePath", file.path).apply(extras)
        activity = Robolectric.buildActivity(SolsaRexBackgroundActivity::class.java, intent).setup().visible().get()
        // mappedBounds is null or empty until the editor has laid out and placed the subject, and
        // the tap below needs its on-screen position.
        settle { subject().mappedBounds != null && subject().mappedBounds.width() > 0 }
        val centre = subject().mappedBounds
        val down = SystemClock.uptimeMillis()
        // A down and an up at the same point, sharing one downTime, make a single tap at the
        // centre of the subject's mapped bounds.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, centre.centerX(), centre.centerY(), 0)
            activity.editorView.dispatchTouchEvent(event)
            event.recycle()
        }
        settle { activity.bottomBar.visibility == View.VISIBLE }
    }

    fun subject(): BackgroundSticker = (activity.layerList.items.single { it is StickerLayerView } as StickerLayerView).activeChild

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    fun settle(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            // 360dp × 640dp at xhdpi (2×) is 720 × 1280 px. Measuring and laying out the decor
            // view at that size on each pass gives the editor a non-zero size and lets
            // RecyclerViews bind their holders.
            activity.window.decorView.let { it.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY)); it.layout(0, 0, 720, 1280) }
            if (condition()) return
            // The pause lets background work progress between looper passes. On timeout the
            // AssertionError fails the test instead of letting it hang.
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun tapMenu(action: Int) {
        // With no item whose z matches, position is -1 and the !! below throws. Nothing scrolls
        // here, so the row must already be bound.
        val position = activity.menuAdapter.items.indexOfFirst { it.z == action }
        activity.bottomBar.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun tapRow(list: RecyclerView, position: Int, view: (View) -> View = { it }) {
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        // view picks the child to click within the bound row, and the default is the row itself.
        view(list.findViewHolderForAdapterPosition(position)!!.itemView).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The canvas as the editor shows it. */
    fun canvas(): Bitmap {
        val view = activity.editorView
        // createBitmap throws for a zero width or height, so call this only after settle() has
        // laid the editor out.
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    fun subjectPixel(x: Float, y: Float): Int {
        val points = floatArrayOf(x, y)
        // Maps a point in the subject's own coordinates, e.g. (100, 100) at the square's middle,
        // through its matrix into editor-view pixels, truncated to ints.
        subject().matrix.mapPoints(points)
        return canvas().getPixel(points[0].toInt(), points[1].toInt())
    }

    fun count(bitmap: Bitmap, color: Int): Int {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Counts exact ARGB matches, so blended or anti-aliased pixels of a near colour are left
        // out.
        return pixels.count { it == color }
    }

}
