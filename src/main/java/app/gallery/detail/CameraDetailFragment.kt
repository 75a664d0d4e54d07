/*
 * Runs a single-item media detail screen. It shows a toolbar with the item's name and date, and a
 * bottom bar with share, edit, delete and more actions. Videos also get a play button, a mute
 * toggle and a scrollable strip of frame thumbnails that works as a seek bar. onItemSelected fills
 * the title and, for a video with a new uri, rebuilds the strip with an empty thumbnail at each
 * end. Playback progress scrolls the strip so the current time sits at the screen centre, and
 * touch and scroll listeners on the strip turn the offset back into a time and seek the shared
 * PlayerController. isSeeking separates user drags from progress-driven scrolling, and isMuted is
 * loaded in onAttach, applied in setupViews and stored on each toggle.
 */
package app.gallery.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belbenor.cutout.backgroundchanger.R
import app.detail.BaseDetailFragment
import callback.BottomBarCallback
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail
import com.fenvaro.photos.gallery.simple.widget.video.frame.VideoThumbnailView
import app.core.ContextActions
import device.DeviceChecker
import utils.DisplayUtils
import gift.GiftManager
import kotlinx.coroutines.launch
import app.gallery.media.MediaUtils
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import app.prefs.AppPreferences
import app.util3.DateFormatter
import app.util3.StorageDirs
import gallery.simple.viewmodel.MediaViewModel
import gallery.simple.viewmodel.SimpleDetailMarkMediaTrashedCoroutine

// -----------------------
// Small private helpers
// -----------------------

private class TitleUpdateTask(
    private val fragment: CameraDetailFragment,
    private val item: MediaItem
) : Runnable {
    /**
     * Runs from the title view's message queue. dateModified is multiplied by 1000, so it is read
     * as seconds and the formatter receives milliseconds; for example, 1500 becomes 1500000.
     */
    override fun run() {
        fragment.mTitle.text = item.displayName
        val dateMs = item.dateModified * 1000L
        fragment.subtitleView.text = DateFormatter.formatTimestamp(dateMs, true)
    }
}

private class DelayedActionTask(
    private val action: Int,
    private val fragment: CameraDetailFragment
) : Runnable {
    /**
     * Only action 0 does anything: it shows the play button as not selected and marks playback
     * paused. Any other action value returns at once.
     */
    override fun run() {
        if (action != 0) return
        val f = fragment
        f.mPlayBtn.isSelected = false
        f.isPaused = true
    }
}

private class ItemUpdateListener(
    private val fragment: CameraDetailFragment
) : callback.ItemUpdateListener {
    /**
     * Copies the new path and display name onto the item now shown, but only when the media ids
     * match, so a result for another item leaves the current one untouched.
     */
    override fun onItemUpdated(result: MediaItem) {
        val current = fragment.currentItem
        if (current != null && current.mediaId == result.mediaId) {
            current.path = result.path
            current.displayName = result.displayName
        }
    }
}

private class BackClickListener(
    private val fragment: CameraDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Because CameraDetailFragment's override returns false, a navigation click on that
        // fragment always leads to dismiss.
        if (!fragment.isDismissEnabled()) {
            fragment.dismiss()
        }
    }
}

private class DispatchClickListener(
    private val action: Int,
    private val fragment: CameraDetailFragment
) : View.OnClickListener {
    /**
     * Toggles playback for videos only, and ignores a null or non-video item. The new selected
     * state means playing, so isPaused is set to its opposite. When starting, the resume point
     * comes from getPlayPosition, which is 0 if the shared player is on another video.
     */
    override fun onClick(v: View) {
        if (action != 0) return
        val f = fragment
        val item = f.currentItem
        if (item != null) {
            if (item is VideoItem) {
                val isSelected = !f.mPlayBtn.isSelected
                f.mPlayBtn.setSelected(isSelected)
                f.isPaused = !isSelected
                if (isSelected) {
                    f.playMedia(f.getPlayPosition(item.getUri()))
                } else {
                    f.pauseMedia()
                }
            }
        }
    }
}

