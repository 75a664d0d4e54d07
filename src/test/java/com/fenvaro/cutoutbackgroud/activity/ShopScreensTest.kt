/*
 * End-to-end Robolectric tests of the shop screens, run against a content server that is started
 * once for the whole class. Each test opens MainActivity and waits until the catalogue work under
 * three unique work names has finished. While it waits, runUntil keeps telling every registered
 * network callback that a validated internet network is up and idles the main looper. The tests
 * then drive shop, detail and home screens by clicking views, calling activity or fragment methods
 * directly and feeding in activity results. They check the started and result Intents, freshly
 * bound adapter rows and a DAO row.
 */
package com.fenvaro.cutoutbackgroud.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.editor.model.Keyset
import app.download.model.CutoutStencil
import app.download.model.PhotoItem
import app.editor2.BackgroundProgressObserver
import app.editor2.DownloadProgressObserver
import app.editor2.GroupBackgroundFragment
import app.editor2.GroupStencilFragment
import app.editor2.MultiDownloadObserver
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import belbenor.cutout.backgroundchanger.R
import belbenor.cutout.editor.ContentServerProcess
import belbenor.cutout.editor.activity.MainActivity
import com.google.gson.internal.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ShopScreensTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { ContentServerProcess.start() }
    }
    private val app: Application = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Network capabilities with internet and validated set, registered for the active network.
     * runUntil sends this same object to the callbacks.
     */
    private val caps: NetworkCapabilities = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, it)
    }
    /**
     * A getter, so each use asks the holder again. The cast throws ClassCastException if the dao
     * is another type.
     */
    private val dao get() = DownloadDatabaseHolder.getInstance(app).getDao() as DownloadDaoImpl

    private fun runUntil(done: () -> Boolean) {
        // Polls for at most 30 s, 100 ms apart. It returns on timeout without failing, so the next
        // assertion or !! fails instead.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // The capabilities are sent again every round, so a callback registered after the
            // first round still hears of the network.
            shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
            ShadowLooper.idleMainLooper(); Thread.sleep(100)
        }
    }

    /** The home screen, once the catalogue the app syncs at its start is in. */
    private fun home(): MainActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val work = WorkManager.getInstance(app)
        // Done when none of the three unique works has an unfinished WorkInfo. A name with no work
        // at all counts as finished, because any on an empty list is false.
        runUntil { listOf(AppGlobals.backgroundBackupUrl, AppGlobals.stencilBackupUrl, AppGlobals.stickerGroupsBackupUrl).none { n -> work.getWorkInfosForUniqueWork(n).get().any { !it.state.isFinished } } }
        return home
    }

    private fun RecyclerView.tap(position: Int) {
        // Waits until the adapter holds more than position items. It then lays the list out in a
        // 1000×2000 box so the holder exists; !! fails if that row falls outside the laid-out
        // area.
        runUntil { (adapter?.itemCount ?: 0) > position }
        measure(0, 0); layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test fun backgroundShopReturnsTheChosenStencilWithThePickedPhoto() {
        val home = home()
        home.findViewById<View>(R.id.main_background_shop).performClick()
        val shop = Robolectric.buildActivity(ShopActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Waits for the pager to hold 17 pages; onItemClick(1) then selects the second page.
        runUntil { shop.pagerAdapter.count == 17 }
        shop.onItemClick(1)
        // getItem(1) must already have a view, and tapping row 0 of its shop_recycler picks that
        // page's first item.
        shop.pagerAdapter.getItem(1).requireView().findViewById<RecyclerView>(R.id.shop_recycler).tap(0)
        val pick = Intent().putStringArrayListExtra("key-select-uris", arrayListOf("u"))
            .putStringArrayListExtra("key-select-paths", arrayListOf("/photo.png"))
        // The photo pick is passed straight to onActivityResult with request code 4. The result
        // must carry the item name and the picked path.
        shop.onActivityResult(4, Activity.RESULT_OK, pick)
        val result = shadowOf(shop).resultIntent
        assertEquals(listOf("poster_1", "/photo.png"), listOf(result.getStringExtra("key_shop_fileName"), result.getStringExtra("key_shop_image_uri")))
    }

    @Test fun stencilShopPagesListTheGroupsStencils() {
        val home = home()
        home.findViewById<View>(R.id.main_stencil_shop).performClick()
        val shop = Robolectric.buildActivity(ShopCutoutActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // single() throws unless exactly one app.editor.ui.ShopFragment is attached.
        val pages = shop.supportFragmentManager.fragments.filterIsInstance<app.editor.ui.ShopFragment>().single()
        runUntil { pages.pagerAdapter.count == 17 }
        pages.onItemClick(1)
        pages.pagerAdapter.getItem(1).requireView().findViewById<RecyclerView>(R.id.shop_recycler).tap(0)
        // Tapping a stencil must start a detail Intent naming poster_1.
        assertEquals("poster_1", shadowOf(shop).nextStartedActivity.getStringExtra("shopDetailFileName"))
    }

    /**
     * A WorkInfo in the RUNNING state whose progress Data maps the given key to 45. It has a
     * random id, no tags, empty output and 0 for both trailing int arguments.
     */
    private fun running(progressKey: String) = WorkInfo(UUID.randomUUID(), WorkInfo.State.RUNNING, emptySet(), Data.EMPTY, workDataOf(progressKey to 45), 0, 0)

    /** The row at position as its adapter binds it now: its progress text, ring and download button. */
    private fun RecyclerView.progressOf(position: Int, textId: Int, buttonId: Int): List<Any> {
        val adapter = adapter!!
        // Creates and binds a new holder instead of finding an attached one. The row then shows
        // the adapter's current data without a layout pass.
        val row = adapter.createViewHolder(this, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        // Returns the text, the circle_progress visibility and the button visibility, in the same
        // order as shown.
        return listOf(row.findViewById<TextView>(textId).text.toString(), row.findViewById<View>(R.id.circle_progress).visibility, row.findViewById<View>(buttonId).visibility)
    }

    @Test fun shopRowsShowTheProgressOfTheirDownload() {
        // each row's download work reports 45%
        val shown = listOf("45%", View.VISIBLE, View.GONE)
        val home = home()
        home.findViewById<View>(R.id.main_stencil_shop).performClick()
        val shop = Robolectric.buildActivity(ShopCutoutActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val pages = shop.supportFragmentManager.fragments.filterIsInstance<app.editor.ui.ShopFragment>().single()
        runUntil { pages.pagerAdapter.count == 17 }
        // Page 0 is cast to app.editor2.ShopFragment, which is a different class from the
        // app.editor.ui container above.
        val page = pages.pagerAdapter.getItem(0) as app.editor2.ShopFragment
        runUntil { page.stencilAdapter.itemCount > 0 }
        // Finds the first Keyset with primaryId 0. indexOfFirst gives -1 if there is none, and the
        // cast throws on an item that is not a Keyset.
        val position = page.displayItems.indexOfFirst { (it as Keyset).primaryId == 0 }
        (page.displayItems[position] as Keyset).keyset.cutoutStencilType = 1
        // The observer is called directly with the built RUNNING info, not through WorkManager, so
        // only how the row binds progress is checked.
        MultiDownloadObserver(page, position).onChanged(running("key-download-multiple-progress"))
        assertEquals(shown, page.recyclerView.progressOf(position, R.id.tv_stencil_shop_progress, R.id.iv_stencil_shop_download))

        pages.onItemClick(1)
        // Page 1 must be a GroupStencilFragment, and it must show the same 45% through
        // DownloadProgressObserver.
        val group = pages.pagerAdapter.getItem(1) as GroupStencilFragment
        runUntil { group.stencilAdapter.itemCount > 0 }
        (group.stencilAdapter.items[0] as CutoutStencil).cutoutStencilType = 1
        DownloadProgressObserver(group, 0).onChanged(running("key-download-multiple-progress"))
        assertEquals(shown, group.recyclerView.progressOf(0, R.id.tv_stencil_shop_progress, R.id.iv_stencil_shop_download))

        // the catalogue's one background group
        val backgroundPage = (0 until 17).first { (pages.pagerAdapter.getItem(it) as? GroupBackgroundFragment)?.arguments?.getString("key_group_name") == "scenery" }
        pages.onItemClick(backgroundPage)
        val backgrounds = pages.pagerAdapter.getItem(backgroundPage) as GroupBackgroundFragment
        runUntil { backgrounds.shopAdapter.itemCount > 0 }
        (backgrounds.shopAdapter.items[0] as PhotoItem).width = 1
        // Background rows are given a different progress key and have their own text and button
        // ids.
        BackgroundProgressObserver(backgrounds, 0).onChanged(running("key-download-progress"))
        assertEquals(shown, backgrounds.shopRecycler.progressOf(0, R.id.tv_background_shop_progress, R.id.iv_background_shop_download))
    }

    @Test fun homeGridOpensAStencilsDetail() {
        val home = home()
        home.findViewById<RecyclerView>(R.id.main_stencil_grid).tap(0)
        // Tapping row 0 must both start a detail Intent for poster_1 and set openedFromStencilShop
        // to true.
        assertEquals(listOf("poster_1", "true"), listOf(shadowOf(home).nextStartedActivity.getStringExtra("shopDetailFileName"), home.openedFromStencilShop.toString()))
    }

    @Test fun homeGridShowsTheDownloadButtonOfAStencilNotYetDownloaded() {
        val home = home()
        val grid = home.findViewById<RecyclerView>(R.id.main_stencil_grid)
        runUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // The first stencil, as the catalogue's sync leaves it before any download, bound to a row.
        val adapter = grid.adapter as app.cutout.adapter.ShopStencilAdapter
        (adapter.items[0] as app.download.model.CutoutStencil).apply { cutoutStencilType = 1; downloadState = 0 }
        // Bound on a new holder, as in progressOf, so the changed fields show without a layout.
        val row = adapter.createViewHolder(grid, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        // Both the download container and its icon must be visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.rl_stencil_shop_download).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_stencil_shop_download).visibility)
    }

    @Test fun detailDownloadsTheStencilThenHandsThePickedPhotoToTheEditor() {
        // The returned activity is not used. The call only waits for the catalogue sync before the
        // detail screen is built.
        home()
        val intent = Intent(app, ShopDetailActivity::class.java).putExtra("shopDetailRequestCode", 4)
            .putExtra("shopDetailFileName", "poster_1").putExtra("key_background_type", 0)
        val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().get()
        // The download button is tapped only after multipleFileTask has been set.
        runUntil { detail.multipleFileTask != null }
        detail.findViewById<View>(R.id.bg_detail_download).performClick()
        // Waits until the detail screen starts an activity for a result, which the test then
        // answers as the photo picker.
        runUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        // The DAO query runs on a separate single-thread executor, and get() blocks until it
        // finishes. Id 201 must then have cutoutStencilType 2.
        assertEquals(2, Executors.newSingleThreadExecutor().submit<Int> { dao.getCutoutStencilById(201).cutoutStencilType }.get())
        val picker = shadowOf(detail).nextStartedActivityForResult
        // receiveResult delivers the picked path for the picker's Intent. The detail screen must
        // then start the editor with the file name and the imagePath.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("key-select-paths", arrayListOf("/photo.png")))
        val editor = shadowOf(detail).nextStartedActivity
        assertEquals(listOf("poster_1", "/photo.png"), listOf(editor.getStringExtra("key_shop_fileName"), editor.getStringExtra("imagePath")))
    }

    @Test fun detailIgnoresADownloadTapBeforeItsStencilHasLoaded() {
        // The database's queries are held, so the stencil has not arrived when the user taps.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // The runnable is dropped, not queued, so no disk IO task given to this delegate ever
            // runs.
            override fun executeOnDiskIO(runnable: Runnable) {}
            // Main-thread posts still go to the real main looper, so observers on the main thread
            // still receive updates.
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
            override fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
        })
        // The delegate is reset in finally, so later tests get the default executor back even if
        // the assertion fails.
        try {
            val intent = Intent(app, ShopDetailActivity::class.java).putExtra("shopDetailRequestCode", 4)
                .putExtra("shopDetailFileName", "poster_1").putExtra("key_background_type", 0)
            val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().get()
            detail.findViewById<View>(R.id.bg_detail_download).performClick()
            // The tap must not show the apply button.
            assertEquals(View.GONE, detail.findViewById<View>(R.id.iv_shop_detail_apply).visibility)
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
    }

    @Test fun stickerShopDownloadsAPackAndReturnsItsName() {
        val home = home()
        home.findViewById<View>(R.id.main_sticker_shop).performClick()
        val shop = Robolectric.buildActivity(ShopStickerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Row 0 opens the pack's detail pane, and idling lets the pane appear before its download
        // button is tapped.
        shop.findViewById<RecyclerView>(R.id.sticker_shop_recycler).tap(0)
        ShadowLooper.idleMainLooper()
        shop.findViewById<View>(R.id.sticker_detail_download).performClick()
        // The use button turning visible is taken as the end of the download.
        runUntil { shop.findViewById<View>(R.id.sticker_detail_use).visibility == View.VISIBLE }
        Thread.sleep(500) // the pane ignores a tap within 500 ms of the last one (ClickUtils.canClick)
        shop.findViewById<View>(R.id.sticker_detail_use).performClick()
        // The shop must return the pack's group name, cute, as its result.
        assertEquals("cute", shadowOf(shop).resultIntent.getStringExtra("key_group_name"))
    }

    @Test fun aDownloadedPackStaysUsableWhenTheNetworkDrops() {
        val home = home()
        home.findViewById<View>(R.id.main_sticker_shop).performClick()
        val shop = Robolectric.buildActivity(ShopStickerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shop.findViewById<RecyclerView>(R.id.sticker_shop_recycler).tap(0)
        ShadowLooper.idleMainLooper()
        shop.findViewById<View>(R.id.sticker_detail_download).performClick()
        runUntil { shop.findViewById<View>(R.id.sticker_detail_use).visibility == View.VISIBLE }
        // Clearing the active network info and broadcasting CONNECTIVITY_ACTION makes the app see
        // the network go away. After that, the use button must still return the pack.
        shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        Thread.sleep(500) // the pane ignores a tap within 500 ms of the last one (ClickUtils.canClick)
        shop.findViewById<View>(R.id.sticker_detail_use).performClick()
        assertEquals("cute", shadowOf(shop).resultIntent.getStringExtra("key_group_name"))
    }
}
