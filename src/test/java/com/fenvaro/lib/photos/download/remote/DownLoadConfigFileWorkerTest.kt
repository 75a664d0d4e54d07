/*
 * Runs the cutout-background catalogue worker directly instead of through WorkManager. sync builds
 * the worker's parameters by hand and calls doWork on a single-thread executor, and db reads rows
 * back on that same thread, so each read is ordered after the sync before it. The tests judge only
 * what lands in the database: a repeat of an unchanged file, a failing primary with a working
 * backup, and a malformed file.
 */
package com.fenvaro.lib.photos.download.remote

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import belbenor.cutout.editor.ContentServerProcess
import com.fenvaro.cutoutbackgroud.download.CutoutBackgroundConfigParserWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DownLoadConfigFileWorkerTest {
    private val server = ContentServerProcess.start()
    private val file = "$server/photolib/background_cutout/cutout_background_1.json"
    private val app: Context = RuntimeEnvironment.getApplication()
    private val executor = Executors.newSingleThreadExecutor()

    init {
        DownloadDatabaseHolder.instance = null // each test opens the database of its own application
    }

    /** Runs the background catalogue's sync once, off the main thread as WorkManager does. */
    private fun sync(primary: String?, backup: String?) {
        val input = Data.Builder().putString("downloadPathCdn", primary).putString("downloadPath", backup)
            .putString("downloadType", "cutout_background").build()
        // A random id, no tags, run attempt 1 and generation 0. The progress and foreground
        // updaters throw, so a worker that reported progress or foreground info would fail the
        // sync.
        val params = WorkerParameters(UUID.randomUUID(), input, listOf(), WorkerParameters.RuntimeExtras(), 1, 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> error("unused") }, { _, _, _ -> error("unused") })
        // get blocks until doWork returns. Its Result is dropped, so an exception inside the
        // worker surfaces here as an ExecutionException.
        executor.submit { CutoutBackgroundConfigParserWorker(app, params).doWork() }.get()
    }

    /**
     * The cast to DownloadDaoImpl gives access to its database for raw SQL, and the query runs on
     * the sync's thread.
     */
    private fun <T> db(query: (DownloadDaoImpl) -> T): T =
        executor.submit<T> { query(DownloadDatabaseHolder.getInstance(app).getDao() as DownloadDaoImpl) }.get()

    @Test
    fun unchangedVersionWritesNothing() {
        sync(file, null)
        assertEquals("sky_2", db { it.getCutoutBackgroundById(102) }.name)
        // The rows are removed behind the worker's back while the version it stored stays, so the
        // second sync of the same file must skip writing.
        db { it.database.openHelper.writableDatabase.execSQL("DELETE FROM CutoutBackground") }
        sync(file, null)
        assertNull(db { it.getCutoutBackgroundById(102) })
    }

    @Test
    fun backupIsUsedWhenThePrimaryFails() {
        sync("$server/photolib/missing.json", file)
        assertNotNull(db { it.getCutoutBackgroundById(101) })
    }

    @Test
    fun malformedFileWritesNothing() {
        // A second server, over the test resources directory, serves the malformed file.
        val bad = ContentServerProcess.start("src/test/resources/content") + "/photolib/cutout_background_bad.json"
        sync(bad, null)
        assertNull(db { it.getCutoutBackgroundById(101) })
        // the version is not stored either, so the good file is still applied afterwards
        sync(file, null)
        assertNotNull(db { it.getCutoutBackgroundById(101) })
    }
}