private class ThumbnailSizeListener(
    private val fragment: CameraDetailFragment
) : VideoThumbnailView.ItemWidthChangeListener {
    /**
     * Pads each side of the strip by half of the screen width minus one item width, so the first
     * and last thumbnails can reach the screen centre. For example, a 1080 px screen with 120 px
     * items gives 480 px on both sides. mHalfScreenWidth keeps the same half so the seek maths can
     * subtract it.
     */
    override fun onItemWidthChanged(height: Int, width: Int) {
        val dm = fragment.resources.displayMetrics
        val availableWidth = dm.widthPixels - width
        fragment.mVideoThumbView.mHalfScreenWidth = availableWidth / 2
        fragment.mVideoThumbView.setPadding(availableWidth / 2, 0, availableWidth / 2, 0)
    }
}

private class VideoTimeTouchListener(
    private val fragment: CameraDetailFragment
) : View.OnTouchListener {
    /**
     * DOWN marks a drag so VideoScrollListener seeks while the strip scrolls. MOVE and UP compute
     * a seek target from the first visible child and then clear isSeeking. Returning false leaves
     * the touch to the RecyclerView, so it still scrolls.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                fragment.isSeeking = true
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val thumbView = fragment.mVideoThumbView
                val layoutManager = thumbView.layoutManager as LinearLayoutManager
                val firstPos = layoutManager.findFirstVisibleItemPosition()
                val childAt = layoutManager.findViewByPosition(firstPos)
                if (childAt != null) {
                    val startPos = thumbView.getChildAdapterPosition(childAt)
                    // offset is how far the first visible child's left edge has scrolled past the
                    // start. leftMod is that offset within one item, and selectedPos is the item
                    // index once the half-screen padding is removed.
                    val offset = -childAt.left.toFloat()
                    val leftMod = offset % thumbView.mItemWidth
                    val withHalfMod = offset - thumbView.mHalfScreenWidth
                    val selectedPos = (withHalfMod / thumbView.mItemWidth).toInt()
                    val remainder = withHalfMod % thumbView.mItemWidth

                    // If the first visible position is below selectedPos, the target is
                    // selectedPos. If they are equal, a remainder of at least leftMod moves one
                    // further. Otherwise the target stays 0. For example, item 120, half width 480
                    // and offset 700 give leftMod 100, selectedPos 1 and remainder 100, so
                    // startPos 1 targets index 2.
                    var targetIndex = 0
                    if (startPos < selectedPos) {
                        targetIndex = selectedPos
                    } else if (startPos == selectedPos) {
                        if (remainder >= leftMod) {
                            targetIndex = selectedPos + 1
                        } else {
                            targetIndex = selectedPos
                        }
                    }

                    val thumbnails = thumbView.thumbnails
                    var duration = 0L
                    // The index counts the empty padding entries at both ends. An out-of-range
                    // index falls back to the last entry, which holds the full duration, and an
                    // empty list seeks to 0.
                    if (targetIndex in thumbnails.indices) {
                        duration = thumbnails[targetIndex].positionMs
                    } else if (thumbnails.isNotEmpty()) {
                        duration = thumbnails[thumbnails.size - 1].positionMs
                    }

                    val ctx = fragment.requireContext()
                    // No seek happens when the shared player has no controller for the strip's
                    // uri.
                    val controller = PlayerController.holder.getInstance(ctx)
                        .getController(thumbView.videoUri)
                    if (controller != null) {
                        controller.seekTo(duration)
                    }
                }
                fragment.isSeeking = false
            }
        }
        return false
    }
}

private class VideoScrollListener(
    private val fragment: CameraDetailFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only user drags seek; scrolls driven by onPlaybackProgress are ignored.
        if (!fragment.isSeeking) return
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val firstView = layoutManager.findViewByPosition(firstPosition)
        if (firstView != null) {
            val thumbView = fragment.mVideoThumbView
            val childPosition = recyclerView.getChildAdapterPosition(firstView)
            val scrollOffset = -firstView.left.toFloat()
            val currentTime: Long
            // Inside the leading padding, offsetPastHalf is zero or negative, so the ratio is 0
            // and the time is 0.
            if (scrollOffset <= thumbView.mHalfScreenWidth) {
                val offsetPastHalf = scrollOffset - thumbView.mHalfScreenWidth
                val ratio = if (offsetPastHalf <= 0.0f) 0.0f else offsetPastHalf / fragment.totalThumbWidth
                val duration = fragment.videoDuration.toFloat() * ratio
                currentTime = 0L + duration.toLong()
            } else {
                val offsetPastHalf = scrollOffset - thumbView.mHalfScreenWidth

                // Past the padding, the time is the child's start (adapter position times item
                // width, as a share of totalThumbWidth) plus the part of the offset inside one
                // item. For example, item 120, totalThumbWidth 2400, duration 40000 ms,
                // childPosition 3 and offset 540 give 1000 + 6000 = 7000 ms.
                val localOffset = (((offsetPastHalf % thumbView.mItemWidth) / fragment.totalThumbWidth.toFloat()) * fragment.videoDuration.toFloat()).toLong()
                val baseTimestamp = (((thumbView.mItemWidth * childPosition).toFloat() / fragment.totalThumbWidth.toFloat()) * fragment.videoDuration.toFloat()).toLong()
                currentTime = 0L + localOffset + baseTimestamp
            }

            val ctx = fragment.requireContext()
            val controller = PlayerController.holder.getInstance(ctx).getController(thumbView.videoUri)
            if (controller != null) {
                controller.seekTo(currentTime)
            }
        }
    }
}

private class MuteClickListener(
    private val fragment: CameraDetailFragment,
    private val controller: PlayerController
) : View.OnClickListener {
    /**
     * Flips isMuted, applies it to the shared controller and stores it under the key onAttach
     * reads. The button is selected when sound is on.
     */
    override fun onClick(v: View) {
        val f = fragment
        f.isMuted = !f.isMuted
        controller.setMuted(f.isMuted)
        val prefs = f.appPreferences
        if (prefs != null) {
            prefs.preferences.edit().putBoolean("key-video-play-mute", f.isMuted).apply()
        }
        f.mMuteBtn.isSelected = !f.isMuted
    }
}

