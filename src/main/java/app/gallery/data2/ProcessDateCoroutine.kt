package app.gallery.data2

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ProcessDateCoroutine(private val dataSourceSync: DataSourceSync) {

    /**
     * All six syncs run concurrently. coroutineScope returns only after every child finishes, and
     * a failure in any one cancels the others and is rethrown.
     */
    suspend fun processDate() = coroutineScope {
        val imgYearJob = async { dataSourceSync.imageYearSync.sync(dataSourceSync.cachedImages) }
        val imgMonthJob = async { dataSourceSync.imageMonthSync.sync(dataSourceSync.cachedImages) }
        val imgDayJob = async { dataSourceSync.imageDaySync.sync(dataSourceSync.cachedImages) }
        val videoYearJob = async { dataSourceSync.videoYearSync.sync(dataSourceSync.cachedVideos) }
        val videoMonthJob = async { dataSourceSync.videoMonthSync.sync(dataSourceSync.cachedVideos) }
        val videoDayJob = async { dataSourceSync.videoDaySync.sync(dataSourceSync.cachedVideos) }
        imgYearJob.join()
        imgMonthJob.await()
        imgDayJob.await()
        videoYearJob.await()
        videoMonthJob.await()
        videoDayJob.await()
    }


}
