/*
 * Runs the shop's download workers through the app's own WorkManager and checks the final WorkInfo
 * state, the DAO rows and the files written. Each test first waits in synced for the start-up
 * catalogue syncs. It then enqueues a single-file, multi-file or sticker-pack download and follows
 * its LiveData to a finished state with finished. runUntil drives everything: it re-announces a
 * connected network to the registered callbacks and idles the main looper until a condition holds.
 * offline points the content.server property at a closed port for the length of a block, so
 * downloads inside it cannot connect.
 */
package com.fenvaro.lib.photos.download.remote

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import app.download.model.CutoutStencil
import app.download.model.SlideItem
import belbenor.cutout.editor.ContentServerProcess
import com.google.gson.internal.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.Executors

/** The shop's downloads, run by the app's WorkManager against the content server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DownloadWorksTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            ContentServerProcess.start()
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Initialising this field also registers the capabilities on the active network. That happens
     * when the test instance is built, before any test body runs.
     */
    private val caps: NetworkCapabilities = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, it)
    }
    private val dao get() = DownloadDatabaseHolder.getInstance(app).getDao() as DownloadDaoImpl

    /** Runs the queue, on the connected network, until [done] holds (30 s at most). */
    private fun runUntil(done: () -> Boolean) {
        // On timeout this returns without failing; the caller's next assertion, or the !! in
        // finished, is what reports it.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each pass feeds the connected capabilities to every registered callback, so work
            // held back by a network constraint can start.
            shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
    }

    /**
     * Each call runs read on a new single-thread executor and blocks for its result, which keeps
     * database access off the test's main thread.
     */
    private fun <T> db(read: () -> T): T = Executors.newSingleThreadExecutor().submit(read).get()

    /** The catalogue the app syncs at its start. */
    private fun synced() {
        val work = WorkManager.getInstance(app)
        // The three backup URLs serve as the unique-work names of the catalogue syncs. A name with
        // no work yet counts as done, as does one whose infos are all in a finished state.
        runUntil { listOf(AppGlobals.backgroundBackupUrl, AppGlobals.stencilBackupUrl, AppGlobals.stickerGroupsBackupUrl).none { n -> work.getWorkInfosForUniqueWork(n).get().any { !it.state.isFinished } } }
    }

    private fun finished(info: LiveData<WorkInfo>): WorkInfo.State {
        var state: WorkInfo.State? = null
        // Records the latest state delivered; the observer stays attached after this returns.
        info.observeForever { if (it != null) state = it.state }
        runUntil { state?.isFinished == true }
        // Throws if no state at all arrived within runUntil's 30 seconds.
        return state!!
    }

    private fun <T> offline(block: () -> T): T {
        // Binds a free port only to learn its number and closes it at once, so nothing listens at
        // that URL afterwards.
        val closed = ServerSocket(0).use { "http://127.0.0.1:" + it.localPort }
        val server = System.getProperty("content.server")
        System.setProperty("content.server", closed)
        // The saved value is put back even when block throws, so later downloads reach the server
        // again.
        try { return block() } finally { System.setProperty("content.server", server) }
    }

    @Test
    fun stencilDownloadStoresItsThreeFilesAndMarksTheRow() {
        synced()
        val stencil = db { dao.getCutoutStencilById(201) }
        assertEquals(WorkInfo.State.SUCCEEDED, finished(DownLoadMultipleFileWork.enqueueDownload(app, stencil)))
        val done = db { dao.getCutoutStencilById(201) }
        // Expected: type 2, progress 100 and download state 2.
        assertEquals(listOf(2, 100, 2), listOf(done.cutoutStencilType, done.progress, done.downloadState))
        assertEquals("poster_1", done.name)
        for (path in listOf(done.cutoutCoverLocalPath, done.cutoutBackgroundLocalPath, done.cutoutThumbLocalPath)) {
            assertTrue(path, File(path).length() > 0)
        }
    }

    @Test
    fun backgroundDownloadStoresTheFileAndAFailedOneResetsTheRow() {
        synced()
        val background = db { dao.getCutoutBackgroundById(101) }
        assertEquals(WorkInfo.State.SUCCEEDED, finished(DownLoadSingleFileWork.enqueueDownload(app, background)))
        val done = db { dao.getCutoutBackgroundById(101) }
        // type 2 (downloaded), progress 100, state 2
        assertEquals(listOf(2, 100, 2), listOf(done.width, done.scrollX, done.scrollY))
        assertTrue(done.selected)
        // The row's title holds the local file path, and that file's size must equal the source
        // picture's.
        assertEquals(File("stubs/content/photolib/background_cutout/sky/sky_1.png").length(), File(done.title).length())

        val other = db { dao.getCutoutBackgroundById(102) }
        assertEquals(WorkInfo.State.FAILED, offline { finished(DownLoadSingleFileWork.enqueueDownload(app, other)) })
        val reset = db { dao.getCutoutBackgroundById(102) }
        // A failed download sets the same three fields back to 1, 0, 0, and selected falls back to
        // false.
        assertEquals(listOf(1, 0, 0), listOf(reset.width, reset.scrollX, reset.scrollY))
        assertEquals(false, reset.selected)
    }

    /** A download of stencil 201 as [change] leaves its row; the row is put back after. */
    private fun stencilDownload(change: (CutoutStencil) -> Unit): WorkInfo.State {
        synced()
        // Kept so the finally block can rewrite it, so the change does not outlive this one
        // download.
        val stored = db { dao.getCutoutStencilById(201) }
        try {
            // The change is made on the loaded row and stored, so the object given to
            // enqueueDownload and the stored row agree.
            val stencil = db { dao.getCutoutStencilById(201).also { change(it); dao.insertCutoutStencil(it) } }
            return finished(DownLoadMultipleFileWork.enqueueDownload(app, stencil))
        } finally {
            db { dao.insertCutoutStencil(stored) }
        }
    }

    @Test
    fun stencilWithoutAThumbnailDownloadsItsOtherFiles() {
        // An empty thumbnail path is skipped instead of failing the whole download.
        assertEquals(WorkInfo.State.SUCCEEDED, stencilDownload { it.cutoutThumbPath = "" })
    }

    @Test
    fun stencilFileTheServerLacksFailsTheDownload() {
        // A cover path the server does not have fails the download.
        assertEquals(WorkInfo.State.FAILED, stencilDownload { it.cutoutCoverPath = "cutout_stencil/poster/poster_9_cover.png" })
    }

    private fun downloadPack(): WorkInfo.State {
        // As the sticker shop's download pane asks for it
        val request = OneTimeWorkRequest.Builder(DownLoadStickerWork::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setInputData(Data.Builder().putString("groupName", "cute").build()).addTag("cute").build()
        // Enqueued as plain work, not as unique work. Its CONNECTED network constraint is met by
        // the capabilities runUntil re-announces, and the group name serves both as input and as
        // tag.
        WorkManager.getInstance(app).enqueue(request)
        return finished(WorkManager.getInstance(app).getWorkInfoByIdLiveData(request.id))
    }

    @Test
    fun stickerPackDownloadFetchesItsListThenItsStickersAndKeepsThem() {
        synced()
        assertEquals(WorkInfo.State.SUCCEEDED, downloadPack())
        // Each sticker row is read as a SlideItem, whose title holds the local file checked below.
        val stickers = db { dao.getStickersByGroupName("cute") }.map { it as SlideItem }
        assertEquals(listOf("cute_1", "cute_2"), stickers.map { it.name })
        assertTrue(stickers.all { it.selected && File(it.title).length() > 0 })
        assertTrue(db { dao.getStickerGroupByFileName("cute") }.selected)
        // Downloaded stickers whose files are in place are not fetched again.
        assertEquals(WorkInfo.State.SUCCEEDED, offline { downloadPack() })
    }
}