/**
 * Supplies the base fragment with its toolbar, bottom bar and layout, and handles its selection,
 * playback and audio-focus callbacks to keep the video controls in step.
 */
class CameraDetailFragment : BaseDetailFragment() {

    lateinit var mToolbar: Toolbar
    lateinit var mTitle: TextView
    lateinit var subtitleView: TextView
    lateinit var mBottomControlBar: DetailBottomControlBar
    lateinit var mPlayBtn: AppCompatImageView

    lateinit var mVideoProgressLayout: ViewGroup
    lateinit var mVideoTotalTimeView: TextView
    lateinit var mVideoCurrentTimeView: TextView
    lateinit var mVideoThumbView: VideoThumbnailView
    lateinit var videoTimeLayout: View
    lateinit var mMuteBtn: AppCompatImageView

    /**
     * onAttach sets this from preferences, defaulting to true, before setupViews reads it.
     */
    var isMuted: Boolean = false
    /**
     * The selected video's length in ms, taken from VideoItem.stamp. It labels the total time and
     * maps strip offsets to times.
     */
    var videoDuration: Long = 0L
    /**
     * True from a DOWN on the strip until the next MOVE or UP; it gates VideoScrollListener.
     */
    var isSeeking: Boolean = false
    /**
     * mItemWidth times the real thumbnail count, not counting the two padding entries. This is the
     * pixel span that maps onto videoDuration.
     */
    var totalThumbWidth: Int = 0
    /**
     * Set when playback stops, focus is lost or a new item is selected; cleared when play starts
     * or audio focus is gained.
     */
    var isPaused: Boolean = false
    /**
     * Cleared on each selection and set on each full-screen change.
     */
    var isPendingLoad: Boolean = false
    var appPreferences: AppPreferences? = null

    /**
     * The base fragment receives the toolbar as its content view and the bottom bar as its
     * overlay.
     */
    override fun getContentView(): ViewGroup = mToolbar

    override fun getOverlayContainer(): ViewGroup = mBottomControlBar

