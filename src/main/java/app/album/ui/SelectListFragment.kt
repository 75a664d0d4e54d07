/*
 * A select-mode media grid: paged items from an activity-scoped SelectViewModel feed a
 * MediaListAdapter, canSelectItem filters picks, and results leave through GalleryLiveData and
 * EventBus. The camera path is onCameraClick, then onRequestPermissionsResult, then possibly a
 * settings screen whose return lands in onActivityResult. That call re-checks permissions and
 * launches MediaUtils.launchCamera, whose path and Uri are kept for the capture result. The
 * configuration fields must be set before onCreate, which builds the sample items and records
 * mediaType and albumItem. State is saved under keys suffixed with the runtime class name, so
 * subclasses keep separate entries.
 */
package app.album.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import adapters.MediaListAdapter
import org.greenrobot.eventbus.EventBus
import belbenor.cutout.backgroundchanger.R
import proxy.generatedCGalleryCallbackProxy
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import app.gallery.data.GalleryLiveData
import app.dialog.MessageDialog
import events.ReloadEvent
import app.events.SelectionEvent
import gallery.fragment.BaseMediaFragment
import gallerylistener.MediaSelectionListener
import app.gallery.media.MediaUtils
import app.gallery.model.Album
import app.gallery.model.MediaItem
import app.gallery.model.NamedItem
import app.gallery.model.VideoItem
import app.theme.CallbackAdapter
import app.ui.media.MediaAdapter
import gallery.simple.viewmodel.SelectAlbumChildrenListCoroutine
import gallery.simple.viewmodel.SelectReloadAllCoroutine
import gallery.simple.viewmodel.SelectViewModel
import java.io.File
import java.util.Collections
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * Media list that lets the user select media items.
 */
open class SelectListFragment : BaseMediaFragment() {
    /**
     * Passed to the loading coroutine as showCameraButton and kept across state saves.
     */
    var containsCameraButton: Boolean = false
    /**
     * Has effect only through isSampleMode, together with mediaType 1 and maxSelectCount 1.
     */
    var containsSample: Boolean = false
    var albumItem: Album? = null
    var mediaType: Int = 0
    /**
     * Copied from mediaType and albumItem at the end of onCreate.
     */
    var savedMediaType: Int = 0
    var savedAlbumItem: Album? = null
    /**
     * Set together with cameraUri from launchCamera's result; the capture branch of
     * onActivityResult runs only when both are non-null.
     */
    private var cameraFilePath: String? = null
    var cameraUri: Uri? = null
    /**
     * A value of 1 makes the grid single-select (see isSingleSelect).
     */
    var maxSelectCount: Int = 9
    /**
     * When false, canSelectItem rejects videos whose longer side is 3840 pixels or more.
     */
    var containsVideo4K: Boolean = true
    /** The length the current time slot asks for: shorter videos can't be picked into it. */
    var videoDuration: Long = 0
    /**
     * Collections.binarySearch in publishCurrentItem needs this list sorted by
     * MediaItem.ITEM_COMPARATOR.
     */
    var mediaItems: List<MediaItem> = emptyList()
    /**
     * Scoped to the activity, so other fragments of the same activity share this view model and
     * its repository.
     */
    private val viewModel3: SelectViewModel by activityViewModels()

    /**
     * Filled only in onCreate, in sample mode, and handed to every children-list load.
     */
    private val sampleItems = ArrayList<NamedItem>()

    /**
     * Example: containsSample true, mediaType 1 and maxSelectCount 1 give true; the same with
     * maxSelectCount 9 gives false.
     */
    open val isSampleMode: Boolean
        get() = containsSample && mediaType == 1 && maxSelectCount == 1

    open val isSingleSelect: Boolean
        get() = maxSelectCount == 1

    /**
     * The observer is tied to viewLifecycleOwner, so paged updates stop when the view is
     * destroyed.
     */
    override fun setupViews() {
        viewModel3.pagedItemsLiveData.observe(viewLifecycleOwner, MediaDataObserver(this))
    }

    override fun createAdapter(): MediaAdapter {
        return MediaListAdapter(
            layoutInflater,
            dragSelectHelper,
            mediaItemListener,
            selectionListener3
        )
    }

