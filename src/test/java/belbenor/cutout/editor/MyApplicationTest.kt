package belbenor.cutout.editor

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import app.download.dao.DownloadDaoImpl
import app.download.dao.DownloadDatabaseHolder
import com.google.gson.internal.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            ContentServerProcess.start() // before the application starts: it sets content.server
        }
    }

    @Test
    fun startSyncsTheCatalogueIntoTheDatabase() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        val work = WorkManager.getInstance(app)
        // The host's network: connected and validated, as the sync's constraint asks
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Attaching the capabilities to the active network is what lets work wait on a connected
        // network and then go ahead.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val syncs = listOf(AppGlobals.backgroundBackupUrl, AppGlobals.stencilBackupUrl, AppGlobals.stickerGroupsBackupUrl, AppGlobals.fontBackupUrl)
        // The loop stops at this deadline even if the sync is unfinished; the assertions below
        // then show which part did not arrive.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && (AppGlobals.localizedNames?.get("cute") == null ||
                syncs.any { name -> work.getWorkInfosForUniqueWork(name).get().any { !it.state.isFinished } })) {
            // Each pass announces the capabilities again to every callback registered so far,
            // including those added since the previous pass.
            shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
            // Idling runs whatever the sync's threads posted to the main looper; the sleep gives
            // those threads time to go on.
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        val dao = DownloadDatabaseHolder.getInstance(app).getDao() as DownloadDaoImpl
        // The reads run on a single worker thread. get() waits for it and passes any assertion
        // failure back here, wrapped in an ExecutionException.
        Executors.newSingleThreadExecutor().submit {
            assertEquals("sky_1", dao.getCutoutBackgroundById(101).name)
            assertEquals("poster_1_cover.png", dao.getCutoutStencilById(201).cutoutCoverName)
            assertEquals("Cute", dao.getStickerGroupById(1).referer)
            assertEquals("DejaVu Sans Mono Oblique", dao.getFontById(301).codec)
        }.get()
        // The names map is read after the loop, so it holds what the sync loaded, not its state at
        // start.
        assertEquals("Cute", AppGlobals.localizedNames!!["cute"])
    }
}