    override fun getLayoutId(): Int = R.layout.fragment_detail_camera_simple

    override fun isDismissEnabled(): Boolean = false

    /**
     * The gift menu item is wired only when the device check passes, GiftManager has items and an
     * activity is attached. Its visibility then follows DisplayUtils.isGiftEnabled.
     */
    override fun setupViews(view: View) {
        mToolbar = view.findViewById(R.id.camera_simple_detail_toolbar)
        mToolbar.setNavigationOnClickListener(BackClickListener(this))

        if (DeviceChecker.isSupported(mToolbar.context)) {
            val giftItems = GiftManager.giftItems
            if (!giftItems.isNullOrEmpty()) {
                activity?.let { activity ->
                    val giftItem = mToolbar.menu.findItem(R.id.ml_menu_gift)
                    // The action view must be a GiftSwitchView; otherwise the cast throws.
                    val giftSwitch = (giftItem.actionView as GiftSwitchView).also {
                        lifecycle.addObserver(it)
                    }
                    GiftManager.bindGiftMenuItem(activity, giftItem, giftSwitch)
                    val supported = DisplayUtils.isGiftEnabled()
                    giftItem.setVisible(supported)
                }
            }
        }

        mTitle = view.findViewById(R.id.tv_title)
        subtitleView = view.findViewById(R.id.tv_subtitle)
        mBottomControlBar = view.findViewById(R.id.camera_simple_detail_bottom_bar)
        // controlCallback is initialised during construction, so it is already set when setupViews
        // runs.
        mBottomControlBar.mCallback = controlCallback
        mPlayBtn = view.findViewById(R.id.camera_simple_detail_play_btn)
        mPlayBtn.setOnClickListener(DispatchClickListener(0, this))
        mVideoProgressLayout = view.findViewById(R.id.video_progress_layout)
        mVideoTotalTimeView = view.findViewById(R.id.video_progress_total_time)
        mVideoCurrentTimeView = view.findViewById(R.id.video_progress_current_time)
        mVideoThumbView = view.findViewById(R.id.video_thumb_list)
        videoTimeLayout = view.findViewById(R.id.video_time_layout)

        // Thumbnail strip: item width, touch seeking and scroll seeking
        val thumbView = mVideoThumbView
        thumbView.mItemWidthChangeListener = ThumbnailSizeListener(this)
        thumbView.setOnTouchListener(VideoTimeTouchListener(this))
        thumbView.addOnScrollListener(VideoScrollListener(this))

        mMuteBtn = view.findViewById(R.id.cgallery_detail_video_mute)
        // Selected means sound on, the inverse of isMuted, matching MuteClickListener.
        mMuteBtn.setSelected(!isMuted)
        val controller = PlayerController.holder.getInstance(mMuteBtn.context)
        controller.setMuted(isMuted)
        mMuteBtn.setOnClickListener(MuteClickListener(this, controller))
    }