    override fun createScaleListener(): ScaleRecyclerView.PinchListener? {
        return null
    }

    override fun getDefaultColumns(): Int {
        return 3
    }

    override fun isSelectMode(): Boolean {
        return true
    }

    override fun isBackPressEnabled(): Boolean {
        return false
    }

    override fun getStartMode(): Int {
        return 1
    }

    /**
     * Checks run in order. A VideoItem whose stamp is below videoDuration is refused silently, so
     * a short 4K clip never shows the toast. With containsVideo4K false, a 3840x2160 video gives
     * max 3840 >= 3840, shows the toast and is refused. Non-video items always pass.
     */
    override fun canSelectItem(mediaItem: MediaItem): Boolean {
        if (mediaItem is VideoItem && mediaItem.stamp < videoDuration) return false
        if (!containsVideo4K && mediaItem is VideoItem) {
            val width = mediaItem.width
            val height = mediaItem.height
            if (max(width, height) >= 3840) {
                Toast.makeText(
                    requireContext(), R.string.video_editor_import_video_failed_content,
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        }

        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // One handler serves two flows, told apart by the request code: a finished capture and a
        // return from the app settings screen.
        when (requestCode) {
            REQUEST_CODE_CAMERA -> {
                if (cameraFilePath != null && cameraUri != null) {
                    val f = File(cameraFilePath!!)
                    val context = context
                    if (context != null) {

                        var shouldDeleteFile = true
                        // The capture is kept only for RESULT_OK with the file on disk;
                        // MediaScannerConnection adds it to the media store and calls back into
                        // MediaScanListener.
                        if (resultCode == Activity.RESULT_OK && f.exists()) {

                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(cameraFilePath),
                                arrayOf("image/jpeg"),
                                MediaScanListener(this)
                            )
                            shouldDeleteFile = false
                        }

                        // On cancel, failure or a missing file, the Uri reserved for the capture
                        // is removed through the ContentResolver.
                        if (shouldDeleteFile) {
                            try {
                                val contentResolver = context.contentResolver
                                contentResolver.delete(cameraUri!!, null, null)
                            } catch (e: SecurityException) {
                                // The unused capture entry could not be removed; nothing else to do.
                            }
                        }
                    }
                }
            }
            // After the user returns from settings, permissions are checked again; the camera
            // opens only if none is still missing, otherwise nothing happens.
            REQUEST_CODE_CAMERA_APP_SETTING -> {
                val context = context
                if (context != null) {
                    val cameraPermissions = CAMERA_PERMISSIONS
                    val permissionsToRequest = ArrayList<String>()
                    for (permission in cameraPermissions) {
                        if (ContextCompat.checkSelfPermission(
                                context,
                                permission
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            permissionsToRequest.add(permission)
                        }
                    }

                    if (permissionsToRequest.size == 0) {
                        val pathUriPair = MediaUtils.launchCamera(this)
                        if (pathUriPair != null) {
                            cameraFilePath = pathUriPair.first
                            cameraUri = pathUriPair.second
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun getMaxSelectCount(): Int = maxSelectCount

    /**
     * Publishes the whole mediaItems list, not only the checked items.
     */
    override fun publishSelectedItems() {
        GalleryLiveData.selectAlbumData.value = mediaItems
    }

    /**
     * Turns an adapter position into an index in mediaItems, since the adapter can hold items that
     * are not MediaItems. A MediaItem is found by binary search. A negative result (not found) or
     * an index at or past mediaItems.size falls back to 0. Example: size 10 and a non-media item
     * at position 12 give 0.
     */
    override fun publishCurrentItem(position: Int) {
        val item = adapter.getItem(position)
        var mediaPosition = position
        if (item is MediaItem) {
            mediaPosition =
                Collections.binarySearch(mediaItems, item, MediaItem.ITEM_COMPARATOR)
        }
        if (mediaPosition < 0 || mediaPosition >= mediaItems.size) {
            mediaPosition = 0
        }

        GalleryLiveData.selectAlbumCount.value = mediaPosition
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Each denied permission is sorted in two ways. If the platform would still show a
        // rationale, it goes to one list. If not, as after "don't ask again", it can only be
        // granted in system settings.
        if (requestCode == REQUEST_CODE_CAMERA_APP_PERMISSION) {
            val activity = activity
            if (activity != null) {
                val rationalePermissions =
                    ArrayList<String>()
                val goToSettingPermissions =
                    ArrayList<String>()
                for (i in grantResults.indices) {
                    val grantResult = grantResults[i]
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                permissions[i]
                            )
                        ) {
                            rationalePermissions.add(permissions[i])
                        } else {
                            goToSettingPermissions.add(permissions[i])
                        }
                    }
                }

                // Any permission that must be granted in settings shows a non-cancelable dialog.
                // Its callback opens this app's details screen with
                // REQUEST_CODE_CAMERA_APP_SETTING, so the return goes to onActivityResult.
                if (goToSettingPermissions.size > 0) {
                    val openSettingRunnable: () -> Unit = {
                        val intent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data =
                            Uri.fromParts("package", activity.packageName, null)
                        startActivityForResult(intent, REQUEST_CODE_CAMERA_APP_SETTING)
                    }

                    val messageDialog1 =
                        MessageDialog(
                            activity,
                            0
                        )
                    messageDialog1.setContent(R.string.permission_need_camera)
                    messageDialog1.setCancelable(false)
                    messageDialog1.listener = CallbackAdapter(openSettingRunnable)
                    messageDialog1.show()
                } else if (rationalePermissions.size == 0) {
                    val pathUriPair = MediaUtils.launchCamera(this)
                    if (pathUriPair != null) {
                        cameraFilePath = pathUriPair.first
                        cameraUri = pathUriPair.second
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = context
        // Sample items are built only in sample mode, with a context and a non-null
        // generatedCGalleryCallbackProxy. The three bundled asset URIs become NamedItem labels.
        if (isSampleMode && context != null) {
            val generatedCGalleryCallbackProxy = generatedCGalleryCallbackProxy
            if (generatedCGalleryCallbackProxy != null) {
                // Fails fast when the proxy carries no callback.
                val cGalleryCallback: Any = generatedCGalleryCallbackProxy.cGalleryCallback
                val path = arrayOf(
                    "file:///android_asset/sample_1.webp",
                    "file:///android_asset/sample_2.webp",
                    "file:///android_asset/sample_3.webp"
                ).map {
                    NamedItem().apply {
                        label = it
                    }
                }.filter {
                    it.label != null
                }

                sampleItems.addAll(path)
            }
        }


        savedMediaType = mediaType
        savedAlbumItem = albumItem
    }

    /**
     * The fields are copied into locals first, so the coroutine works with the values at call
     * time. No load starts while the repository is preloading. viewModelScope keeps the work alive
     * as long as the activity-scoped view model, beyond this fragment's view.
     */
    override fun updateData() {
        val viewModel = viewModel3
        val album = albumItem
        val type = mediaType
        val size = itemSize
        val columns = columnCount
        val showCameraButton = containsCameraButton
        if (!viewModel.repository.isDataPreloading()) {
            viewModel.viewModelScope.launch {
                SelectAlbumChildrenListCoroutine(
                    viewModel,
                    album,
                    type,
                    sampleItems,
                    showCameraButton,
                    size, columns
                ).invokeSuspend()
            }
        }
    }

    /**
     * Rebinds every visible row after the base update. Example: first 6 and last 20 give a range
     * of 15 items starting at 6.
     */
    override fun updatePreloadRange() {
        super.updatePreloadRange()

        val firstVisiblePosition =
            layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        adapter.notifyItemRangeChanged(
            firstVisiblePosition,
            lastVisiblePosition - firstVisiblePosition + 1
        )
    }

    override fun onResumeHook() {}

    /**
     * Keys read back mirror onSaveInstanceState. Example: the media type of SelectListFragment is
     * read under "key-media-typeSelectListFragment". A missing key gives 0, false or null, so
     * maxSelectCount would become 0.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val thisClassName = this.javaClass.simpleName
        maxSelectCount = savedInstanceState.getInt(KEY_MAX_SELECT_COUNT + thisClassName)
        containsVideo4K = savedInstanceState.getBoolean(KEY_CONTAIN_VIDEO_4K + thisClassName)
        albumItem =
            savedInstanceState.getParcelable(KEY_ALBUM_ITEM + thisClassName)
        mediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE + thisClassName)
        containsCameraButton =
            savedInstanceState.getBoolean(KEY_CONTAIN_CAMERA_BUTTON + thisClassName)
        containsSample = savedInstanceState.getBoolean(KEY_CONTAIN_SAMPLE + thisClassName)
    }

    /**
     * Each field written here must be read in restoreState under the same key plus the class-name
     * suffix, or it resets on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val thisClassName = this.javaClass.simpleName
        outState.putInt(KEY_MAX_SELECT_COUNT + thisClassName, maxSelectCount)
        outState.putBoolean(KEY_CONTAIN_VIDEO_4K + thisClassName, containsVideo4K)
        outState.putParcelable(KEY_ALBUM_ITEM + thisClassName, albumItem)
        outState.putInt(KEY_MEDIA_TYPE + thisClassName, mediaType)
        outState.putBoolean(KEY_CONTAIN_CAMERA_BUTTON + thisClassName, containsCameraButton)
        outState.putBoolean(KEY_CONTAIN_SAMPLE + thisClassName, containsSample)
    }

    override fun isEmptyViewEnabled(): Boolean {
        return true
    }

    /**
     * Returns a layout resource, fragment_select_list.
     */
    override val normalTheme: Int
        get() = R.layout.fragment_select_list

    /**
     * Reads adapter and fragment state through the outer instance. It is passed to the adapter in
     * createAdapter.
     */
    val selectionListener3: MediaSelectionListener = object : MediaSelectionListener {
        override fun isSingleSelect(): Boolean {
            return this@SelectListFragment.isSingleSelect
        }

        // Only NamedItem rows are posted as a SelectionEvent; other rows are ignored here.
        override fun onItemSelected(position: Int) {
            val item = adapter.getItem(position)
            if (item is NamedItem) {
                EventBus.getDefault().post(SelectionEvent(item))
            }
        }

        // With every camera permission granted the camera opens at once. Otherwise the whole
        // CAMERA_PERMISSIONS array is requested through the fragment, so the answer reaches this
        // fragment's onRequestPermissionsResult.
        override fun onCameraClick() {
            val context = context
            if (context != null) {
                val cameraPermissions = CAMERA_PERMISSIONS
                val permissionsToRequest = ArrayList<String>()
                for (permission in cameraPermissions) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissionsToRequest.add(permission)
                    }
                }

                if (permissionsToRequest.size == 0) {
                    val pathUriPair = MediaUtils.launchCamera(this@SelectListFragment)
                    if (pathUriPair != null) {
                        cameraFilePath = pathUriPair.first
                        cameraUri = pathUriPair.second
                    }
                }

                if (permissionsToRequest.size != 0) {
                    requestPermissions(
                        CAMERA_PERMISSIONS,
                        REQUEST_CODE_CAMERA_APP_PERMISSION
                    )
                }
            }
        }
    }

    /**
     * The three request codes must stay distinct, because onActivityResult and
     * onRequestPermissionsResult branch on them.
     */
    companion object {
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
        private const val REQUEST_CODE_CAMERA = 22
        private const val REQUEST_CODE_CAMERA_APP_SETTING = 23
        private const val REQUEST_CODE_CAMERA_APP_PERMISSION = 21

        private const val KEY_MAX_SELECT_COUNT = "key-max-select-count"
        private const val KEY_CONTAIN_VIDEO_4K = "key-contain-video-4K"
        private const val KEY_ALBUM_ITEM = "key-album-item"
        private const val KEY_MEDIA_TYPE = "key-media-type"
        private const val KEY_CONTAIN_CAMERA_BUTTON = "key-contain-camera-btn"
        private const val KEY_CONTAIN_SAMPLE = "key-contain-sample"

        /**
         * Reloads the album list from outside the instance; the coroutine is skipped while
         * preloading, but ReloadEvent is posted in every case.
         */
        fun reloadAlbumList(fragment: SelectListFragment) {
            val viewModel = fragment.viewModel3
            if (!viewModel.repository.isDataPreloading()) {
                viewModel.viewModelScope.launch {
                    SelectReloadAllCoroutine(viewModel).invokeSuspend()
                }
            }

            EventBus.getDefault().post(ReloadEvent())
        }
    }
}
