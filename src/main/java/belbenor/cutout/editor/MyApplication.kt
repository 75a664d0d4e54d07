/*
 * Sets up the application process: it installs MultiDex, supplies the WorkManager configuration
 * and builds the ad module list. In onCreate it fills the shared AppGlobals URL fields from a
 * primary and a backup base URL. It then queues one download-and-parse job for each of four config
 * files and starts a plain thread that fetches a strings.xml for the device country. Last, it
 * creates the portrait segmenter and prepares it on an IO coroutine. The AppGlobals fields must be
 * set before the enqueue calls, which read them back as arguments.
 */
package belbenor.cutout.editor

import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.fenvaro.cutoutbackgroud.download.CutoutBackgroundConfigParserWorker
import com.fenvaro.cutoutbackgroud.download.CutoutStencilConfigParserWorker
import com.fenvaro.cutoutbackgroud.download.CutoutStickerGroupConfigFileParserWork
import com.fenvaro.cutoutbackgroud.download.FontConfigParserWorker
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker
import com.google.gson.internal.AppGlobals
import net.fenvaro.android.xmlparser.application.AbstractApplication
import app.ads.AdModuleConfig
import appads.AppAdModuleConfig
import download.DownLoadResourceFileRunnable
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.segmenter.PortraitSegmenter
import app.segmenter.PrepareSuspend
import units100.AdUnit100
import units100.AdUnit102
import units100.AdUnit103
import units100.AppAdUnitGroup100
import units200.AdUnit200
import units200.AdUnit201
import units200.AdUnit202
import units200.AdUnit203
import units200.AdUnit204
import units200.AppAdUnitGroup200
import units300.AdUnit300
import units300.AdUnit301
import units300.AdUnit302
import units300.AdUnit303
import units300.AdUnit304
import units300.AdUnit305
import units300.AdUnit306
import units300.AdUnit308
import units300.AppAdUnitGroup300
import units400.AdUnit400
import units400.AppAdUnitGroup400
import app.util4.ImageUrls

