/*
 * Keeps two sorted in-memory lists, cachedImages and cachedVideos, in step with the MediaStore
 * image and video tables and the local RecordStore, and tells a ReloadCallback when they change.
 * Content-observer events and listener callbacks start a full reload (loadAllData) or an
 * incremental reconcile (syncData). syncData diffs the sorted cache against repository lists,
 * writes the differences back, then starts follow-up work: address decoding, existence checks,
 * dimension reads and video metadata. Delete, trash, rename, insert, reload and sync all run under
 * one Mutex. While isReloading is set, every cache-editing path returns early.
 */
package app.gallery.data2

import android.content.ContentResolver
import android.content.Context
import android.content.UriMatcher
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import app.core.MediaOperator
import app.data.dao.RecordStore
import app.gallery.model.FileProviderCover
import app.gallery.model.ImageItem
import app.gallery.model.LabeledCover
import app.gallery.model.LabeledFileCover
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.list.update.FieldMPUpdater
import app.list.update.FieldMUpdater
import app.list.update.MonthKeyPUpdater
import app.list.update.MonthKeyUpdater
import app.list.update.OwnerFieldPUpdater
import app.list.update.OwnerFieldUpdater
import app.media.bucket.MediaGrouper
import app.media.cache.CancelableTask
import app.media.cache.DimensionLoader
import app.media.cache.InsertTask
import app.media.cache.MediaMerger
import app.media.cache.UpdateTask
import app.media.clean.MediaCleanProcessor
import app.media.notify.MediaNotifier
import app.media.update.MediaUpdater
import app.prefs.AppPreferences
import app.util3.CoroutineContextProvider
import app.util3.StorageDirs
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import app.diff.SortedListSync
import videoloader.VideoListDiffer
import videoloader.VideoLoadCanceller
import videoloader.VideoMetadataLoader
import java.io.File
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Implements DataSourceListener, so helpers such as VideoMetadataLoader and MediaNotifier can call
 * back into it through onLoadStarted, onItemsAdded and onItemsUpdated.
 */
