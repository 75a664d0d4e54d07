/*
 * Runs six updaters at once inside one coroutineScope: three over the cached images and three over
 * the cached videos. It suspends until all of them have finished. Because coroutineScope waits for
 * and cancels its children together, a failure in any updater cancels the rest and is rethrown
 * from processDate.
 */
package app.gallery.data2

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ProcessDateCoroutine(private val dataSourceSync: DataSourceSync) {

    suspend fun processDate() = coroutineScope {
        val imgYearJob = async { dataSourceSync.imageUpdater.update(dataSourceSync.cachedImages) }
        val imgMonthJob = async { dataSourceSync.monthKeyUpdater.update(dataSourceSync.cachedImages) }
        val imgDayJob = async { dataSourceSync.ownerFieldUpdater.update(dataSourceSync.cachedImages) }
        val videoYearJob = async { dataSourceSync.fieldMPUpdater.update(dataSourceSync.cachedVideos) }
        val videoMonthJob = async { dataSourceSync.monthKeyPUpdater.update(dataSourceSync.cachedVideos) }
        val videoDayJob = async { dataSourceSync.ownerFieldPUpdater.update(dataSourceSync.cachedVideos) }
        // join does not rethrow this job's exception itself, but the enclosing coroutineScope
        // still fails if it throws.
        imgYearJob.join()
        imgMonthJob.await()
        imgDayJob.await()
        videoYearJob.await()
        videoMonthJob.await()
        videoDayJob.await()
    }


}
