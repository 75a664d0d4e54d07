/*
 * Shows one gallery item on a detail page: an image in a zoomable tile view or a video in a
 * player, with a Glide-loaded thumbnail in mImageView underneath. The thumbnail shows until the
 * full image or the first video frame is ready, and comes back whenever playback pauses or a
 * swipe-to-dismiss flings. The DismissFrameLayout root asks dismissLayoutListener about drag
 * limits, and that listener passes each call on to dismissCallback after adjusting zoom,
 * visibility and playback here. Player, image and event-bus callbacks report state to
 * detailCallback, and pausedForDismiss and pausedByActivity remember who paused a video so that
 * only that path resumes it.
 */
package app.detail

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.detail.callback.DetailCallback
import app.detail.eventbus.EventBusRegistry
import app.events.DetailPauseEvent
import app.events.DetailRestartEvent
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.image.ImageSource
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailItemFragment : Fragment(),
    View.OnClickListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnCompletionListener,
    GalleryVideoView.LayoutChangedListener {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Set in onCreateView; onClick reads its gesture state.
     */
    lateinit var mDismissFrameLayout: DismissFrameLayout
    /**
     * Read from the "mediaItem" argument in onCreate, so it must be in the arguments before
     * onCreate runs; its runtime type picks which views are set up.
     */
    var mediaItem: MediaItem? = null
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var imageReady = false
    @JvmField
    var detailCallback: DetailCallback? = null
    var dismissCallback: DismissFrameLayout.DismissListener? = null
    /**
     * Only assigned for an ImageItem, so every use is behind an `is ImageItem` check; reading it
     * for a video would throw because it is lateinit.
     */
    lateinit var mScaleImageView: SubsamplingScaleImageView
    @JvmField
    var videoView: GalleryVideoView? = null
    lateinit var mImageView: ImageView
    @JvmField
    var pausedForDismiss = false
    /**
     * Set only when onActivityPause paused a playing video; onActivityRestart clears it and
     * schedules the resume.
     */
    var pausedByActivity = false
    /**
     * Read and cleared in onPrepared, so it triggers at most one delayed start per preparation.
     */
    var startOnPrepared = false
    @JvmField
    var dismissing = false

    val dismissLayoutListener = object : DismissFrameLayout.DismissListener {
        override fun onRestore() {
            dismissCallback?.onRestore()
            if (mediaItem is ImageItem) {
                mScaleImageView.setZoomEnabled(true)
                mScaleImageView.setQuickScaleEnabled(true)
            }
        }

        // Querying the threshold also turns off zoom and quick-scale on images so the drag does
        // not also pan or zoom; onRestore turns them back on. With no dismissCallback the
        // threshold is 0.
        override fun getThreshold(): Float {
            if (mediaItem is ImageItem) {
                mScaleImageView.setZoomEnabled(false)
                mScaleImageView.setQuickScaleEnabled(false)
            }
            return dismissCallback?.getThreshold() ?: 0.0f
        }

        override fun canDismiss(): Boolean {
            return dismissCallback?.canDismiss() == true
        }

        override fun onDrag(distance: Float) {
            dismissCallback?.onDrag(distance)
        }

        // Hands the view back to the thumbnail, which carries the transition name, and hides the
        // full image or the video.
        override fun onFling(distance: Float) {
            dismissCallback?.onFling(distance)
            dismissing = true
            mImageView.visibility = View.VISIBLE
            if (mediaItem is ImageItem) {
                mScaleImageView.visibility = View.GONE
            } else if (mediaItem is VideoItem) {
                videoView?.visibility = View.GONE
                videoView?.apply {
                    if (playerController.isPlaying()) {
                        pause()
                        pausedForDismiss = true
                        detailCallback?.onVideoPaused()
                    }
                }
            }
        }

        override fun isAtTop(): Boolean {
            // An image counts as at top only when not zoomed in: with scale 2.0 and minScale 1.0
            // this gives false, so the drag stays with the image.
            var isAtTop = dismissCallback?.isAtTop() == true
            if (isAtTop) {
                if (mediaItem is ImageItem) {
                    isAtTop =
                        !(mScaleImageView.scale > mScaleImageView.minScale())
                }
            }
            return isAtTop
        }

        override fun isAtBottom(): Boolean {
            return dismissCallback?.isAtBottom() == true
        }

        override fun onCancel() {
            dismissCallback?.onCancel()
            dismissing = false
            // If the full image failed (imageReady true) the thumbnail stays, since the scale view
            // has nothing to show.
            if (mediaItem is ImageItem && !imageReady) {
                mScaleImageView.visibility = View.VISIBLE
                mImageView.visibility = View.GONE
            } else if (mediaItem is VideoItem && pausedForDismiss) {
                pausedForDismiss = false
                videoView?.start()
                setVideoVisible(true)
                mImageView.visibility = View.GONE
                detailCallback?.onVideoStopped()
                mImageView.visibility = View.GONE
            }
        }

        override fun onDismiss() {
            dismissCallback?.onDismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave mediaItem null, and no item-specific views are set up.
        arguments?.apply {
            mediaItem = getParcelable("mediaItem")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_detail_item,
            container,
            false
        ).apply {
            mDismissFrameLayout = findViewById(R.id.detail_item_layout)
            when (mediaItem) {
                is ImageItem -> {
                    mScaleImageView = findViewById(R.id.iv_pager_image)
                    mScaleImageView.apply {
                        // The scale view is set up here, before onViewCreated calls setImage on
                        // it.
                        setOrientation(-1)
                        setMinimumTileDpi(160)
                        setMinimumDpi(80)
                        setDoubleTapZoomScale(1.5f)
                        setOnImageEventListener(
                            ImageEventListener(
                                this@DetailItemFragment
                            )
                        )
                        setOnDoubleTapClickListener(
                            DoubleTapClickListener(this@DetailItemFragment)
                        )
                        setOnClickListener(this@DetailItemFragment)
                    }
                }

                is VideoItem -> {
                    videoView = findViewById(R.id.cgallery_detail_video)
                }
            }
            mImageView = findViewById(R.id.iv_image)
            mImageView.setOnClickListener(this@DetailItemFragment)
            findViewById<View>(R.id.full_screen_view).setOnClickListener(this@DetailItemFragment)
            // The tag is the raw mediaId, which DetailSharedElementCallback uses to find this page
            // with findViewWithTag; the transition name is its string form.
            mediaItem?.let {
                tag = it.mediaId
                mImageView.apply {
                    transitionName = it.mediaId.toString()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast needs the inflated layout's root to be a DismissFrameLayout, otherwise it
        // throws ClassCastException.
        val layout = view as DismissFrameLayout
        layout.dismissListener = dismissLayoutListener
        mediaItem?.let { item ->
            item.getUri()?.let { uri ->
                val listener = ImageLoadListener(
                    this@DetailItemFragment,
                    item
                )
                val placeholder = ContextCompat.getDrawable(
                    layout.context,
                    R.drawable.ic_photo_default
                )
                // The signature ties the cached thumbnail to this item's descriptor, and the
                // listener reports both success and failure to detailCallback.
                Glide.with(
                    this@DetailItemFragment
                )
                    .asDrawable()
                    .load(uri)
                    .dontAnimate()
                    .placeholder(placeholder)
                    .signature(item.toDescriptor())
                    .listener(listener)
                    // thumbnail scale follows the gallery's layout mode
                    .sizeMultiplier(
                        when (detailCallback?.getLayoutMode()) {
                            // sizeMultiplier scales the target's size, so mode 0 loads the
                            // thumbnail at half the size of mImageView; a null or unlisted mode
                            // uses 0.8.
                            0 -> 0.5f
                            1 -> 0.8f
                            2 -> 1f
                            else -> 0.8f
                        }
                    )
                    .into(mImageView)
                when (mediaItem) {
                    is ImageItem -> {
                        // The thumbnail and the full image load at the same time;
                        // ImageEventListener hides the thumbnail once the full image is loaded.
                        mScaleImageView.setImage(ImageSource(uri))
                    }

                    is VideoItem -> {
                        videoView?.visibility = View.VISIBLE
                        mImageView.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Paired with the unregister in onDestroyView, so bus events only reach a fragment whose
        // view exists.
        EventBusRegistry.register(this)
    }

    override fun onClick(v: View) {
        // Only gesture state 0 counts as a tap; any other state settles the dismiss layout
        // instead.
        if (mDismissFrameLayout.gestureHelper.state == 0) {
            detailCallback?.onTap()
        } else mDismissFrameLayout.settle()
    }

    override fun onLayoutChanged(width: Int, height: Int) {
        detailCallback?.onImageReady()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        if (startOnPrepared) {
            startOnPrepared = false
            videoView?.postDelayed(
                PlaybackRunnable(this),
                1000
            )
        }

        // A fragment that is not resumed stays silent, so only the visible page reports its video
        // as started.
        if (isResumed) {
            detailCallback?.onVideoStarted()
            mp?.apply {
                detailCallback?.onImageReady()
            }
        }
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return when (what) {
            // Only the first-rendered-frame notice is handled and reported as consumed; all other
            // info codes return false.
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                mainHandler.post(VisibilityTask(0, this))
                true
            }
            else -> false
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        detailCallback?.onVideoCompleted()
        videoView?.setVolume(0f)
        // The screen is released only when there is a callback and onVideoReset returns a non-null
        // value.
        detailCallback?.onVideoReset()?.apply {
            videoView?.keepScreenOn = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusRegistry.unregister(this)
        mediaItem?.apply {
            if (this is ImageItem) {
                // Resets the scale view and drops its paints when the view goes away; an image
                // page needs all of these set up again if its view is rebuilt.
                mScaleImageView.reset(true)
                mScaleImageView.apply {
                    bitmapPaint = null
                    debugTextPaint = null
                    debugLinePaint = null
                    tileBgPaint = null
                }
            }
        }
    }

    /**
     * The isPlaying checks in this method and playVideo keep repeat calls from pausing or starting
     * twice.
     */
    fun pauseVideo() {
        videoView?.apply {
            if (playerController.isPlaying()) {
                pause()
            }
        }
    }

    fun playVideo() {
        videoView?.apply {
            if (!playerController.isPlaying()) {
                start()
                setVideoVisible(true)
                mImageView.visibility = View.GONE
                // Reports onVideoStopped after starting, the same as the resume in onCancel.
                detailCallback?.onVideoStopped()
            }
        }
    }

    fun setVideoVisible(visible: Boolean) {
        videoView?.apply {
            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityPause(event: DetailPauseEvent) {
        mediaItem?.apply {
            if (this is VideoItem) {
                videoView?.apply {
                    if (!playerController.isPlaying()) {
                        // Leaves only the videoView block, so a video that was not playing is left
                        // alone and pausedByActivity stays false.
                        return@apply
                    }
                    pausedByActivity = true
                    pause()
                    detailCallback?.onVideoPaused()
                    setVideoVisible(false)
                    mImageView.visibility = View.VISIBLE
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityRestart(event: DetailRestartEvent) {
        mediaItem?.apply {
            if (this is VideoItem) {
                // Only a video this bus path paused is resumed, 1000 ms later on the video view;
                // otherwise the thumbnail is shown.
                if (pausedByActivity) {
                    pausedByActivity = false
                    videoView?.apply {
                        postDelayed(DelayedUiAction(
                            0, this@DetailItemFragment), 1000)
                    }
                } else {
                    mImageView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The player listeners are set again on each resume, so video callbacks depend on the fragment
     * having resumed at least once.
     */
    override fun onResume() {
        super.onResume()
        mediaItem?.apply {
            if (this is VideoItem) {
                videoView?.apply {
                    setOnClickListener(this@DetailItemFragment)
                    setOnPreparedListener(this@DetailItemFragment)
                    setOnCompletionListener(this@DetailItemFragment)
                    setOnInfoListener(this@DetailItemFragment)
                    setOnProgressListener(
                        VideoProgressListener(this@DetailItemFragment)
                    )
                    mLayoutChangedListener = this@DetailItemFragment
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mediaItem?.apply {
            if (this is VideoItem) {
                // Pauses without setting pausedByActivity, so a lifecycle pause is not resumed by
                // onActivityRestart.
                videoView?.pause()
                mImageView.visibility = View.VISIBLE
                detailCallback?.onVideoPaused()
            }
        }
    }
}