class DataSourceSync(
    val mApplicationContext: Context,
    val contentResolver: ContentResolver,
    val repository: RecordStore,
    callback: ReloadCallback?
) : DataSourceListener {

    /**
     * init attaches the three image list updaters to this task's listeners.
     */
    val cancelableTask = CancelableTask(repository)

    private val insertTask = InsertTask(repository)

    private val dimensionLoader = DimensionLoader(repository)

    val updateTask = UpdateTask(repository)

    val imageUpdater = FieldMUpdater()
    val monthKeyUpdater = MonthKeyUpdater()
    val ownerFieldUpdater = OwnerFieldUpdater()

    /**
     * init attaches the three video list updaters to this canceller's observers.
     */
    val videoLoadCanceller = VideoLoadCanceller(repository)

    private val videoInsertTask = InsertTask(repository)
    /**
     * Gets this instance so loaded metadata can come back through onItemsUpdated, as syncData does
     * on the first pass.
     */
    private val videoMetadataLoader = VideoMetadataLoader(repository, this)

    val updateTask2 = UpdateTask(repository)

    val fieldMPUpdater = FieldMPUpdater()
    val monthKeyPUpdater = MonthKeyPUpdater()
    val ownerFieldPUpdater = OwnerFieldPUpdater()

    /**
     * Every launch and async below runs in this scope, so that work outlives the calling
     * coroutine.
     */
    private val coroutineScope = CoroutineContextProvider()
    val listener: ReloadCallback? = callback

    /**
     * Kotlin's Mutex is not reentrant, so code that already holds it must not call withLock again
     * directly. removeFromMemoryCache gets around this by launching a new coroutine, which waits
     * until the current holder releases the lock.
     */
    val mutex = Mutex(false)

    @Volatile
    var cachedImages: MutableList<ImageItem> = mutableListOf()

    @Volatile
    var cachedVideos: MutableList<VideoItem> = mutableListOf()

    /**
     * Decides which branch the end of syncData takes: the first completed sync loads metadata for
     * everything, and later ones handle only the changed lists.
     */
    private var isInitialized = false
    /**
     * Guards against re-entry into syncData. It is checked before the mutex is taken.
     */
    private var isSyncing = false
    /**
     * Set for the whole of preloadData. While it is true, onItemsUpdated, removeFromMemoryCache,
     * renameItem's cache swap and both companion helpers do nothing, because the reload rebuilds
     * the caches itself.
     */
    private var isReloading = false
    /**
     * Read once by the next syncData, passed to decodeAddress, then cleared.
     */
    var needsRefresh = false
    var isLoaded = false
    var isSynced = false

    private var hasPendingSync = false
    /**
     * Together with isReloadRequested, this merges reload requests. At most one reload runs, and
     * any number of requests made meanwhile lead to exactly one more.
     */
    private var isReloadRunning = false
    private var isReloadRequested = false
    private var hasPendingCleanup = false

    private val mediaOperator = MediaOperator(repository, contentResolver)
    private val mediaUpdater = MediaUpdater(repository, contentResolver)
    val mediaNotifier = MediaNotifier(mApplicationContext, repository, contentResolver, this)
    private val mediaCleanProcessor = MediaCleanProcessor(repository, contentResolver)
    /**
     * Maps single-item content URIs to 1 for images and 2 for videos. The patterns are registered
     * at the end of init.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    var mSharePreferenceManager = AppPreferences.getInstance(mApplicationContext)

    init {
        // A dedicated HandlerThread delivers content-observer callbacks, so MediaStore change
        // events are not handled on the main thread.
        val thread = HandlerThread("data-repo")
        thread.start()
        val observer = MediaChangeObserver(this, Handler(thread.looper))
        // notifyForDescendants is true, so changes to individual item URIs under each collection
        // also reach the observer.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer)

        cancelableTask.listeners.add(imageUpdater)
        cancelableTask.listeners.add(monthKeyUpdater)
        cancelableTask.listeners.add(ownerFieldUpdater)

        videoLoadCanceller.observers.add(fieldMPUpdater)
        videoLoadCanceller.observers.add(monthKeyPUpdater)
        videoLoadCanceller.observers.add(ownerFieldPUpdater)

        // The constructor returns before initSync finishes, so callers cannot assume the caches
        // are filled yet.
        coroutineScope.launch {
            initSync()
        }

        // Both volume names map to the same code. The '#' matches only a numeric id segment, so
        // "/external/images/media/42" gives 1.
        uriMatcher.addURI("media", "/external/images/media/#", 1)
        uriMatcher.addURI("media", "/external_primary/images/media/#", 1)
        uriMatcher.addURI("media", "/external/video/media/#", 2)
        uriMatcher.addURI("media", "/external_primary/video/media/#", 2)
    }

    /**
     * Example: if three calls arrive while a reload runs, each only sets isReloadRequested. When
     * the reload ends, exactly one new reload starts. A reload with no pending request is followed
     * by syncData. The flags are plain fields, read and written outside the mutex.
     */
    override fun onLoadStarted() {
        if (!isReloadRunning) {
            isReloadRunning = true
            coroutineScope.launch {
                loadAllData(this@DataSourceSync)
                isReloadRunning = false
                if (isReloadRequested) {
                    isReloadRequested = false
                    onLoadStarted()
                } else {
                    syncData()
                }
            }
        } else {
            isReloadRequested = true
        }
    }

    override fun onItemsAdded(updated: ArrayList<MediaItem>) {
        coroutineScope.launch {
            // Only VideoItems are passed on to decodeVideoAddress. Images in the list are ignored
            // here.
            decodeVideoAddress(updated.filterIsInstance<VideoItem>())
        }
    }

    override fun onItemsUpdated(updated: ArrayList<MediaItem>) {
        // During a reload the update is dropped, because preloadData is rebuilding the caches from
        // the repository.
        if (isReloading) {
            return
        }
        coroutineScope.launch {
            UpdateMemoryCacheCoroutine(this@DataSourceSync, updated).updateMemoryCache()
        }
    }

    /**
     * Only the items that deleteForever returns are removed from the memory cache. That removal
     * runs later, after this lock is released.
     */
    suspend fun deleteMediaForever(
        mediaList: List<MediaItem>,
        deleteCallback: SyncListener?
    ) {
        mutex.withLock {
            val deleted = mediaOperator.deleteForever(mediaList, deleteCallback, contentResolver)
            removeFromMemoryCache(deleted)
        }
    }

    suspend fun insertCacheImage(
        filePath: String,
        fileName: String
    ) {
        mutex.withLock {
            val timestamp = System.currentTimeMillis()
            // The record id comes from the current time's hashCode, which for a Long folds the
            // high and low 32 bits into one Int.
            val cover = FileProviderCover(timestamp.hashCode())
            cover.path = filePath
            val file = File(filePath)
            cover.size = file.length()
            cover.dateModified = file.lastModified()
            // the viewer's title and details read the date taken and the picture's size
            cover.dateTaken = cover.dateModified
            // With inJustDecodeBounds, decodeFile reads only the header and fills outWidth and
            // outHeight without allocating pixels. If decoding fails, both are -1.
            BitmapFactory.Options().also { it.inJustDecodeBounds = true; BitmapFactory.decodeFile(filePath, it); cover.width = it.outWidth; cover.height = it.outHeight }
            cover.title = fileName
            // parentFile is null for a bare file name. In that case the bucket fields keep their
            // defaults.
            file.parentFile?.let {
                // The bucket id is the hashCode of the lowercased absolute parent path.
                cover.bucketId = it.absolutePath.lowercase().hashCode()
                cover.bucketName = it.name
            }
            // The record is only persisted here. Nothing is added to cachedImages or cachedVideos.
            repository.updateSetting(cover)
        }
    }

    /**
     * Marks the given items as trashed in the repository, then removes their original media items
     * from the memory cache.
     */
    suspend fun markMediaTrashed(mediaList: List<MediaItem>) {
        mutex.withLock {
            val trashed = ArrayList<MediaItem>()
            val images = ArrayList<ImageItem>()
            val videos = ArrayList<VideoItem>()
            val trashedCovers = ArrayList<LabeledCover>()
            val trashedTags = ArrayList<LabeledFileCover>()

            for (item in mediaList) {
                // Covers point to their media item; media items point to their cover record
                var originalItem: MediaItem? = item
                // For a cover, the item itself is the record to mark, and its original is looked
                // up. For an image or video, the item is the original, and its cover record is
                // looked up. Any other type has no record to mark, but stays in trashed.
                val trashedItem: MediaItem? = when (item) {
                    is LabeledCover -> {
                        originalItem = repository.getPageAt(item.mediaId)
                        item
                    }
                    is LabeledFileCover -> {
                        originalItem = repository.getTagAt(item.mediaId)
                        item
                    }
                    is ImageItem -> repository.getFolderAt(item.mediaId)
                    is VideoItem -> repository.getProjectAt(item.mediaId)
                    else -> null
                }

                // When a lookup returns null, that side is skipped for this item.
                originalItem?.let {
                    if (it is ImageItem) {
                        images.add(it)
                    } else if (it is VideoItem) {
                        videos.add(it)
                    }
                    trashed.add(it)
                }

                trashedItem?.also {
                    // Clearing isChecked keeps a trashed record from staying selected.
                    it.isExpiring = true
                    it.isChecked = false

                    if (it is LabeledCover) {
                        trashedCovers.add(it)
                    } else if (it is LabeledFileCover) {
                        trashedTags.add(it)
                    }
                }
            }

            // Each kind is written with one batch call, and only when its list is non-empty.
            if (images.isNotEmpty()) repository.updatePageList(images)
            if (videos.isNotEmpty()) repository.updateTagList(videos)
            if (trashedCovers.isNotEmpty()) repository.replaceProjects(trashedCovers)
            if (trashedTags.isNotEmpty()) repository.insertTags(trashedTags)

            // Queued removal. It runs once this withLock block releases the mutex.
            removeFromMemoryCache(trashed)
        }
    }

    /**
     * Holds the mutex for the whole reload, so syncs, renames and deletes wait. preloadData runs
     * on the IO dispatcher, and onReload fires only after isReloading is cleared.
     */
    private suspend fun loadAllData(dataSource: DataSourceSync) {
        dataSource.mutex.withLock {
            dataSource.isReloading = true
            val time = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                dataSource.preloadData(time)
            }
            dataSource.isReloading = false
            dataSource.listener?.onReload()
        }
    }

    fun removeFromMemoryCache(mediaItems: List<MediaItem>) {
        // Checked here at call time, and again inside removeFromMemoryCacheNow once the lock is
        // held.
        if (isReloading) {
            return
        }
        coroutineScope.launch {
            mutex.withLock {
                removeFromMemoryCacheNow(this@DataSourceSync, mediaItems)
                // Called on every pass, even when none of the items was in the cache.
                listener?.onReload()
            }
        }
    }

    fun createDataQuery(): MediaGrouper {
        // Receives the list objects current at call time. If cachedImages or cachedVideos is
        // reassigned later, this grouper does not see the new list.
        return MediaGrouper(
            mApplicationContext,
            cachedImages,
            cachedVideos,
            repository,
            contentResolver,
            mediaCleanProcessor
        )
    }

    suspend fun provideCameraAlbumChildList(
        bucketId: Uri?,
        bucketName: String?
    ): Pair<Int, List<MediaItem>> {
        var targetItem: MediaItem? = null

        if (bucketId != null) {
            val idString = bucketId.lastPathSegment
            if (idString != null) {
                val matcher = Pattern.compile("[0-9]*").matcher(idString)
                if (matcher.matches()) {
                    val id = idString.toLong()
                    val match = uriMatcher.match(bucketId)

                    if (match == 1) {
                        val page = repository.getPageById(id)
                        // When the repository does not have the item, it is read straight from
                        // MediaStore. On scoped storage, trashed rows are excluded.
                        if (page == null) {
                            val cursor = if (StorageDirs.isScopedStorage()) {
                                contentResolver.query(bucketId, ImageItem.PROJECTION, "is_trashed=?", arrayOf("0"), null)
                            } else {
                                contentResolver.query(bucketId, ImageItem.PROJECTION, null, null, null)
                            }

                            // Only the first row is used. The cursor is closed whether or not a
                            // row was read.
                            if (cursor != null && cursor.moveToFirst()) {
                                val image = ImageItem.ImageItemCreator.fromCursor(cursor, false)
                                if (image != null) {
                                    repository.insertPage(image)
                                    mediaNotifier.notifyChanged(arrayListOf(image), emptyList())
                                    val list = arrayListOf(image)

                                    // This path does not take the mutex itself. The cache insert
                                    // is skipped during a reload.
                                    if (!isReloading) {
                                        run {
                                            addToMemoryCacheLocked(list)
                                        }
                                    }
                                    targetItem = image
                                }
                            }
                            cursor?.close()
                        } else {
                            targetItem = page
                        }
                    } else if (match == 2) {
                        val tag = repository.getTagById(id)
                        if (tag == null) {
                            val cursor = if (StorageDirs.isScopedStorage()) {
                                contentResolver.query(bucketId, VideoItem.PROJECTION, "is_trashed=?", arrayOf("0"), null)
                            } else {
                                contentResolver.query(bucketId, VideoItem.PROJECTION, null, null, null)
                            }

                            if (cursor != null && cursor.moveToFirst()) {
                                val video = VideoItem.CREATOR.fromCursor(cursor, false)
                                if (video != null) {
                                    repository.updateTag(video)
                                    mediaNotifier.notifyChanged(emptyList(), arrayListOf(video))
                                    val list = arrayListOf(video)

                                    if (!isReloading) {
                                        run {
                                            addToMemoryCacheLocked(list)
                                        }
                                    }
                                    targetItem = video
                                }
                            }
                            cursor?.close()
                        } else {
                            targetItem = tag
                        }
                    }
                }
            }
        }

        val mediaList: List<MediaItem>
        if (bucketName != null) {
            // The bucket key is the hashCode of the lowercased bucket name.
            val bucketIdVal = bucketName.lowercase().hashCode()
            mediaList = createDataQuery().queryBucket(bucketIdVal, 0)
        } else {
            val allMedia = ArrayList<MediaItem>()
            allMedia.addAll(cachedImages)
            allMedia.addAll(cachedVideos)
            // The merged list is sorted with the same comparator that binarySearch uses below.
            Collections.sort(allMedia, MediaItem.ITEM_COMPARATOR)
            mediaList = allMedia
        }

        val index = Collections.binarySearch(mediaList, targetItem, MediaItem.ITEM_COMPARATOR)
        // A miss gives a negative index (for example -3), which is turned into 0, so the caller
        // opens at the first item.
        return Pair(if (index >= 0) index else 0, mediaList)
    }

    /**
     * Returns the renamed item, or null if mediaUpdater.rename fails. The cache swap of old for
     * new is launched, so it runs after this lock is released.
     */
    suspend fun renameItem(
        item: MediaItem,
        filePath: String,
        fileName: String
    ): MediaItem? {
        return mutex.withLock {
            val renamed = mediaUpdater.rename(item, filePath, fileName)
            if (renamed != null) {
                val oldList = arrayListOf(item)
                val newList = arrayListOf(renamed)
                if (!isReloading) {
                    coroutineScope.launch {
                        RemoveAndAddToMemoryCacheCoroutine(this@DataSourceSync, oldList, newList).removeAndAddToMemoryCache()
                    }
                }
            }
            renamed
        }
    }

    suspend fun syncData() {
        // The flag is read before the lock. A call that arrives while a sync holds the mutex
        // returns at once, while a call that arrives while a reload holds it waits for the lock.
        if (isSyncing) {
            return
        }

        val currentLang = mSharePreferenceManager.preferences.getString("key_prefs_current_language", null)
        // If the stored language differs from the system one, a full reload is requested instead.
        // onLoadStarted then calls syncData again when that reload finishes.
        if (currentLang != Locale.getDefault().language) {
            onLoadStarted()
            return
        }

        mutex.withLock {
            // Set inside the lock. The finally block resets it even when the diff throws.
            isSyncing = true
            try {
            withContext(Dispatchers.IO) {
                val oneDayMs = 86400000L

                // The cutoff is 15 days back: 15 × 86400000 = 1296000000 ms before now.
                val trashedItems = repository.getTrashedBefore(System.currentTimeMillis() - 15 * oneDayMs)
                repository.updatePageList(trashedItems)

                val oldTags = repository.getPagesByFolder(System.currentTimeMillis() - 15 * oneDayMs)
                repository.updateTagList(oldTags)

                var removedImages: List<ImageItem> = ArrayList()
                var removedVideos: List<VideoItem> = ArrayList()

                // The image and video diffs run concurrently as async children. Each works on the
                // cached list reference it reads at its start.
                val imageTask = async {
                    with(insertTask) {
                        val currentImages = cachedImages
                        val start = System.currentTimeMillis()
                        val repoImages = repository.getAllTags()
                        // The repository list is sorted with the cache's comparator, so
                        // SortedListSync can walk both lists in order.
                        Collections.sort(repoImages, MediaItem.ITEM_COMPARATOR)

                        val toDelete = ArrayList<ImageItem>()
                        val toReplace = ArrayList<ImageItem>()
                        val toUpdate = ArrayList<ImageItem>()
                        val toDeleteTag = ArrayList<LabeledCover>()

                        // Exceptions from the image diff are swallowed. The video diff below has
                        // no catch, so a failure there ends syncData through the finally block.
                        try {
                            val processor = MediaMerger(toDelete, currentImages, toReplace, toUpdate, this, toDeleteTag)
                            SortedListSync.sync(repoImages, currentImages, processor)
                        } catch (e: Exception) {
                            // Changes collected before the failure are still applied below
                        }

                        // Writes run in a fixed order: replace, update, delete covers, then delete
                        // pages.
                        if (toReplace.size > 0) repository.replaceTags(toReplace)
                        if (toUpdate.size > 0) repository.updatePageList(toUpdate)
                        if (toDeleteTag.isNotEmpty()) repository.deleteProjects(toDeleteTag)
                        if (toDelete.size > 0) repository.deletePages(toDelete)

                        val dur = "ImageCompareProcessor ---> " + (System.currentTimeMillis() - start)
                        // This list becomes the image input for readDimensions and notifyChanged
                        // below.
                        removedImages = toDelete
                    }
                }

                val videoTask = async {
                    with(videoInsertTask) {
                        val currentVideos = cachedVideos
                        val start = System.currentTimeMillis()
                        // SortedListSync walks a MediaItem copy of the cache, while the differ
                        // receives the original cachedVideos list.
                        val currentMedia = ArrayList<MediaItem>()
                        currentMedia.addAll(currentVideos)

                        val repoVideos = repository.getAllFolders()
                        Collections.sort(repoVideos, MediaItem.ITEM_COMPARATOR)

                        val toDelete = ArrayList<VideoItem>()
                        val toReplace = ArrayList<VideoItem>()
                        val toUpdate = ArrayList<VideoItem>()
                        val toDeleteTag = ArrayList<LabeledFileCover>()

                        val processor = videoloader.VideoListDiffer(toDelete, currentVideos, toReplace, toUpdate, this, toDeleteTag)
                        SortedListSync.sync(repoVideos, currentMedia, processor)

                        if (toReplace.isNotEmpty()) {
                            repository.replacePages(toReplace)
                            "VideoCompareProcessor ---> updateList " + toReplace.size
                        }
                        if (toUpdate.isNotEmpty()) {
                            repository.updateTagList(toUpdate)
                            "VideoCompareProcessor ---> deleteVideo " + toUpdate.size
                        }
                        if (toDelete.isNotEmpty()) {
                            repository.insertTagList(toDelete)
                            "VideoCompareProcessor ---> insertAllVideos " + toDelete.size
                        }
                        if (toDeleteTag.isNotEmpty()) {
                            repository.insertProjects(toDeleteTag)
                        }

                        val dur = "VideoCompareProcessor ---> " + (System.currentTimeMillis() - start)
                        // This list feeds loadMetadata and notifyChanged below, just as
                        // removedImages does.
                        removedVideos = toDelete
                    }
                }

                // Both diffs must finish before the follow-up work reads removedImages and
                // removedVideos.
                imageTask.await()
                videoTask.await()

                // The flag's value is captured first and then cleared, so each true value reaches
                // exactly one decodeAddress call.
                val refresh = needsRefresh
                coroutineScope.launch {
                    decodeAddress(refresh)
                }
                needsRefresh = false

                coroutineScope.launch {
                    ProcessMediaExistCoroutine(this@DataSourceSync).processMediaExist()
                }

                var loadedOrChanged = true
                // First sync: metadata for every repository video is loaded in a separate
                // coroutine, and dimensions are read for the whole image cache inline.
                if (!isInitialized) {
                    coroutineScope.launch {
                        val visibleVideos = ArrayList<VideoItem>()
                        visibleVideos.addAll(videoMetadataLoader.repository.getAllFolders())
                        val items = videoMetadataLoader.loadMetadata(visibleVideos)
                        videoMetadataLoader.dataSource.onItemsUpdated(items as ArrayList<MediaItem>)
                    }
                    dimensionLoader.readDimensions(cachedImages)
                    isInitialized = true
                } else {
                    // Later syncs read dimensions and metadata only for the lists the diffs
                    // produced, and both run concurrently.
                    var imgJob: Deferred<List<ImageItem>>? = null
                    if (removedImages.isNotEmpty()) {
                        imgJob = async {
                            dimensionLoader.readDimensions(removedImages)
                            removedImages
                        }
                    }

                    var vidJob: Deferred<List<MediaItem>>? = null
                    if (removedVideos.isNotEmpty()) {
                        vidJob = async { videoMetadataLoader.loadMetadata(removedVideos) }
                    }

                    imgJob?.await()
                    vidJob?.await()

                    // Example: if both lists are empty, neither job exists, so this is false and
                    // onReload is not called. The first sync always notifies.
                    loadedOrChanged = imgJob != null || vidJob != null
                }

                if (loadedOrChanged) {
                    listener?.onReload()
                }

                // Cleared before notifyChanged runs. The finally block clears it again on every
                // exit path.
                isSyncing = false
                mediaNotifier.notifyChanged(removedImages, removedVideos)
            }
            } finally {
                isSyncing = false
            }
        }
    }

    /**
     * Both helpers take the instance explicitly, and both do nothing during a reload.
     */
    companion object {
        fun addToMemoryCache(
            dataSource: DataSourceSync,
            mediaItems: List<MediaItem>
        ) {
            if (!dataSource.isReloading) {
                for (item in mediaItems) {
                    if (item is ImageItem) {
                        // A miss returns -(insertionPoint) - 1, so abs(index) - 1 is the insertion
                        // point. Example: -3 inserts at 2. A hit (index ≥ 0) means an equal item
                        // is already there, so it is not added again.
                        val index = Collections.binarySearch(dataSource.cachedImages, item, MediaItem.ITEM_COMPARATOR)
                        if (index < 0) {
                            dataSource.cachedImages.add(abs(index) - 1, item)
                        }
                    } else if (item is VideoItem) {
                        val index = Collections.binarySearch(dataSource.cachedVideos, item, MediaItem.ITEM_COMPARATOR)
                        if (index < 0) {
                            dataSource.cachedVideos.add(abs(index) - 1, item)
                        }
                    }
                }
            }
        }

        fun removeFromMemoryCacheNow(
            dataSource: DataSourceSync,
            mediaItems: List<MediaItem>
        ) {
            if (!dataSource.isReloading) {
                for (item in mediaItems) {
                    if (item is ImageItem) {
                        // The item is removed only when the comparator finds an equal entry. Items
                        // that are not in the cache are ignored.
                        val index = Collections.binarySearch(dataSource.cachedImages, item, MediaItem.ITEM_COMPARATOR)
                        if (index >= 0) dataSource.cachedImages.removeAt(index)
                    } else if (item is VideoItem) {
                        val index = Collections.binarySearch(dataSource.cachedVideos, item, MediaItem.ITEM_COMPARATOR)
                        if (index >= 0) dataSource.cachedVideos.removeAt(index)
                    }
                }
            }
        }
    }
}
