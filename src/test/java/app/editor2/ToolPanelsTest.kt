/*
 * Each test opens the editor on the red cut-out and opens one tool panel from the bottom menu or a
 * toolbar button. It then waits for the panel's adapter to fill, taps a row, and checks both the
 * subject's state and the pixels the editor draws. Menu actions 1 to 4 lead to the filter, stroke,
 * transparency and edge panels. The sticker test seeds the download database before open() so the
 * panel finds a group. The two size tests share the radio panel, whose 24 rows include a
 * custom-size row that opens a dialog.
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

/** The tool panels, each opened from the editor's bottom menu on the cut-out subject. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ToolPanelsTest : EditorToolTest() {
    @Test fun aFilterMapsTheSubjectThroughItsTable() {
        open()
        // Kept so the test can tell, by identity and by content, when the filter has put a new
        // bitmap on the subject.
        val before = subject().sourceBitmap
        tapMenu(1)
        val fragment = activity.filterFragment
        settle { fragment.filterAdapter != null && fragment.filterAdapter.itemCount > 100 }
        // The black-and-white category: BW_1 is the 97th filter, after the no-filter cell.
        val position = fragment.filterItemList.indexOfFirst { it.resId == R.mipmap.bw_1 }
        tapRow(fragment.filterRecycler, position)
        settle { subject().sourceBitmap !== before && !subject().sourceBitmap.sameAs(before) }
        // (100, 100) lies inside the red square, and (10, 10) in the transparent margin, which the
        // filter must leave at alpha 0.
        val pixel = subject().sourceBitmap.getPixel(100, 100)
        // Red through a black-and-white table: grey, with the subject's alpha kept.
        assertEquals(255, Color.alpha(pixel))
        assertTrue("grey: ${Integer.toHexString(pixel)}", Math.abs(Color.red(pixel) - Color.blue(pixel)) < 24 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 24)
        assertEquals(0, Color.alpha(subject().sourceBitmap.getPixel(10, 10)))
        // getSourceBitmap() is expected to still give the unfiltered red, while the sourceBitmap
        // read above holds the filtered copy.
        assertEquals(Color.RED, subject().getSourceBitmap().getPixel(100, 100))
    }

    @Test fun anEdgeLevelSoftensTheSubjectsEdge() {
        open()
        tapMenu(4)
        val fragment = activity.edgeFragment
        settle { fragment.edgeAdapter != null && fragment.edgeAdapter.itemCount > 3 }
        val before = subject().sourceBitmap
        // The click goes to the row's tv_adapter_edge_background child rather than the row itself,
        // and row 3 gives threshold 3.
        tapRow(fragment.recyclerView, 3) { it.findViewById(R.id.tv_adapter_edge_background) }
        settle { subject().sourceBitmap !== before }
        val soft = subject().sourceBitmap
        // The square's border fades in over the level's pixels; its middle stays opaque.
        assertTrue(Color.alpha(soft.getPixel(50, 100)) < 255)
        assertTrue(Color.alpha(soft.getPixel(51, 100)) < Color.alpha(soft.getPixel(53, 100)))
        assertEquals(255, Color.alpha(soft.getPixel(100, 100)))
        assertEquals(3, subject().edgeParams.threshold)
    }

    @Test fun halfTransparencyHalvesTheSubjectsAlpha() {
        open()
        // This is the ground under a transparent corner of the source, read before the change; the
        // half-alpha red is blended over it.
        val ground = subjectPixel(20f, 20f)
        tapMenu(3)
        val fragment = activity.transparencyFragment
        settle { fragment.alphaSeekBar != null }
        // Setting progress from code must reach the subject's alpha at once, since no looper pass
        // runs before the assert.
        fragment.alphaSeekBar.progress = 128
        assertEquals(128, subject().alpha)
        val pixel = subjectPixel(100f, 100f)
        // Half of red over the canvas ground.
        assertEquals((255 * 128 + Color.red(ground) * 127) / 255.0, Color.red(pixel).toDouble(), 3.0)
        assertEquals(Color.green(ground) * 127 / 255.0, Color.green(pixel).toDouble(), 3.0)
        // 128 / 255 is 50.2 %, which is shown as 50.
        assertEquals("50", fragment.valueText.text.toString())
    }

    @Test fun aStrokePresetOutlinesTheSubject() {
        open()
        // Entry 4 of strokeColor is expected to be the colour of stroke preset row 4, which is
        // tapped below.
        val outline = Color.parseColor(activity.resources.getStringArray(R.array.strokeColor)[4])
        assertEquals(0, count(canvas(), outline))
        tapMenu(2)
        val fragment = activity.strokeFragment
        settle { fragment.strokeAdapter != null && fragment.strokeAdapter.itemCount == 8 }
        tapRow(fragment.strokeRecycler, 4)
        assertEquals(4, subject().strokePosition)
        // The outline, in the preset's colour, around the red square.
        assertTrue(count(canvas(), outline) > 100)
        assertEquals(View.VISIBLE, fragment.strokeColorLayout.visibility)
    }

    @Test fun aTappedStickerGoesOnTheCanvas() {
        val context = RuntimeEnvironment.getApplication()
        val png = File(context.cacheDir, "star.png")
        // A 40 × 40 solid blue PNG, so blue on the canvas marks the placed sticker.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .let { b -> png.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val db = (app.download.dao.DownloadDatabaseHolder.getInstance(context).getDao() as app.download.dao.DownloadDaoImpl).database.openHelper.writableDatabase
        java.util.concurrent.Executors.newSingleThreadExecutor().submit {
            db.execSQL("INSERT INTO StickerGroup(id, fileName, downloaded, type, bgColor) VALUES (1, 'cute', 1, 1, '#F06EAA')")
            // localPath points the sticker at the PNG written above. The insert runs off the main
            // thread, and get() waits for it before open() starts the editor.
            db.execSQL("INSERT INTO Sticker(id, fileName, downloaded, groupName, localPath) VALUES (10, 'star.png', 1, 'cute', ?)", arrayOf<Any>(png.path))
        }.get()
        open()
        activity.findViewById<View>(R.id.tv_editor_sticker).performClick()
        ShadowLooper.idleMainLooper()
        val panel = activity.currentFragment as StickerFragment
        settle { panel.groupAdapter?.itemCount == 1 && panel.stickerViewPager.adapter?.count == 1 }
        // Page 0 is built by calling the pager adapter directly. The settle below also waits for
        // its view, because the row is found inside it.
        val page = panel.pagerAdapter!!.instantiateItem(panel.stickerViewPager, 0) as StickerDetailFragment
        settle { page.stickerAdapter?.itemCount == 1 && page.view != null }
        tapRow(page.requireView().findViewById(R.id.sticker_detail_recycler), 0)
        val layer = activity.layerList.items.filterIsInstance<app.overlay.AddStickerLayerView>().single()
        assertEquals(Color.BLUE, layer.selectedItem.getStickerBitmap().getPixel(20, 20))
        // On the canvas: blue where there was none.
        settle { count(canvas(), Color.BLUE) > 100 }
    }

    @Test fun aTypedTextBecomesALayer() {
        open()
        activity.findViewById<View>(R.id.tv_editor_text).performClick()
        ShadowLooper.idleMainLooper()
        val panel = activity.currentFragment as FontFragment
        settle { panel.fontAdapter != null && panel.fontAdapter.itemCount >= 1 }
        panel.textInput.setText("Hi")
        // The call with 1 comes before the tap on lists[2], whose row 4 is expected to set
        // textColor to the colour parsed below.
        panel.onStyleSelected(1)
        tapRow(panel.lists[2], 4)
        val colour = Color.parseColor("#f44336")
        assertEquals(colour, panel.textColor)
        // Confirming with iv_font_ok turns the typed text into an AddStickerLayerView. Exactly one
        // is expected, because single() throws otherwise.
        panel.requireView().findViewById<View>(R.id.iv_font_ok).performClick()
        ShadowLooper.idleMainLooper()
        val item = activity.layerList.items.filterIsInstance<app.overlay.AddStickerLayerView>().single().selectedItem
        assertEquals("Hi", item.text)
        assertTrue(count(item.getStickerBitmap(), colour) > 50)
        settle { count(canvas(), colour) > 50 }
    }

    @Test fun aOneToOneRatioMakesTheCanvasSquare() {
        open()
        activity.findViewById<View>(R.id.tv_editor_size).performClick()
        ShadowLooper.idleMainLooper()
        val fragment = activity.radioFragment
        settle { fragment.radioAdapter != null && fragment.radioAdapter.itemCount == 24 }
        // The editor starts non-square, so the square check after row 3 shows a real change.
        assertNotEquals(activity.editorView.width, activity.editorView.height)
        tapRow(fragment.radioRecycler, 3)
        settle { activity.editorView.width == activity.editorView.height }
        assertTrue(activity.editorView.width > 0)
        fragment.okButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1f, activity.editState.radioPreset.aspectRatio, 0.001f)
    }

    @Test fun aCustomSizeOutOfRangeIsRefused() {
        open()
        activity.findViewById<View>(R.id.tv_editor_size).performClick()
        ShadowLooper.idleMainLooper()
        val fragment = activity.radioFragment
        settle { fragment.radioAdapter != null && fragment.radioAdapter.itemCount == 24 }
        tapRow(fragment.radioRecycler, 1)
        // Row 1 is the custom-size row. Its tap shows a CustomRadioDialog, which is picked up as
        // the latest dialog.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as ui.dialog.CustomRadioDialog
        dialog.widthInput.setText("123456")
        assertEquals(fragment.maxImageSize.toString(), dialog.widthInput.text.toString())
        dialog.widthInput.setText("50")
        dialog.heightInput.setText("99999")
        // Too tall is clamped while typing; too narrow is raised on OK.
        assertEquals(fragment.maxImageSize.toString(), dialog.heightInput.text.toString())
        dialog.findViewById<View>(R.id.tv_custom_radio_ok).performClick()
        ShadowLooper.idleMainLooper()
        val crop = fragment.radioItems[1]
        // The test reads the width, 50 raised to 100, from scaleY and the clamped height from
        // rotation. The canvas then settles to a 100 : maxImageSize ratio, within 0.02.
        assertEquals(100f, crop.scaleY)
        assertEquals(fragment.maxImageSize.toFloat(), crop.rotation)
        settle { activity.editorView.height > 0 && Math.abs(activity.editorView.width.toFloat() / activity.editorView.height - 100f / fragment.maxImageSize) < 0.02f }
    }
}