class MyApplication : AbstractApplication(), Configuration.Provider {
    override fun onInit() {}
    override fun onInitDone() {}

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called after super.attachBaseContext so that the base context is attached before the
        // extra dex files are installed.
        MultiDex.install(base)
    }

    /**
     * Because the app implements Configuration.Provider, WorkManager reads this configuration; log
     * messages below INFO are dropped.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()

    /**
     * The getter builds a new list, config and set of unit objects on every read, because nothing
     * is cached. The list always holds exactly one config with four groups under keys 0 to 3.
     */
    override val adModules: ArrayList<AdModuleConfig>
        get() {
            val list = ArrayList<AdModuleConfig>()
            val config: AdModuleConfig = AppAdModuleConfig()
            // Unit groups keyed by group index, each holding its units by id
            val groups = config.groups

            val group200 = AppAdUnitGroup200()
            val units200 = group200.units
            units200.put(200, AdUnit200())
            units200.put(201, AdUnit201())
            units200.put(202, AdUnit202())
            units200.put(203, AdUnit203())
            units200.put(204, AdUnit204())
            // Group keys set the group order, not the unit ids, so the 200-series group sits at
            // index 0 ahead of the 100-series at index 1.
            groups.put(0, group200)

            val group100 = AppAdUnitGroup100()
            group100.units.put(100, AdUnit100())
            group100.units.put(102, AdUnit102())
            group100.units.put(103, AdUnit103())
            groups.put(1, group100)

            val group300 = AppAdUnitGroup300()
            group300.units.put(301, AdUnit301())
            group300.units.put(302, AdUnit302())
            group300.units.put(303, AdUnit303())
            group300.units.put(300, AdUnit300())
            group300.units.put(304, AdUnit304())
            group300.units.put(308, AdUnit308())
            group300.units.put(305, AdUnit305())
            group300.units.put(306, AdUnit306())
            groups.put(2, group300)

            val group400 = AppAdUnitGroup400()
            group400.units.put(400, AdUnit400())
            groups.put(3, group400)

            list.add(config)
            return list
        }

    override fun onCreate() {
        super.onCreate()

        // Runs before the fields below are assigned and before AppGlobals.appContext is read by the downloads.
        AppGlobals.init(applicationContext, false)
        // Each resource gets two URLs made from the same relative path on the primary and the
        // backup base URL.
        AppGlobals.backgroundUrl = ImageUrls.getBaseUrl() + "background_cutout/cutout_background_1.json"
        AppGlobals.backgroundBackupUrl = ImageUrls.getBackupBaseUrl() + "background_cutout/cutout_background_1.json"
        AppGlobals.stencilUrl = ImageUrls.getBaseUrl() + "cutout_stencil/cutout_stencil_1.json"
        AppGlobals.stencilBackupUrl = ImageUrls.getBackupBaseUrl() + "cutout_stencil/cutout_stencil_1.json"
        AppGlobals.stickerGroupsUrl = ImageUrls.getBaseUrl() + "STICKER/sticker_groups_cutout.json"
        AppGlobals.stickerGroupsBackupUrl = ImageUrls.getBackupBaseUrl() + "STICKER/sticker_groups_cutout.json"
        AppGlobals.fontUrl = ImageUrls.getBaseUrl() + "font/font.json"
        AppGlobals.fontBackupUrl = ImageUrls.getBackupBaseUrl() + "font/font.json"

        // 当前国家
        val country = Locale.getDefault().country
        // For example, country "US" gives the primary base URL followed by "US/strings.xml".
        val strStringsXmlUrl = ImageUrls.getBaseUrl() + country + "/strings.xml"

        // Each call passes the backup URL before the primary one, with a name and the worker class
        // that parses that file once it is downloaded.
        DownLoadConfigFileWorker.enqueueDownload(
             AppGlobals.appContext,
             AppGlobals.backgroundBackupUrl,
             AppGlobals.backgroundUrl,
            "cutout_background",
            CutoutBackgroundConfigParserWorker::class.java
        )
        DownLoadConfigFileWorker.enqueueDownload(
             AppGlobals.appContext,
             AppGlobals.stencilBackupUrl,
             AppGlobals.stencilUrl,
            "cutout_stencil",
            CutoutStencilConfigParserWorker::class.java
        )
        DownLoadConfigFileWorker.enqueueDownload(
             AppGlobals.appContext,
             AppGlobals.stickerGroupsBackupUrl,
             AppGlobals.stickerGroupsUrl,
            "sticker",
            CutoutStickerGroupConfigFileParserWork::class.java
        )
        DownLoadConfigFileWorker.enqueueDownload(
             AppGlobals.appContext,
             AppGlobals.fontBackupUrl,
             AppGlobals.fontUrl,
            "font",
            FontConfigParserWorker::class.java
        )

        // This download does not go through WorkManager; it runs on a bare thread and lives only
        // as long as the process.
        Thread(
            DownLoadResourceFileRunnable(
                 AppGlobals.appContext,
                strStringsXmlUrl,
                country
            )
        ).start()

        // Create the segmenter on first use, then prepare it in the background
        if (PortraitSegmenter.instance == null) {
            // The null check means a segmenter that already exists is reused rather than created
            // again.
            PortraitSegmenter.created = true
            PortraitSegmenter.instance = PortraitSegmenter()
        }
        // The `!!` cannot fail here, because the branch above assigns the instance when it was
        // null.
        val segmenter = PortraitSegmenter.instance!!
        val application = AbstractApplication.getApplication()
        // The scope is not tied to any lifecycle and onCreate does not wait for it, so the
        // segmenter may still be preparing when the first screen opens.
        CoroutineScope(Dispatchers.IO).launch { PrepareSuspend(segmenter, application)() }
    }
}
