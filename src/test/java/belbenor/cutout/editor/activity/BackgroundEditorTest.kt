/*
 * Exercises the background editor on a cut-out drawn by the test. Each test writes a 200×200 PNG
 * and opens the editor activity on its path, on a fixed 360×640 dp screen with native graphics so
 * drawn pixels can be read back. It then drives the editor with touch events, bottom-menu clicks,
 * the layers popup and the save. Pixel checks take a point 35% across the subject's mapped bounds,
 * on the canvas drawn by drawContent or in the saved file. Saving needs the media store provider
 * and the processing service wired in, which saveAndRead does before pressing save.
 */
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
import belbenor.cutout.backgroundchanger.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackgroundEditorTest {
    /** A cut-out, as the AI cut-out saves it: on transparency, a square red on its left, blue on its right. */
    private fun cutoutPng(): File {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // Red covers x 50 to 100 and blue x 100 to 150, both on rows 50 to 150, and the rest stays
        // transparent. So a point 35% across the picture, x 70, is red, and its mirror image, x
        // 130, is blue.
        Canvas(bitmap).drawRect(50f, 50f, 100f, 150f, android.graphics.Paint().apply { color = Color.RED })
        Canvas(bitmap).drawRect(100f, 50f, 150f, 150f, android.graphics.Paint().apply { color = Color.BLUE })
        // The file has a fixed name in the cache directory, so each call overwrites the previous
        // cut-out.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "cutout.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Opens the editor on a fresh cut-out file, passed as the imagePath extra.
     */
    private fun open(): SolsaRexBackgroundActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SolsaRexBackgroundActivity::class.java)
            .putExtra("imagePath", cutoutPng().path)
        // visible() attaches the window so the views are laid out and editorView has a non-zero
        // size. The idle that follows runs what the activity posted while opening.
        val activity = Robolectric.buildActivity(SolsaRexBackgroundActivity::class.java, intent).setup().visible().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * The one sticker layer's active child; single() fails unless exactly one sticker layer
     * exists.
     */
    private fun subject(activity: SolsaRexBackgroundActivity): BackgroundSticker =
        (activity.layerList.items.single { it is StickerLayerView } as StickerLayerView).activeChild

    private fun touch(activity: SolsaRexBackgroundActivity, action: Int, x: Float, y: Float, down: Long) {
        // All events of one gesture share the down time passed in, and each one is recycled once
        // the editor view has dispatched it.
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
        // A copy, so before keeps the starting bounds even if mappedBounds is the same object
        // updated during the drag.
        val before = android.graphics.RectF(sticker.mappedBounds)
        assertTrue(before.width() > 0)
        val down = SystemClock.uptimeMillis()
        touch(activity, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY(), down)
        // Five moves of 10 px right and 6 px down end 50 px right and 30 px down of the start. The
        // checks ask only for more than 20 and 10 px.
        for (i in 1..5) touch(activity, MotionEvent.ACTION_MOVE, before.centerX() + 10f * i, before.centerY() + 6f * i, down)
        assertTrue("moved right: ${sticker.mappedBounds} from $before", sticker.mappedBounds.centerX() > before.centerX() + 20)
        assertTrue("moved down: ${sticker.mappedBounds} from $before", sticker.mappedBounds.centerY() > before.centerY() + 10)
        // The up event comes at the last move's position, so it ends the drag where it stopped.
        touch(activity, MotionEvent.ACTION_UP, before.centerX() + 50f, before.centerY() + 30f, down)
        ShadowLooper.idleMainLooper()
        // Touching the subject opens its menu.
        assertEquals(View.VISIBLE, activity.bottomBar.visibility)
        val root = activity.window.decorView
        // The picture goes to target/editor.png to be looked at; nothing asserts on it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/editor.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * A down and an up at the centre of the subject with no move between them, which is a tap that
     * selects it.
     */
    private fun tapSubject(activity: SolsaRexBackgroundActivity) {
        val bounds = subject(activity).mappedBounds
        val down = SystemClock.uptimeMillis()
        touch(activity, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), down)
        touch(activity, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), down)
        ShadowLooper.idleMainLooper()
    }

    /** Clicks the bottom menu's item with this title, scrolling the menu to it first. */
    private fun clickMenu(activity: SolsaRexBackgroundActivity, title: String) {
        // Items are matched by their resource resolved with getString, so the title must be the
        // text in the test's locale. A missing title gives -1 and fails the check below.
        val position = activity.menuAdapter.items.indexOfFirst { activity.getString(it.y) == title }
        assertTrue("menu item $title", position >= 0)
        // RecyclerView keeps no holder for an item off screen, so the menu scrolls first and idles
        // to bind it. Otherwise the lookup below would return null.
        activity.bottomBar.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        activity.bottomBar.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The canvas as the save draws it. */
    private fun canvasPicture(activity: SolsaRexBackgroundActivity): Bitmap {
        // The bitmap has the editor view's size, so points taken from mappedBounds index it
        // directly.
        val bitmap = Bitmap.createBitmap(activity.editorView.width, activity.editorView.height, Bitmap.Config.ARGB_8888)
        activity.layerCanvas.drawContent(Canvas(bitmap))
        return bitmap
    }

    /** The bottom menu: mirror turns the subject's picture over, delete takes its layer off the canvas, which then saves. */
    @Test fun menuMirrorsAndDeletesTheSubject() {
        val activity = open()
        tapSubject(activity)
        val bounds = android.graphics.RectF(subject(activity).mappedBounds)
        // 35% across the bounds lands in the red half of the picture; after the mirror the same
        // point shows blue.
        val left = (bounds.left + bounds.width() * 0.35f).toInt()
        val y = bounds.centerY().toInt()
        assertEquals(Color.RED, canvasPicture(activity).getPixel(left, y))
        clickMenu(activity, "Mirror")
        assertEquals(Color.BLUE, canvasPicture(activity).getPixel(left, y))
        clickMenu(activity, "Delete")
        assertTrue(activity.layerList.items.none { it is StickerLayerView })
        // With the only sticker layer gone, the sample point shows nothing, since no background
        // fill is set yet.
        assertEquals(Color.TRANSPARENT, canvasPicture(activity).getPixel(left, y))
        // The background alone saves, though the garbage is collected as the save's worker takes the picture
        // over (once the editor has handed it on and unbound the service).
        activity.editorController.setFillColor(Color.GREEN)
        val app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
        // The observer sees every message the loopers dispatch, but acts only on the thread named
        // FinalProcessor. There it waits for an unbound service connection, then forces a
        // collection before the message runs.
        android.os.Looper.setObserver(object : android.os.Looper.Observer {
            override fun messageDispatchStarting(): Any? {
                if (Thread.currentThread().name == "FinalProcessor") {
                    val end = System.currentTimeMillis() + 5_000
                    // Polls every 5 ms and gives up after 5 s, then collects anyway.
                    while (app.unboundServiceConnections.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(5)
                    System.gc()
                }
                return null
            }
            override fun messageDispatched(token: Any?, msg: android.os.Message) {}
            override fun dispatchingThrewException(token: Any?, msg: android.os.Message, exception: Exception) {}
        })
        // The observer is set for the whole process, so finally removes it even when the assertion
        // fails.
        try { assertEquals(Color.GREEN, saveAndRead(activity).getPixel(left, y)) } finally { android.os.Looper.setObserver(null) }
    }

    /** The plus icon of the selected subject copies it onto a layer of its own. */
    @Test fun plusIconCopiesTheSubject() {
        val activity = open()
        tapSubject(activity)
        // Read after the tap has selected the subject; the icon is hit at the exact centre of its
        // rect.
        val plus = android.graphics.Rect(subject(activity).plusRect)
        val down = SystemClock.uptimeMillis()
        touch(activity, MotionEvent.ACTION_DOWN, plus.exactCenterX(), plus.exactCenterY(), down)
        touch(activity, MotionEvent.ACTION_UP, plus.exactCenterX(), plus.exactCenterY(), down)
        ShadowLooper.idleMainLooper()
        // At least two, so the check requires the copy without fixing how many layers the editor
        // ends with.
        assertTrue(activity.layerList.items.count { it is StickerLayerView } >= 2)
    }

    /** The layers popup lists the subject; its eye hides and shows it, its remove button takes it away. */
    @Test fun layersPopupHidesShowsAndRemovesALayer() {
        val activity = open()
        val bounds = android.graphics.RectF(subject(activity).mappedBounds)
        val left = (bounds.left + bounds.width() * 0.35f).toInt()
        val y = bounds.centerY().toInt()
        activity.findViewById<View>(R.id.iv_editor_layer).performClick()
        val popup = activity.popupMenu as ui.dialog.LayerPopup
        // The popup's list may still be empty just after the click. This polls for up to 10 s,
        // idling the looper between 20 ms sleeps.
        val deadline = System.currentTimeMillis() + 10_000
        while (popup.adapter.itemCount == 0 && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(1, popup.adapter.itemCount)
        // One more idle lets the RecyclerView lay out its row so the holder at position 0 exists.
        ShadowLooper.idleMainLooper()
        val row = popup.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        // The first tap on the eye hides the layer, leaving the sample point transparent, and the
        // second shows it again in red.
        row.findViewById<View>(R.id.bg_adapter_layer_eye).performClick()
        assertEquals(Color.TRANSPARENT, canvasPicture(activity).getPixel(left, y))
        row.findViewById<View>(R.id.bg_adapter_layer_eye).performClick()
        assertEquals(Color.RED, canvasPicture(activity).getPixel(left, y))
        row.findViewById<View>(R.id.bg_adapter_layer_close).performClick()
        assertTrue(activity.layerList.items.none { it is StickerLayerView })
        // Removing the layer also empties the popup's own list, not just the editor's layers.
        assertEquals(0, popup.adapter.itemCount)
    }

    /** A double tap on a layer's remove button removes it once. */
    @Test fun aDoubleTapOnRemoveInTheLayersPopupRemovesTheLayerOnce() {
        val activity = open()
        activity.findViewById<View>(R.id.iv_editor_layer).performClick()
        val popup = activity.popupMenu as ui.dialog.LayerPopup
        val deadline = System.currentTimeMillis() + 10_000
        while (popup.adapter.itemCount == 0 && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        ShadowLooper.idleMainLooper()
        // The close button is fetched once and kept, so the second tap hits the same view after
        // its row is gone.
        val close = popup.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.bg_adapter_layer_close)
        close.performClick()
        // With one layer, the second tap must remove nothing more and must not fail; both lists
        // end empty.
        close.performClick()
        assertTrue(activity.layerList.items.none { it is StickerLayerView })
        assertEquals(0, popup.adapter.itemCount)
    }

    /** Save: a PNG of the canvas lands in DCIM/Cutout through the media store. */
    @Test fun saveWritesThePictureOfTheCanvasToDcimCutout() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the media store provider under the "media" authority that MediaStore URIs use.
        Robolectric.setupContentProvider(devicemedia.MediaStoreProvider::class.java, "media")
        // A bindService call for the processing service gets the binder of a service that
        // Robolectric created in-process.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.fenvaro.cutoutbackgroud.ProcessingService::class.java),
            Robolectric.setupService(com.fenvaro.cutoutbackgroud.ProcessingService::class.java).onBind(null))
        val activity = open()
        val bounds = android.graphics.RectF(subject(activity).mappedBounds)
        val picture = saveAndRead(activity)
        // The saved PNG has the editor view's size, whatever the subject's own size is.
        assertEquals(listOf(activity.editorView.width, activity.editorView.height), listOf(picture.width, picture.height))
        assertEquals(Color.RED, picture.getPixel((bounds.left + bounds.width() * 0.35f).toInt(), bounds.centerY().toInt()))
    }

    /** A save the media store can't take (the device is full) is reported, and the editor can save again. */
    @Test fun failedSaveIsReportedAndCanBeRetried() {
        val app = RuntimeEnvironment.getApplication()
        // This provider accepts new entries but fails every openFile, so writing the picture fails
        // after its entry is made.
        Robolectric.setupContentProvider(FullMediaStore::class.java, "media")
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.fenvaro.cutoutbackgroud.ProcessingService::class.java),
            Robolectric.setupService(com.fenvaro.cutoutbackgroud.ProcessingService::class.java).onBind(null))
        val activity = open()
        activity.findViewById<View>(R.id.tv_editor_save).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls the saving flag for up to 10 s; the failed save must clear it so the editor can
        // save again.
        while (activity.saving && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(false, activity.saving)
        // ShadowToast returns the text of the last toast the app showed.
        assertEquals(activity.getString(R.string.editor_save_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** After the save the result screen shows the saved picture; it opens the zoom view, and "edit again" goes back to the canvas; "My creations" lists it. */
    @Test fun saveShowsTheResultScreenWithZoomAndEditAgain() {
        val activity = open()
        saveAndRead(activity)
        ShadowLooper.idleMainLooper()
        // After a save the result screen is held as saveFragment; it must be resumed and show the
        // same URI the activity saved to.
        val screen = activity.saveFragment!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_editor_save).visibility)
        assertTrue(screen.isResumed && screen.savedUri == activity.savedUri)
        val deadline = System.currentTimeMillis() + 10_000
        // Width of the bitmap on the result screen, or null until one is set. It is polled because
        // the image loads after the screen appears.
        val shown = { (screen.savedImage.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width }
        while (shown() != activity.editorView.width && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(activity.editorView.width, shown())
        screen.requireView().findViewById<View>(R.id.iv_saved_img).performClick()
        val zoom = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(com.fenvaro.cutoutbackgroud.activity.ZoomImageActivity::class.java.name, zoom.component!!.className)
        // The zoom screen gets the saved URI as text in the savePath extra, and the activity built
        // next must read it back as imagePath.
        assertEquals(activity.savedUri.toString(), zoom.getStringExtra("savePath"))
        val zoomActivity = Robolectric.buildActivity(com.fenvaro.cutoutbackgroud.activity.ZoomImageActivity::class.java, zoom).setup().get()
        assertEquals(activity.savedUri.toString(), zoomActivity.imagePath)
        // Edit again clears saveFragment and hides the result container, but keeps the activity.
        screen.requireView().findViewById<View>(R.id.iv_save_edit).performClick()
        assertEquals(null, activity.saveFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_editor_save).visibility)
        assertTrue(!activity.isFinishing)
        // a background picked after "edit again" shows on the canvas
        activity.editorController.setFillColor(Color.GREEN)
        // Pixel (2, 2) is a corner outside the subject, so it shows only the fill.
        assertEquals(Color.GREEN, canvasPicture(activity).getPixel(2, 2))
        // the saved picture is listed in "My creations"
        val creations = Robolectric.buildActivity(CreationActivity::class.java).setup().get()
        // File names of the listed creations that have a path.
        val names = { creations.adapter!!.items.mapNotNull { it.path?.let(::File)?.name } }
        val until = System.currentTimeMillis() + 5_000
        while (names().isEmpty() && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        // single() requires exactly one creation, named cutout_, eight digits, an underscore, six
        // digits and .png.
        assertTrue(names().single().matches(Regex("cutout_\\d{8}_\\d{6}\\.png")))
    }

    /** The result screen's "next photo": the picker, and its photo opens in the AI cut-out while the editor closes. */
    @Test fun nextPhotoOpensThePickerThenTheAiCutout() {
        platform.AdProvider.register(platform.AdHandle(action.ActionLogger()))
        val activity = open()
        saveAndRead(activity)
        val screen = activity.saveFragment!!
        screen.requireView().findViewById<View>(R.id.rb_save_next).performClick()
        val shadow = org.robolectric.Shadows.shadowOf(activity)
        // The picker is started for a result; receiveResult then hands back one path under
        // key-select-paths, as a pick of one photo would.
        val picker = shadow.nextStartedActivityForResult
        assertEquals(com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity::class.java.name, picker.intent.component!!.className)
        val photo = cutoutPng().path
        shadow.receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().putStringArrayListExtra("key-select-paths", arrayListOf(photo)))
        val cutout = shadow.nextStartedActivity
        assertEquals(com.fenvaro.aicutoutlib.SolsaRexLibraryActivity::class.java.name, cutout.component!!.className)
        assertEquals(photo, cutout.getStringExtra("imagePath"))
        // The picked path is expected to reach the cut-out screen as imagePath while the editor
        // finishes.
        assertTrue(activity.isFinishing)
    }

    /** Re-cut: the subject opens in the AI cut-out again, and the cut-out's result replaces its picture. */
    @Test fun recutReplacesTheSubjectsPicture() {
        val first = cutoutPng()
        // Set before opening; the re-cut dialog found below must take its image path from this
        // source.
        app.util2.AppUtils.cachedHolder = app.cutout.CutoutParams().apply { source = first.path }
        val activity = open()
        val sticker = subject(activity)
        // Applying the subject opens the re-cut dialog under the tag looked up next.
        activity.applySticker(sticker)
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("NewAiCutout2DialogFragment") as solsarex.ui.SolsaRex2DialogFragment
        assertEquals(first.path, dialog.imagePath)
        val recut = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "recut.png").apply { outputStream().use { recut.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
        // The result is handed to the dialog's listener directly: a 120×80 green picture, its
        // file, and parameters naming that file.
        dialog.resultListener!!.onSaveCutout(recut, path, app.cutout.CutoutParams().apply { source = path })
        ShadowLooper.idleMainLooper()
        // The subject keeps its layer but takes the new path, bitmap size and source.
        assertEquals(path, sticker.imagePath)
        assertEquals(listOf(120, 80), listOf(sticker.sourceBitmap.width, sticker.sourceBitmap.height))
        assertEquals(path, sticker.background.source)
    }

    /**
     * Wires in the media store and the processing service, presses save and polls for up to 10 s
     * for a saved URI. It then decodes the one matching PNG in DCIM/Cutout.
     */
    private fun saveAndRead(activity: SolsaRexBackgroundActivity): Bitmap {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(devicemedia.MediaStoreProvider::class.java, "media")
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.fenvaro.cutoutbackgroud.ProcessingService::class.java),
            Robolectric.setupService(com.fenvaro.cutoutbackgroud.ProcessingService::class.java).onBind(null))
        activity.findViewById<View>(R.id.tv_editor_save).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.savedUri == null && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val dir = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Cutout")
        // single() fails if the save left no matching file or more than one.
        val saved = dir.listFiles()!!.single { it.name.matches(Regex("cutout_\\d{8}_\\d{6}\\.png")) }
        return android.graphics.BitmapFactory.decodeFile(saved.path)
    }

    /** A subject pushed partly off the canvas saves as the canvas shows it: the canvas's size, the part inside. */
    @Test fun saveWithTheSubjectPartlyOffTheCanvasKeepsTheCanvasSize() {
        val activity = open()
        val sticker = subject(activity)
        tapSubject(activity)
        val width = activity.editorView.width
        // Moves the subject right by the distance from its centre to the canvas's right edge, so
        // about half of it lies past that edge.
        sticker.translateBy(width - sticker.mappedBounds.centerX(), 0f)
        val bounds = android.graphics.RectF(sticker.mappedBounds)
        assertTrue(bounds.right > width)
        val picture = saveAndRead(activity)
        assertEquals(listOf(width, activity.editorView.height), listOf(picture.width, picture.height))
        // The saved picture stays the canvas's size and keeps the part of the subject inside it.
        assertEquals(Color.RED, picture.getPixel((bounds.left + bounds.width() * 0.35f).toInt(), bounds.centerY().toInt()))
        // x 5 lies left of the moved subject, and with no fill set it stays transparent.
        assertEquals(Color.TRANSPARENT, picture.getPixel(5, bounds.centerY().toInt()))
    }

    /** Back with unsaved work asks first; leaving goes through the dialog's leave button. */
    @Test fun backAsksBeforeLeavingUnsavedWork() {
        val activity = open()
        activity.findViewById<View>(R.id.iv_editor_back).performClick()
        // With unsaved work the back button asks first, so the activity is not finishing yet.
        assertTrue(!activity.isFinishing)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The positive button is the one that leaves; idling lets the finish posted by its click
        // run.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    /** Closing the sticker panel hands the bottom menu back to the selected layer (EditorPanelListener). */
    @Test fun closingTheStickerPanelShowsTheSelectedLayersMenu() {
        val activity = open()
        tapSubject(activity)
        // Hides the bottom menu so the check below shows that closing the panel brings it back.
        activity.setMenuVisible(false)
        val panel = app.editor2.StickerFragment()
        panel.dataProvider = app.editor.ui.EditorPanelListener(activity)
        // commitNow runs the add and the remove at once, so the panel's lifecycle callbacks have
        // run before the assertions.
        activity.supportFragmentManager.beginTransaction().add(R.id.fl_editor_panel, panel).commitNow()
        activity.supportFragmentManager.beginTransaction().remove(panel).commitNow()
        assertEquals(View.VISIBLE, activity.bottomBar.visibility)
        // The switcher is expected to end on the sticker panel after the panel closes.
        assertEquals(activity.stickerPanel, activity.panelSwitcher.current)
    }
}

/** The device's media store on a full device: an entry is made, but its file can't be written. */
class FullMediaStore : devicemedia.MediaStoreProvider() {
    /**
     * ContentResolver passes this FileNotFoundException on to whoever opens the entry's file for
     * writing.
     */
    override fun openFile(uri: android.net.Uri, mode: String): android.os.ParcelFileDescriptor =
        throw java.io.FileNotFoundException("No space left on device")
}