    /**
     * Resets the pause state and shows video controls only for videos outside full screen. A video
     * whose uri equals the strip's current one keeps its thumbnails, and any other uri rebuilds
     * them.
     */
    override fun onItemSelected(item: MediaItem?) {
        isPaused = true
        isPendingLoad = false

        if (item != null) {
            mTitle.post(TitleUpdateTask(this, item))

            val isVideo = item is VideoItem
            if (isVideo && !fullScreen) {
                mPlayBtn.visibility = View.VISIBLE
                mVideoProgressLayout.visibility = View.VISIBLE
            } else {
                mPlayBtn.visibility = View.GONE
                mVideoProgressLayout.visibility = View.GONE
            }

            if (isVideo) {
                videoDuration = (item as VideoItem).stamp
                mPlayBtn.setSelected(false)
                mVideoTotalTimeView.text = DateFormatter.formatDuration(videoDuration)
                mVideoCurrentTimeView.text = DateFormatter.formatDuration(0L)

                // One thumbnail per two seconds of video, capped at 20 and at least 1. For
                // example, 90 s gives 45 and is capped to 20, 9 s gives 4, and under 2 s gives 1.
                val halfDurationSec = (videoDuration / 1000L) / 2L
                val count = when {
                    halfDurationSec >= 20L -> 20
                    halfDurationSec > 0L -> halfDurationSec.toInt()
                    else -> 1
                }

                // Uses mItemWidth as it stands at selection time.
                totalThumbWidth = mVideoThumbView.mItemWidth * count
                val uri = item.getUri()
                if (uri != null) {
                    val thumbView = mVideoThumbView
                    val durationMs = videoDuration
                    val newUri = uri.toString()
                    val oldUri = thumbView.videoUri
                    // Compares string forms, so a null old uri counts as different.
                    if (!TextUtils.equals(newUri, oldUri?.toString())) {
                        thumbView.videoUri = uri
                        thumbView.position = count
                        thumbView.thumbnails.clear()

                        var i = 0
                        // Thumbnail i sits at i/count of the duration; for example, count 4 over
                        // 8000 ms gives 0, 2000, 4000 and 6000.
                        while (i < count) {
                            thumbView.thumbnails.add(
                                Thumbnail(
                                    uri,
                                    (durationMs * (i * 1.0f / count)).toLong() + 0L,
                                )
                            )
                            i++
                        }

                        // Empty-uri entries pad both ends, so real frames start at index 1 and the
                        // last entry holds the full duration.
                        thumbView.thumbnails.add(0, Thumbnail(Uri.EMPTY, 0L))
                        thumbView.thumbnails.add(Thumbnail(Uri.EMPTY, durationMs))

                        val adapter = thumbView.adapter
                        if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /** Leaves the viewer, as the back key does. */
    fun dismiss() {
        activity?.onBackPressed()
    }

    /** Where the shared player stands in uri's video, in ms; 0 when it holds another video. */
    fun getPlayPosition(uri: Uri?): Long {
        val controller = PlayerController.holder.getInstance(requireContext()).getController(uri)
        // An inactive controller also yields 0.
        return if (controller != null && controller.isActive()) controller.mMediaPlayer.currentPosition.toLong() else 0L
    }

    /** Plays the current page's video from position (ms). */
    fun playMedia(position: Long) {
        // Does nothing without a current page. A position of 0 skips the seek and leaves the
        // player where it is.
        val page = getCurrentFragment() ?: return
        if (position > 0L) PlayerController.holder.getInstance(requireContext()).seekTo(position)
        page.playVideo()
    }

    fun pauseMedia() {
        // Without a current page nothing is paused.
        getCurrentFragment()?.pauseVideo()
    }

    /**
     * Acts only on RESULT_OK (-1) while an item is shown. Request 2 marks the item trashed under
     * scoped storage, and request 3 renames it with the name and path RenameAction stored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == -1) {
            val item = currentItem
            if (item != null) {
                when (requestCode) {
                    2 -> {
                        if (StorageDirs.isScopedStorage()) {
                            val uris = arrayListOf(item)
                            // Runs on the view model's scope, which is tied to the view model
                            // rather than to this fragment's view.
                            viewModel.viewModelScope.launch {
                                SimpleDetailMarkMediaTrashedCoroutine(viewModel, uris).invokeSuspend()
                            }
                        }
                    }
                    3 -> {
                        viewModel.renameItem(
                            item,
                            mNewItemName,
                            mNewItemPath,
                            renameCallback,
                        )
                    }
                }
            }
        }
    }

    override fun onAudioFocusGained() {
        mPlayBtn.setSelected(true)
        isPaused = false
    }

    /**
     * Besides marking paused, resets the time label and scrolls the strip back to its start.
     */
    override fun onAudioFocusLost() {
        isPaused = true
        mPlayBtn.setSelected(false)
        mVideoCurrentTimeView.text = DateFormatter.formatDuration(0L)
        mVideoThumbView.scrollToPosition(0)
    }

    /**
     * Scrolls the strip so the current time sits under the screen centre. For example,
     * totalThumbWidth 2400, half width 480, item 120 and 10000 of 40000 ms give distance 600, 120
     * px past half, position 2 and offset 0. The +1 skips the padding entry at index 0.
     */
    override fun onPlaybackProgress(currentTime: Long, totalTime: Long) {
        mVideoCurrentTimeView.text = DateFormatter.formatDuration(currentTime)
        val layoutManager = mVideoThumbView.layoutManager as LinearLayoutManager

        val scrollDistance = totalThumbWidth * (currentTime * 1.0f / totalTime)
        var scrollOffset: Float
        val position: Int
        if (scrollDistance <= mVideoThumbView.mHalfScreenWidth) {
            position = 0
            scrollOffset = scrollDistance
        } else {
            val pixelsToScroll = scrollDistance - mVideoThumbView.mHalfScreenWidth
            position = (pixelsToScroll / mVideoThumbView.mItemWidth).toInt() + 1
            scrollOffset = pixelsToScroll % mVideoThumbView.mItemWidth
        }
        // The negative offset shifts that item left by scrollOffset pixels.
        layoutManager.scrollToPositionWithOffset(position, -scrollOffset.toInt())
    }

    override fun onPlaybackResumed() {
        mVideoTotalTimeView.text = DateFormatter.formatDuration(videoDuration)
    }

    override fun onPauseMedia() {
        mPlayBtn.setSelected(false)
        isPaused = true
    }

    override fun updateFullScreenUi(isFullScreen: Boolean) {
        super.updateFullScreenUi(isFullScreen)
        isPendingLoad = true
        val item = currentItem
        if (item != null && item is VideoItem) {
            // GONE (8) in full screen, VISIBLE (0) otherwise, and applied only when the current
            // item is a video.
            val visibility = if (isFullScreen) 8 else 0
            mPlayBtn.visibility = visibility
            mVideoProgressLayout.visibility = visibility
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val prefs = AppPreferences(context)
        appPreferences = prefs
        // Defaults to muted when nothing is stored.
        isMuted = prefs.preferences.getBoolean("key-video-play-mute", true)
    }

    /**
     * Bottom bar actions on the current item. Each returns without acting when there is no
     * context, activity or item.
     */
    private val controlCallback = object : BottomBarCallback {
        override fun onMoreClick(view: View) {
            val activity = activity
            if (activity != null) {
                val wrapper = MediaUtils.createPopupThemeWrapper(activity)
                val popup = PopupMenu(wrapper, view)
                popup.menuInflater.inflate(R.menu.menu_camera_simple_detail_more, popup.menu)
                popup.setOnMenuItemClickListener(moreMenuHandler)
                popup.show()
            }
        }

        override fun onDeleteClick() {
            val context = context ?: return
            // After confirmation, scoped storage asks for deletion through
            // MediaUtils.requestDeleteMedia with this fragment; otherwise the view model deletes
            // directly.
            ContextActions.confirmDelete(context) { _ ->
                val item = currentItem
                if (item != null) {
                    val uris = arrayListOf(item)
                    if (StorageDirs.isScopedStorage()) {
                        MediaUtils.requestDeleteMedia(this@CameraDetailFragment, uris)
                    } else {
                        viewModel.deleteItems(uris)
                    }
                }
            }
        }

        override fun onEditClick() {
            val item = currentItem
            if (item != null) {
                MediaUtils.openSolsaRex(this@CameraDetailFragment, item, -1)
            }
        }

        override fun onShareClick() {
            val context = context ?: return
            val item = currentItem ?: return
            // Shares the item's provider uri for this context, with its mime type.
            MediaUtils.shareImage(this@CameraDetailFragment, item.getProviderUri(context), item.mimeType)
        }
    }

    private val moreMenuHandler = MenuItemClickListener(this)

    /**
     * Scoped to the host activity, so its other fragments get the same MediaViewModel.
     */
    val viewModel: MediaViewModel by activityViewModels()

    /**
     * Given to renameItem so a finished rename updates the shown item.
     */
    val renameCallback: callback.ItemUpdateListener = ItemUpdateListener(this)

    /**
     * Set by RenameAction before a scoped-storage write request, and read in onActivityResult for
     * request 3.
     */
    lateinit var mNewItemName: String

    lateinit var mNewItemPath: String
}
