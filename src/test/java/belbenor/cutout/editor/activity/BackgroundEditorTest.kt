package belbenor.cutout.editor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.overlay.StickerLayerView
import app.sticker.element.BackgroundSticker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackgroundEditorTest {
    /** A cut-out: a red square on transparency, as the AI cut-out saves it. */
    private fun cutoutPng(): File {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawRect(50f, 50f, 150f, 150f, android.graphics.Paint().apply { color = Color.RED })
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "cutout.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun open(): SolsaRexBackgroundActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SolsaRexBackgroundActivity::class.java)
            .putExtra("imagePath", cutoutPng().path)
        val activity = Robolectric.buildActivity(SolsaRexBackgroundActivity::class.java, intent).setup().visible().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun subject(activity: SolsaRexBackgroundActivity): BackgroundSticker =
        (activity.layerList.items.single { it is StickerLayerView } as StickerLayerView).activeChild

    private fun touch(activity: SolsaRexBackgroundActivity, action: Int, x: Float, y: Float, down: Long) {
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        activity.editorView.dispatchTouchEvent(event)
        event.recycle()
    }

    /** The editor opens on the cut-out: the subject sits on the canvas, and a drag moves it. */
    @Test fun opensOnTheCutoutAndADragMovesTheSubject() {
        val activity = open()
        val sticker = subject(activity)
        assertEquals(200, sticker.sourceBitmap.width)
        assertTrue(activity.editorView.width > 0)
        val before = android.graphics.RectF(sticker.mappedBounds)
        assertTrue(before.width() > 0)
        val down = SystemClock.uptimeMillis()
        touch(activity, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY(), down)
        for (i in 1..5) touch(activity, MotionEvent.ACTION_MOVE, before.centerX() + 10f * i, before.centerY() + 6f * i, down)
        assertTrue("moved right: ${sticker.mappedBounds} from $before", sticker.mappedBounds.centerX() > before.centerX() + 20)
        assertTrue("moved down: ${sticker.mappedBounds} from $before", sticker.mappedBounds.centerY() > before.centerY() + 10)
        touch(activity, MotionEvent.ACTION_UP, before.centerX() + 50f, before.centerY() + 30f, down)
        ShadowLooper.idleMainLooper()
        // Touching the subject opens its menu.
        assertEquals(View.VISIBLE, activity.bottomBar.visibility)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/editor.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
