/*
 * Shows a pager of media items with a toolbar for picking them, either in single-pick mode
 * (maxSelectCount 1) or in multi-pick mode. Clicks on the check button either post the current
 * item and finish the activity, or toggle the item in selectedItems against a limit, post a
 * MediaItemEntry and refresh the check state and the title. Callbacks from the base class for
 * dismiss, full screen, audio focus and page change show or hide the toolbar and the play button.
 * onCreate reads saved state and arguments and registers with EventBusRegistry, and onDestroy
 * unregisters. setupViews must assign the lateinit views before any of those callbacks touch them,
 * and it also pads the layout by the status bar height.
 */
package app.detail

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.MediaItemEntry
import app.events.SelectMinVideoDurationChangedEvent
import app.gallery.data.GalleryLiveData
import app.gallery.media.MediaUtils
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.detail.eventbus.EventBusRegistry
import belbenor.cutout.backgroundchanger.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailSelectFragment : BaseDetailFragment(), View.OnClickListener {
    /**
     * Changed only by check-button clicks in this class; contains and remove rely on MediaItem
     * equality.
     */
    val selectedItems = ArrayList<MediaItem>()
    /**
     * A value of 1 selects single-pick mode and -1 turns off the limit check in onClick; it is
     * restored from saved state in onCreate.
     */
    var maxSelectCount = DEFAULT_SELECT_MODE
    private lateinit var titleView: TextView
    private lateinit var checkButton: ImageView
    private lateinit var playButton: AppCompatImageView
    private var contentLayout: ViewGroup? = null
    private lateinit var topBar: ViewGroup
    private lateinit var topView: ViewGroup
    private lateinit var toolbarTopView: View
    /**
     * Set from the "key-full-screen" argument and separate from the base class's fullScreen; it
     * decides whether contentLayout exists and gets offset below the status bar.
     */
    private var fullScreen2 = false
    /**
     * Videos whose stamp is below this hide the check button unless they are already selected;
     * arguments set it first and later events overwrite it.
     */
    private var minVideoDuration: Long = 0

    /**
     * Cleared after a restore from saved state, so shared-element support is reported only on a
     * fresh creation.
     */
    private var sharedElementEnabled = true
    override fun supportsSharedElement(): Boolean {
        return sharedElementEnabled
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_select
    }

    /**
     * Skipped in full screen, because the bars are then already hidden by the full-screen path.
     */
    override fun onDismissProgress() {
        if (!fullScreen) {
            topBar.visibility = View.GONE
            playButton.visibility = View.GONE
        }
    }

    override fun onDismissCancelled() {
        if (!fullScreen) {
            topBar.visibility = View.VISIBLE
            playButton.visibility = if (currentItem is VideoItem) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * When fullScreen2 is set, the play button stays hidden whatever the fullscreen flag is, and
     * only contentLayout follows that flag.
     */
    override fun updateFullScreenUi(fullscreen: Boolean) {
        super.updateFullScreenUi(fullscreen)
        if (currentItem is VideoItem) {
            playButton.visibility = if (fullScreen2) View.GONE else View.VISIBLE
        }
        if (fullScreen2) {
            contentLayout?.visibility = if (fullscreen) View.GONE else View.VISIBLE
        }
    }

    override fun getOverlayContainer(): ViewGroup {
        return topView
    }

    /**
     * Looks the view up on each call; requireView throws if the fragment has no view yet.
     */
    override fun getContentView(): ViewGroup = requireView().findViewById(R.id.detail_content_layout)

    /**
     * isSelected on the play button mirrors the playing state: gaining focus sets it and pausing
     * clears it.
     */
    override fun onAudioFocusGained() {
        playButton.isSelected = true
    }

    override fun onPauseMedia() {
        playButton.isSelected = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_detail_back -> {
                activity?.onBackPressed()
            }
            R.id.select_detail_check -> {
                // In single-pick mode there is no toggling: the item is posted with code 0 and the
                // screen closes.
                if (maxSelectCount == 1) {
                    val current: MediaItem? = currentItem
                    if (current != null) {
                        EventBus.getDefault().post(
                            MediaItemEntry(
                                0, current
                            )
                        )
                    }
                    activity?.finish()
                } else {
                    val current: MediaItem? = currentItem
                    if (current != null) {
                        // A second click on an already selected item removes it and posts code 1.
                        if (currentItem != null && selectedItems.contains(currentItem)) {
                            selectedItems.remove(current)
                            EventBus.getDefault().post(
                                MediaItemEntry(
                                    1, current
                                )
                            )
                        } else if (selectedItems.size >= maxSelectCount && maxSelectCount != -1) {
                            context?.let {
                                val limit = maxSelectCount
                                val now = System.currentTimeMillis()
                                // throttle repeated limit toasts
                                if (now - com.google.gson.internal.AppGlobals.lastClickTime > 500L) {
                                    val message = it.getString(R.string.toast_limit_decos, limit)
                                    Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                                    com.google.gson.internal.AppGlobals.lastClickTime = now
                                }
                            }
                        } else {
                            selectedItems.add(current)
                            EventBus.getDefault().post(
                                MediaItemEntry(
                                    0, current
                                )
                            )
                        }
                        // Runs in every multi-pick branch, including the limit branch where
                        // nothing changed.
                        updateCheckState()
                        updateTitle()
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread; it only stores the value, so the check button reflects it at
     * the next updateCheckState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectMinVideoDurationChanged(event: SelectMinVideoDurationChangedEvent) {
        minVideoDuration = event.videoDuration
    }

    override fun isDismissEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The key carries the class's simple name as a suffix; the same key is written in
            // onSaveInstanceState.
            maxSelectCount = savedInstanceState.getInt("key-max-select-count" + DetailSelectFragment::class.java.simpleName)
            sharedElementEnabled = false
        }
        val args = arguments
        if (args != null) {
            fullScreen2 = args.getBoolean("key-full-screen")
            minVideoDuration = args.getLong("args-min-video-duration")
        }

        // Register EventBus
        EventBusRegistry.register(this)
    }

    override fun setupViews(view: View) {
        view.findViewById<View>(R.id.select_detail_back).setOnClickListener(this)

        // Toolbar
        topBar = view.findViewById(R.id.select_detail_toolbar)
        topBar.setOnClickListener(this)

        // check button
        checkButton = view.findViewById(R.id.select_detail_check)
        checkButton.setOnClickListener(this)
        // In single-pick mode the check button shows a finish icon instead of the selection
        // toggle.
        if (maxSelectCount == 1) {
            checkButton.setImageResource(R.drawable.ic_preview_finish)
        }

        // title
        titleView = view.findViewById(R.id.select_detail_title)
        // Only multi-pick mode observes the shared selection list.
        if (maxSelectCount != 1) {
            GalleryLiveData.selectAlbumChildList.observe(viewLifecycleOwner, SelectedItemsListObserver(this))
        }

        // play button
        playButton = view.findViewById(R.id.detail_play_btn)
        playButton.setOnClickListener(ClickDispatcher(this, 0))

        val context: Context = viewPager.context
        // In landscape both the pager and the root layout apply system window insets.
        if (MediaUtils.isLandscape(context)) {
            viewPager.setFitsSystemWindows(true)
            view.findViewById<ViewGroup>(R.id.detail_layout).setFitsSystemWindows(true)
        }
        if (fullScreen2) {
            contentLayout = view.findViewById<ViewGroup>(R.id.detail_content_layout)
        }

        // full screen: move the content below the status bar
        if (fullScreen2) {
            val ctx2: Context = view.context
            val rx: Resources = ctx2.resources
            val statusH: Int
            // Resolves the platform's status_bar_height dimension by name and falls back to 0 when
            // it is absent.
            val sRId = rx.getIdentifier("status_bar_height", "dimen", "android")
            val sRHeight = if (sRId > 0) rx.getDimensionPixelSize(sRId) else 0
            statusH = sRHeight
            run {
                // The top margin is applied only to ConstraintLayout params; assigning the params
                // back makes the layout take the change.
                var params: ViewGroup.LayoutParams? = contentLayout?.layoutParams
                if (params is ConstraintLayout.LayoutParams) {
                    params.topMargin = statusH
                }
                contentLayout?.layoutParams = params
                contentLayout?.fitsSystemWindows = false

                // fake status bar view filling the gap above the content
                var fake1 = View(ctx2)
                var flMP: ConstraintLayout.LayoutParams? = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusH)
                fake1.layoutParams = flMP

                var fakeBGColor = 0
                // Reads systemBarBg from the theme and uses magenta when the attribute does not
                // resolve; the TypedArray is recycled after the read.
                val arr: TypedArray = ctx2.obtainStyledAttributes(intArrayOf(R.attr.systemBarBg))
                run {
                    fakeBGColor = arr.getColor(0, Color.MAGENTA)
                }
                arr.recycle()
                fake1.setBackgroundColor(fakeBGColor)
                if (view is ViewGroup) {
                    // The filler is appended as the last child of the root view, and only when
                    // that root is a ViewGroup.
                    view.addView(fake1)
                }
            }
        }

        topView = view.findViewById(R.id.detail_top_view)

        // size the toolbar's top spacer to the status bar height
        toolbarTopView = view.findViewById(R.id.toolbar_top_view)
        // Repeats the status bar lookup so that the toolbar spacer is always as tall as the status
        // bar, or 0 without the dimension.
        val statusH: Int
        val ctx: Context = toolbarTopView.context
        val r: Resources = ctx.resources
        var resourceId = r.getIdentifier("status_bar_height", "dimen", "android")
        statusH = if (resourceId > 0) {
            r.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        val lp = toolbarTopView.layoutParams
        lp.height = statusH
        toolbarTopView.setLayoutParams(lp)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("key-max-select-count" + DetailSelectFragment::class.java.simpleName, maxSelectCount)
        // Publishes the current page index through the shared LiveData that observeViewModels
        // watches with PositionObserver.
        GalleryLiveData.selectAlbumCount.setValue(currentIndex)
    }

    /**
     * Called on a page change; the play button starts in its unselected state for each video
     * shown.
     */
    override fun onItemSelected(item: MediaItem?) {
        updateCheckState()
        item?.let {
            playButton.visibility = if (it is VideoItem && !fullScreen) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (it is VideoItem) {
                playButton.isSelected = false
            }
        }
    }

    fun updateCheckState() {
        val checked: Boolean = currentItem != null && selectedItems.contains(currentItem)
        currentItem?.let {
            // For example, with minVideoDuration at 3000 and an unchecked video whose stamp is
            // 2000, the button is GONE. A checked video keeps the button so that it can still be
            // unselected.
            val mayUseMusic = it is VideoItem && it.stamp >= minVideoDuration
            val useMusic: Boolean = it is ImageItem || mayUseMusic || checked
            checkButton.visibility = if (useMusic) View.VISIBLE else View.GONE
        }
        // Set even when there is no current item, in which case it is false.
        checkButton.isSelected = checked
    }

    fun updateTitle() {
        // The count goes into the string resource as text rather than as a number.
        titleView.text = getString(R.string.other_project_music_eq_selected_s, selectedItems.size.toString())
    }

    override fun observeViewModels() {
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        GalleryLiveData.selectAlbumData.observe(viewLifecycleOwner, SelectListObserver(this))

        GalleryLiveData.selectAlbumCount.observe(viewLifecycleOwner, PositionObserver(this))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregister EventBus
        EventBusRegistry.unregister(this)
    }

    companion object {
        const val DEFAULT_SELECT_MODE = 0
    }
}
