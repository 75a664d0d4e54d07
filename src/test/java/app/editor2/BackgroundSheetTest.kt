package app.editor2

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Bitmap
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import app.download.model.CutoutStencil
import app.download.model.PhotoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.Executors
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The background sheet, opened from the subject's bottom menu ("background"). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BackgroundSheetTest : EditorToolTest() {
    companion object {
        @JvmStatic @org.junit.BeforeClass fun server() { belbenor.cutout.editor.ContentServerProcess.start() }
    }

    /** Runs the main looper and WorkManager's queue, on a connected network, until [done] holds. */
    private fun online(done: () -> Boolean) {
        val cm = activity.getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            org.robolectric.Shadows.shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            org.robolectric.Shadows.shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, it)
        }
        settle { org.robolectric.Shadows.shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }; done() }
    }

    /** The editor, with the catalogue that the start syncs from the content server. */
    private fun synced(colour: Int = Color.RED, extras: android.content.Intent.() -> Unit = {}) {
        open(colour, extras)
        val dao = DownloadDatabaseHolder.getInstance(RuntimeEnvironment.getApplication()).getDao() as DownloadDaoImpl
        online { Executors.newSingleThreadExecutor().submit<Boolean> { dao.getCutoutBackgroundById(101) != null && dao.getCutoutStencilById(201) != null }.get() }
    }
    /** The sheet, open on its groups. */
    private fun sheet(groups: Int = 17): BackgroundFragment {
        tapMenu(5)
        val sheet = activity.backgroundFragment
        try { settle { sheet.backgroundAdapter != null && sheet.backgroundAdapter.itemCount == groups } } catch (e: AssertionError) { throw AssertionError("groups ${sheet.backgroundAdapter?.itemCount} stencils ${sheet.stencilImages} photos ${sheet.imageBackgrounds} count ${sheet.loadCount}") }
        return sheet
    }

    /** A tap on an entry of a group, after the entries' double-tap guard (399 ms) has passed. */
    private fun tap(sheet: BackgroundFragment, group: Int, entry: Int) {
        Thread.sleep(400)
        tapRow(group(sheet, group), entry)
    }

    /** The entry list of one group of the sheet. */
    private fun group(sheet: BackgroundFragment, index: Int): RecyclerView {
        sheet.backgroundRecycler.scrollToPosition(index)
        settle { sheet.backgroundRecycler.findViewHolderForAdapterPosition(index) != null }
        return (sheet.backgroundRecycler.findViewHolderForAdapterPosition(index) as app.adapter.BackgroundGroupAdapter.BackgroundHolder).itemList
    }

    @Test fun aColourOfTheListFillsTheCanvas() {
        synced()
        val sheet = sheet()
        // Group 0: none, gallery, eyedropper, custom colour, then the list's colours.
        val red = Color.parseColor(activity.resources.getStringArray(belbenor.cutout.backgroundchanger.R.array.backgroundColor)[3])
        tap(sheet, 0, 6)
        assertEquals(red, canvas().getPixel(2, 2))
        assertEquals(3, sheet.backgroundType)
    }

    @Test fun aGradientPaintsTheCanvasFromColourToColour() {
        synced()
        val sheet = sheet()
        // The second gradient (entry 12) runs from #F2709C at the top to #FF9472 at the bottom.
        tap(sheet, 0, 12)
        val canvas = canvas()
        assertEquals(3, activity.editorController.fillMode)
        val top = canvas.getPixel(2, 1)
        val bottom = canvas.getPixel(2, canvas.height - 2)
        assertEquals(0xF2.toDouble(), Color.red(top).toDouble(), 6.0)
        assertEquals(0x94.toDouble(), Color.green(bottom).toDouble(), 6.0)
    }

    @Test fun noneClearsTheBackground() {
        synced()
        val ground = canvas().getPixel(2, 2)
        val sheet = sheet()
        tap(sheet, 0, 6)
        tap(sheet, 0, 0)
        assertEquals(0, activity.editorController.fillMode)
        assertEquals(ground, canvas().getPixel(2, 2))
    }

    /** A picture file of one colour, in the app's files, as a download leaves it. */
    private fun png(name: String, color: Int): String {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .let { b -> file.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return file.path
    }

    /** A downloaded stencil of the "poster" group and a downloaded photo of the "scenery" group. */
    private fun downloaded() {
        val stencil = CutoutStencil(901, "cutout_stencil/poster/poster_9_cover.png", "poster_9").apply {
            cutoutGroupName = "poster"; cutoutStencilType = 2; downloadState = 2; progress = 100
            cutoutBackgroundLocalPath = png("poster_9_bg.png", Color.GREEN)
            cutoutCoverLocalPath = cutoutBackgroundLocalPath; cutoutThumbLocalPath = cutoutBackgroundLocalPath
        }
        val photo = PhotoItem(801, "background_cutout/sky/sky_9.png", "sky_9").apply {
            location = "scenery"; width = 2; scrollX = 100; scrollY = 2; rotation = 90; orientation = 160
            title = png("sky_9.png", Color.BLUE)
        }
        val dao = DownloadDatabaseHolder.getInstance(RuntimeEnvironment.getApplication()).getDao() as DownloadDaoImpl
        Executors.newSingleThreadExecutor().submit {
            // The catalogue's rows, as the start's sync makes them; a download then writes its state.
            dao.database.openHelper.writableDatabase.execSQL("INSERT OR REPLACE INTO CutoutStencil(id) VALUES (901)")
            dao.database.openHelper.writableDatabase.execSQL("INSERT OR REPLACE INTO CutoutBackground(id) VALUES (801)")
            dao.insertCutoutStencil(stencil)
            dao.insertCutoutBackground(photo)
        }.get()
    }

    @Test fun theDownloadedStencilsAndPhotosShowByGroupAndSetTheBackground() {
        downloaded()
        synced()
        val sheet = sheet()
        // Group 1 is the posters' (stencils), group 7 the sceneries' (photos).
        // The sheet as the user sees it: target/sheet.png.
        val root = sheet.requireDialog().window!!.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(android.graphics.Canvas(it)) }
        File("target/sheet.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        tap(sheet, 1, sheet.backgroundGroups[1].entries.indexOfFirst { it.transform.name == "poster_9" })
        assertEquals(Color.GREEN, canvas().getPixel(2, 2))
        tap(sheet, 7, sheet.backgroundGroups[7].entries.indexOfFirst { it.textStyle.name == "sky_9" })
        assertEquals(Color.BLUE, canvas().getPixel(2, 2))
        assertEquals(6, sheet.backgroundType)
    }

    @Test fun aCustomColourFromThePopupFillsTheCanvas() {
        synced()
        val sheet = sheet()
        tap(sheet, 0, 3)
        // The popup takes the sheet's place; its square picks the colour at full saturation, on the wheel's hue.
        val views = (org.robolectric.shadow.api.Shadow.extract(activity.windowManager) as org.robolectric.shadows.ShadowWindowManagerImpl).views
        val popup = views.last { it.findViewById<View>(belbenor.cutout.backgroundchanger.R.id.color_picker) != null }
        val picker = popup.findViewById<com.fenvaro.cutoutbackgroud.view.BackgroundColorPickerView>(belbenor.cutout.backgroundchanger.R.id.color_picker)
        val touch = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, picker.width.toFloat(), 0f, 0)
        picker.dispatchTouchEvent(touch)
        picker.setHue(240f)
        popup.findViewById<View>(belbenor.cutout.backgroundchanger.R.id.iv_color_ok).performClick()
        assertEquals(Color.BLUE, canvas().getPixel(2, 2))
    }

    @Test fun theEyedropperTakesTheSubjectsColour() {
        // The eyedropper takes no colour with an empty channel: the subject is brick red.
        val brick = Color.rgb(200, 60, 40)
        synced(brick)
        val sheet = sheet()
        tap(sheet, 0, 2)
        // The subject's middle: the canvas ground and the eyedropper's circle take it.
        assertEquals(brick, canvas().getPixel(2, 2))
        assertEquals(brick, sheet.backgroundGroups[0].entries[2].opacity)
    }

    @Test fun aGalleryPhotoIsTheBackgroundAndItsBlurSoftensIt() {
        // The home screen's action logger opens the picker.
        platform.AdProvider.register(platform.AdHandle(action.ActionLogger()))
        synced()
        val sheet = sheet()
        tap(sheet, 0, 1)
        val picker = org.robolectric.Shadows.shadowOf(activity).nextStartedActivityForResult
        assertEquals(171, picker.requestCode)
        // The picked photo: black on its left half, white on its right.
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE); android.graphics.Canvas(this).drawRect(0f, 0f, 45f, 160f, android.graphics.Paint()) }
            .let { b -> photo.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        org.robolectric.Shadows.shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().putStringArrayListExtra("key-select-paths", arrayListOf(photo.path)))
        settle { true }
        val middle = canvas().let { it.getPixel(it.width * 3 / 8, 5) }
        assertEquals(Color.BLACK, canvas().getPixel(2, 2))
        assertEquals(View.VISIBLE, sheet.seekBar.visibility)
        // The seek bar, let go at 20: the edge between black and white is grey.
        sheet.seekBar.progress = 20
        sheet.onStopTrackingTouch(sheet.seekBar)
        val blurred = canvas().let { it.getPixel(it.width * 3 / 8, 5) }
        assertTrue("${Integer.toHexString(middle)} -> ${Integer.toHexString(blurred)}", Color.red(blurred) > Color.red(middle) + 30)
        assertEquals(20, activity.galleryBlur)
    }

    @Test fun aPhotoDownloadsFromTheSheetWithItsProgressThenSetsTheBackground() {
        synced()
        val sheet = sheet()
        // Group 7, the sceneries: sky_1 is not downloaded yet.
        val sky = sheet.backgroundGroups[7].entries.first { it.textStyle.name == "sky_1" }
        assertEquals(1, sky.textStyle.width)
        val index = sheet.backgroundGroups[7].entries.indexOf(sky)
        tap(sheet, 7, index)
        online { sky.textStyle.scrollY == 2 }
        // The work's progress reached the entry and the row that shows it.
        assertEquals(listOf(0, 100, 100), listOf(sky.textStyle.width, sky.textStyle.scrollX, sheet.downloadProgress))
        assertEquals(listOf(7, index), listOf(sheet.backgroundAdapter.highlightGroup, sheet.backgroundAdapter.highlightItem))
        // Downloaded: a tap puts it on the canvas.
        settle { sheet.backgroundGroups[7].entries.any { it.textStyle.name == "sky_1" && it.textStyle.width == 2 } }
        tap(sheet, 7, sheet.backgroundGroups[7].entries.indexOfFirst { it.textStyle.name == "sky_1" })
        val sky1 = android.graphics.BitmapFactory.decodeFile("stubs/content/photolib/background_cutout/sky/sky_1.png")
        assertEquals(sky1.getPixel(2, 2), canvas().getPixel(2, 2))
    }

    @Test fun aFailedDownloadResetsTheEntry() {
        synced()
        val sheet = sheet()
        val sky = sheet.backgroundGroups[7].entries.first { it.textStyle.name == "sky_2" }
        val server = System.getProperty("content.server")
        // A content server that is not there.
        System.setProperty("content.server", java.net.ServerSocket(0).use { "http://127.0.0.1:" + it.localPort })
        try {
            tap(sheet, 7, sheet.backgroundGroups[7].entries.indexOf(sky))
            online { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Download failed " }
        } finally {
            System.setProperty("content.server", server)
        }
        assertEquals(listOf(1, 0, 0), listOf(sky.textStyle.width, sky.textStyle.scrollX, sky.textStyle.scrollY))
        assertEquals(false, sheet.downloading)
    }

    /** A background chosen in the shop ("use") reaches the editor through the cut-out, and shows. */
    @Test fun theShopsPickOpensAsTheBackground() {
        downloaded()
        synced {
            // As CommonUtils.launchBackgroundEditor hands the shop's pick on.
            putExtra("key_shop_fileName", "sky_9")
            putExtra("key_background_title", "scenery")
            putExtra("key_is_show_background_fragment", true)
        }
        settle { activity.backgroundFragment?.backgroundType == 6 }
        assertEquals(Color.BLUE, canvas().getPixel(2, 2))
    }
}
