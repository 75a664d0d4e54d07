/*
 * Hosts a media picker screen in which a child SelectListFragment shows the grid, while this
 * fragment owns the filter tabs, a sliding album card and a horizontal strip of picked items.
 * Picks and unpicks arrive as MediaItemEntry events on the main thread. They update selectedItems,
 * the strip adapter and the next button, and are copied into the activity-scoped SelectViewModel.
 * onCreate reads configuration from saved state and arguments, onCreateView binds the views, and
 * onViewCreated then creates or finds the child fragment and starts observing the view model.
 * Confirming returns URIs, paths and MIME types to the calling activity as its result.
 */
package app.album.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.SelectedMediaAdapter
import app.album.list.AlbumAdapter
import app.events.MediaItemEntry
import app.events.MemoryUpdatedEvent
import app.events.SelectAlbumToRecentEvent
import app.events.SelectionEvent
import app.gallery.model.Album
import app.gallery.model.MediaItem
import app.recycler.anim.OvershootItemAnimator
import belbenor.cutout.backgroundchanger.R
import com.airbnb.lottie.LottieAnimationView
import app.detail.eventbus.EventBusRegistry
import extensions.addFragment
import gallery.simple.viewmodel.SelectViewModel
import listener.ItemClickCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import proxy.generatedCGalleryCallbackProxy

/**
 * One click handler serves every clickable view and dispatches on the view id.
 */
class SelectFragment : Fragment(), View.OnClickListener {
    /**
     * The view model is scoped to the host activity, so the album list and the copied picked list
     * outlive this fragment's view and are shared with other fragments of that activity.
     */
    private val viewModel by activityViewModels<SelectViewModel>()

    private lateinit var selectListFragment: SelectListFragment

    /**
     * These defaults hold only until onCreate, which replaces them with argument values whenever
     * arguments are set.
     */
    private var minSelectCount = 1
    private var maxSelectCount = 9
    /**
     * This is the caller-fixed filter. 0 lets the user switch tabs, while 1 or 2 forces selectType
     * to the same value and leaves the tab row unbound.
     */
    private var mediaType = 0
    private var containVideo4K = true
    /**
     * When false, confirming does not end the activity with a result; see finishWithSelection.
     */
    private var finishActivity = true
    private var fullScreen = false

    /**
     * The same list instance is handed to SelectedMediaAdapter, so every change here must be
     * followed by a matching notify call on selectedAdapter.
     */
    val selectedItems = ArrayList<MediaItem>()
    private lateinit var selectedAdapter: SelectedMediaAdapter
    private lateinit var selectedLayoutManager: LinearLayoutManager
    private lateinit var multiNextButton: ImageView
    private lateinit var multiLayout: ViewGroup
    private lateinit var multiTipsText: TextView
    private lateinit var multiCountText: TextView
    /**
     * Holds the currently chosen tab: 0 for the all tab, 1 for photos and 2 for videos, as set in
     * onClick. It is passed to the list fragment as its mediaType.
     */
    private var selectType = 0
    /**
     * Set once mediaType is nonzero; the tab views are then never bound.
     */
    private var mediaTypeSet = false
    private lateinit var imageText: TextView
    private lateinit var videoText: TextView
    private lateinit var allText: TextView
    private lateinit var popupText: TextView
    lateinit var albumCard: ViewGroup
    lateinit var albumCardMask: View
    private lateinit var selectAllLayout: ViewGroup
    private lateinit var upDownImage: ImageView
    private lateinit var upDownLayout: ViewGroup
    var cameraEnabled = true
    private var containCameraBtn = false
    private var containSample = false

    /**
     * When false, taps on the mask and on the toggle leave the album card as it is.
     */
    var albumToggleEnabled = true
    private var selectedAlbum: Album? = null
    lateinit var albumAdapter: AlbumAdapter
    private lateinit var lottieAnimator: LottieAnimationView

    companion object {
        /**
         * This flag is shared by every instance in the process. It turns false once the user taps
         * the album toggle while the guide animation plays, and views created afterwards hide the
         * animation at once.
         */
        var showGuide = true
    }


    //选择相册 Select the album
    private val albumListener = object : ItemClickCallback {
        // Positions for which the adapter has no album are ignored. Otherwise the list is
        // refreshed and the card collapsed before the context check, so a detached fragment skips
        // only the title update.
        override fun onItemClick(view: View, position: Int) {
            val album = albumAdapter.getItem(position) ?: return
            selectedAlbum = album
            refreshSelectList()
            upDownImage.isSelected = false
            toggleAlbumCard(false)
            val context = context ?: return
            popupText.text = album.getAlbumName(context)
        }

        override fun onCancel() {
        }
    }

    override fun onStart() {
        super.onStart()
        view?.let {
            // The mask color comes from a theme attribute, with a fixed fallback color when the
            // theme does not define it; the typed array is recycled as the API requires.
            val themeTypedArray = it.context.obtainStyledAttributes(intArrayOf(R.attr.selectFragmentCardShowMask))
            val color = themeTypedArray.getColor(0, 0xffff00ff.toInt())
            themeTypedArray.recycle()
            albumCardMask.setBackgroundColor(color)
        }

        EventBusRegistry.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBusRegistry.register(this)

        // On first creation the child list fragment is built from this fragment's arguments and
        // current settings. After recreation the fragment manager has already restored the child,
        // so it is looked up here instead of a second one being added.
        if (savedInstanceState == null) {
            selectListFragment = SelectListFragment().apply {
                arguments = this@SelectFragment.arguments
                maxSelectCount = this@SelectFragment.maxSelectCount
                containsVideo4K = this@SelectFragment.containVideo4K
                albumItem = this@SelectFragment.selectedAlbum
                mediaType = this@SelectFragment.selectType
                containsCameraButton = this@SelectFragment.containCameraBtn
                containsSample = this@SelectFragment.containSample
            }

            childFragmentManager.addFragment(true) {
                add(R.id.select_list_container, selectListFragment)
            }
        } else {
            for (fragment in childFragmentManager.fragments) {
                if (fragment is SelectListFragment) {
                    selectListFragment = fragment
                }
            }
        }

        viewModel.albumListLiveData.observe(viewLifecycleOwner, AlbumListObserver(this))
        // This is called directly with null so the album list is requested once during setup, not
        // only when a MemoryUpdatedEvent arrives.
        onMemoryUpdatedEvent(null)
        viewModel.run {
            val src = mediaListLiveData
            src.observe(viewLifecycleOwner, AlbumsChangeObserver(this@SelectFragment, src))
        }
    }

    private fun toggleAlbumCard(show: Boolean) {
        // The height is read at call time, so a card that is not yet laid out has height 0 and
        // does not slide.
        val height = albumCard.height.toFloat()

        // Three 500 ms animators run together: the card slides between -height and 0, its alpha
        // goes between 0 and 1, and the mask alpha goes between 0 and 0.9, with show choosing the
        // direction. For example, showing a 600 px card moves it from -600 to 0.
        val stateAnimator = ValueAnimator.ofFloat(if (show) -height else 0f, if (show) 0f else -height).setDuration(500)
        stateAnimator.addUpdateListener(AlbumCardSlideListener(this, height, show))

        val alphaAnimator = ValueAnimator.ofFloat(if (show) 0f else 1f, if (show) 1f else 0f).setDuration(500)
        alphaAnimator.addUpdateListener(AlbumCardAlphaListener(this))

        val maskAlphaAnimator = ValueAnimator.ofFloat(if (show) 0f else 0.9f, if (show) 0.9f else 0f).setDuration(500)
        maskAlphaAnimator.addUpdateListener(AlbumCardMaskAlphaListener(this, show))

        stateAnimator.start()
        alphaAnimator.start()
        maskAlphaAnimator.start()
    }

    private fun updateMultiState() {
        // The next button is enabled only when at least minSelectCount items are picked. With
        // minSelectCount 2 and one pick, the count shows 1 but the button stays disabled; with no
        // picks, the count label is hidden.
        val pickedCount = selectedItems.size
        if (pickedCount > 0) {
            multiCountText.text = pickedCount.toString()
            multiCountText.visibility = View.VISIBLE
            if (pickedCount >= minSelectCount) {
                multiNextButton.isEnabled = true
                multiNextButton.isSelected = true
            } else {
                multiNextButton.isSelected = false
                multiNextButton.isEnabled = false
            }
        } else {
            multiNextButton.isSelected = false
            multiNextButton.isEnabled = false
            multiCountText.visibility = View.GONE
        }
    }

    //下一步 next
    private fun finishWithSelection() {
        // The three lists are built in pick order, so index i refers to the same item in each.
        // Every picked item needs a URI and a path, or the non-null assertions throw.
        val uris = ArrayList<Uri>()
        val paths = ArrayList<String>()
        val mimeTypes = ArrayList<String?>()

        for (item in selectedItems) {
            uris.add(item.getUri()!!)
            paths.add(item.path!!)
            mimeTypes.add(item.mimeType)
        }

        if (finishActivity) {
            val result = Intent().apply {
                putParcelableArrayListExtra("key-select-uris", uris)
                putStringArrayListExtra("key-select-paths", paths)
                putStringArrayListExtra("key-select-mime-types", mimeTypes)

                // A single URI goes into the intent data. Two or more go into ClipData with a
                // uri-list description, the first item seeding it and the rest appended. An empty
                // selection sets neither, leaving only the extras.
                when {
                    uris.size == 1 -> {
                        data = uris[0]
                    }
                    uris.size > 1 -> {
                        val clipData = ClipData(
                                ClipDescription("text/uri-list", arrayOf("text/uri-list")),
                                ClipData.Item(uris[0])
                        )
                        for (i in 1 until uris.size) {
                            clipData.addItem(ClipData.Item(uris[i]))
                        }
                        setClipData(clipData)
                    }
                }
            }

            activity?.apply {
                setResult(Activity.RESULT_OK, result)
                // Passing zero for both animations closes the picker without a transition.
                overridePendingTransition(0, 0)
                finish()
            }
        } else {
            generatedCGalleryCallbackProxy?.run {
                cGalleryCallback
                this@SelectFragment.activity
            }

            // single-select mode: release the picked item and stop listening for events
            if (maxSelectCount == 1) {
                // In single-select mode this runs right after the first add in
                // onSelectedChangedEvent, so index 0 is that item.
                selectListFragment.deselectItem(selectedItems[0])
                EventBusRegistry.unregister(selectListFragment)
                selectedItems.clear()
                EventBusRegistry.unregister(this)
            }
        }
    }

    /** The saved selection came back (after recreation): show it in the strip. */
    fun onAlbumsUpdated() {
        selectedAdapter.notifyDataSetChanged()
        updateMultiState()
    }

    private fun refreshSelectList() {
        // This local variable shadows the public cameraEnabled field. With mediaType 0 the camera
        // button is kept only on the all tab, mediaType 2 always drops it, and mediaType 1 keeps
        // containCameraBtn. For example, containCameraBtn true, mediaType 0 and selectType 2 give
        // false.
        var cameraEnabled = containCameraBtn
        if (cameraEnabled && mediaType == 0) {
            cameraEnabled = selectType == 0
        } else if (mediaType == 2) {
            cameraEnabled = false
        }
        // Inside run, mediaType and albumItem are the list fragment's own properties. Their
        // previous values go into savedMediaType and savedAlbumItem before being replaced, and
        // updateData is called last so it sees the new values.
        selectListFragment.run {
            savedMediaType = mediaType
            savedAlbumItem = albumItem
            albumItem = this@SelectFragment.selectedAlbum
            mediaType = this@SelectFragment.selectType
            containsCameraButton = cameraEnabled
            updateData()
        }
    }

    override fun onClick(v: View?) {
        // Each tab branch refreshes the list only when the tab actually changes, but always resets
        // the highlight so exactly one tab shows as selected.
        when (v?.id) {
            R.id.select_close -> {
                activity?.finish()
            }
            R.id.select_all_txt -> {
                if (selectType != 0) {
                    selectType = 0
                    refreshSelectList()
                }
                videoText.isSelected = false
                imageText.isSelected = false
                allText.isSelected = true
            }
            R.id.select_photo_txt -> {
                if (selectType != 1) {
                    selectType = 1
                    refreshSelectList()
                }
                videoText.isSelected = false
                imageText.isSelected = true
                allText.isSelected = false
            }
            R.id.select_video_txt -> {
                if (selectType != 2) {
                    selectType = 2
                    refreshSelectList()
                }
                videoText.isSelected = true
                imageText.isSelected = false
                allText.isSelected = false
            }
            R.id.select_album_card_mask -> {
                if (!albumToggleEnabled) return
                upDownImage.isSelected = false
                toggleAlbumCard(false)
            }

            R.id.select_up_down_layout -> {
                // Any tap on the toggle ends the guide for good through showGuide, even when
                // albumToggleEnabled then keeps the card from moving.
                if (lottieAnimator.isAnimating) {
                    lottieAnimator.cancelAnimation()
                    lottieAnimator.visibility = View.GONE
                    showGuide = false
                }
                if (!albumToggleEnabled) return
                // upDownImage's selected state doubles as the card's open flag, so it is flipped
                // with each toggle and cleared whenever the card is closed elsewhere.
                val show = !upDownImage.isSelected
                toggleAlbumCard(show)
                upDownImage.isSelected = show
            }
            R.id.cgallery_select_multi_next -> {
                finishWithSelection()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent?) {
        // The event payload is not read, so null is accepted. Albums are reloaded for the
        // caller-fixed mediaType, not the current tab.
        viewModel.updateAlbumList(mediaType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSampleItemSelected(event: SelectionEvent) {
        // Only the label is returned, as a single path under the same key finishWithSelection
        // uses, and the activity is ended even when finishActivity is false. Events with no
        // selection or label are ignored.
        val cover = event.selection?.label ?: return
        val newList = ArrayList<String>()
        newList.add(cover)

        val result = Intent()
        result.putStringArrayListExtra("key-select-paths", newList)
        activity?.apply {
            setResult(Activity.RESULT_OK, result)
            overridePendingTransition(0, 0)
            finish()
        }
    }

    //多选和单选切换/ switching update management

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedChangedEvent(updateEvent: MediaItemEntry) {
        // A position of 0 marks an add; any other value marks a removal.
        if (updateEvent.position == 0) {

            selectedItems.add(updateEvent.mediaItem)
            // In single-select mode the first add confirms at once, so the strip is not notified
            // of the insert.
            if (maxSelectCount == 1) {
                finishWithSelection()
            } else {
                selectedAdapter.notifyItemRangeInserted(selectedItems.size - 1, 1)
            }
        } else {
            // indexOf depends on MediaItem equality. An item that is not in the list gives -1, and
            // the removal is skipped.
            val toIndex = selectedItems.indexOf(updateEvent.mediaItem)

            if (toIndex in 0 until selectedItems.size) {
                selectedItems.removeAt(toIndex)
                selectedAdapter.notifyItemRangeRemoved(toIndex, 1)
            }
        }

        selectedLayoutManager.scrollToPosition(selectedItems.size - 1)
        updateMultiState()
        // A fresh copy is published, so observers get a new list instance and not the one the
        // strip adapter holds.
        viewModel.mediaListLiveData.value = ArrayList<MediaItem>().apply {
            addAll(selectedItems)
        }
    }

    private val selectedListener = object : ItemClickCallback {
        override fun onItemClick(view: View, position: Int) {
            // Positions outside the list are ignored. Otherwise the item is unpicked in the grid
            // too, removed here and animated out of the strip.
            if (position !in 0 until selectedItems.size) return
            val mediaItem = selectedItems[position]
            selectListFragment.deselectItem(mediaItem)
            selectedItems.removeAt(position)
            selectedAdapter.notifyItemRangeRemoved(position, 1)
            updateMultiState()
        }

        override fun onCancel() {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restoreSelectAlbumToRecent(selectAlbumToRecentEvent: SelectAlbumToRecentEvent) {
        // The adapter's first album is used; nothing happens while the adapter is empty.
        albumAdapter.getItem(0)?.apply {
            selectedAlbum = this
            refreshSelectList()
            context?.let { popupText.text = this.getAlbumName(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read first and arguments second, so argument values override the saved
        // ones. When arguments exist, only selectType and selectedAlbum keep their restored
        // values.
        if (savedInstanceState != null) {
            // The class simple name is appended to most keys. key-select-media-type is written and
            // read without it.
            val keyPrefix = SelectFragment::class.java.simpleName
            selectType = savedInstanceState.getInt("key-select-media-type")
            mediaType = savedInstanceState.getInt("key-media-type" + keyPrefix)
            minSelectCount = savedInstanceState.getInt("key-min-select-count" + keyPrefix)
            maxSelectCount = savedInstanceState.getInt("key-max-select-count" + keyPrefix)
            finishActivity = savedInstanceState.getBoolean("key-finish-activity" + keyPrefix)
            containVideo4K = savedInstanceState.getBoolean("key-contain-video-4K" + keyPrefix)
            selectedAlbum = savedInstanceState.getParcelable("key-album-item" + keyPrefix)
            containCameraBtn = savedInstanceState.getBoolean("args-contain-camera-btn" + keyPrefix)
            if (mediaType != 0) {
                mediaTypeSet = true
            }
        }

        arguments?.run {
            minSelectCount = getInt("args-min-select-count")
            maxSelectCount = getInt("args-max-select-count")
            mediaType = getInt("args-media-type")
            containVideo4K = getBoolean("args-contain-video-4K")
            finishActivity = getBoolean("args-finish-activity")
            getBundle("args-select-bundle")
            fullScreen = getBoolean("key-full-screen")
            containCameraBtn = getBoolean("args-contain-camera-btn")
            containSample = getBoolean("args-contain-sample")
        }
        // A fixed mediaType forces the tab to match it. With mediaType 0, a fresh start begins on
        // the all tab, while a restored start keeps the saved tab.
        if (mediaType == 0) {
            if (savedInstanceState == null) {
                selectType = 0
            }
        } else {
            selectType = mediaType
            mediaTypeSet = true
        }
    }

    //初始化UI initUI
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_select, container, false)
        view.findViewById<View>(R.id.select_close).setOnClickListener(this)
        albumCard = view.findViewById(R.id.select_album_card)
        albumCardMask = view.findViewById(R.id.select_album_card_mask)
        albumCardMask.setOnClickListener(this)
        selectAllLayout = view.findViewById(R.id.select_all_layout)
        upDownImage = view.findViewById(R.id.select_up_down)
        upDownLayout = view.findViewById(R.id.select_up_down_layout)
        upDownLayout.setOnClickListener(this)
        lottieAnimator = view.findViewById(R.id.select_lottie_animation)
        // The guide animation plays only until showGuide has been cleared by a toggle tap.
        if (showGuide) {
            lottieAnimator.playAnimation()
        } else {
            lottieAnimator.visibility = View.GONE
        }
        popupText = view.findViewById(R.id.select_popup_txt_single)

        //多选 select more than one
        multiNextButton = view.findViewById(R.id.cgallery_select_multi_next)
        multiNextButton.setOnClickListener(this)
        multiNextButton.isEnabled = false

        // The tab views are bound and given click listeners only here, so the tab branches of
        // onClick can run only when mediaTypeSet is false.
        if (!mediaTypeSet) {
            selectAllLayout.visibility = View.VISIBLE

            allText = view.findViewById(R.id.select_all_txt)
            allText.setOnClickListener(this)
            videoText = view.findViewById(R.id.select_video_txt)
            videoText.setOnClickListener(this)
            imageText = view.findViewById(R.id.select_photo_txt)
            imageText.setOnClickListener(this)

            when (selectType) {
                0 -> {
                    allText.isSelected = true
                }
                1 -> {
                    imageText.isSelected = true
                }
                2 -> {
                    videoText.isSelected = true
                }
            }
        }

        selectedAlbum?.run {
            popupText.text = getAlbumName(popupText.context)
        }

        multiLayout = view.findViewById(R.id.select_multi_layout)
        // The strip and the next button are made visible only for multi-select; in single-select
        // mode the first pick finishes at once.
        if (maxSelectCount != 1) {
            multiLayout.visibility = View.VISIBLE
            multiNextButton.visibility = View.VISIBLE
        }
        multiTipsText = view.findViewById(R.id.cgallery_select_multi_tips)
        multiCountText = view.findViewById(R.id.select_multi_count)

        //相册列表/ Directory List
        val albumRecyclerView = view.findViewById<RecyclerView>(R.id.album_recycler_view)
        albumAdapter = AlbumAdapter(layoutInflater, albumListener)
        albumRecyclerView.adapter = albumAdapter
        albumRecyclerView.layoutManager = LinearLayoutManager(view.context)

        val selectedRecyclerView = view.findViewById<RecyclerView>(R.id.cgallery_select_picked_list)
        selectedLayoutManager = LinearLayoutManager(
                selectedRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)

        selectedRecyclerView.layoutManager = selectedLayoutManager
        // selectedItems is passed by reference; see the field for the notify rule.
        selectedAdapter = SelectedMediaAdapter(layoutInflater, selectedItems, selectedListener)
        selectedRecyclerView.adapter = selectedAdapter

        // Lets the user reorder thumbnails in the strip by dragging.
        dragHelper.attachToRecyclerView(selectedRecyclerView)
        val interpolator = OvershootInterpolator(1.0f)
        selectedRecyclerView.itemAnimator = OvershootItemAnimator(interpolator)

        //多选模式提示文案 // multi-select mode tips text
        if (maxSelectCount == -1) {
            multiTipsText.setText(R.string.cgallery_select_multi_tips_no_select)
        } else {
            when (mediaType) {
                0 -> {
                    multiTipsText.setText(R.string.cgallery_select_multi_tips_no_select)
                }
                1 -> {
                    if (minSelectCount == maxSelectCount) {
                        multiTipsText.text = getString(R.string.cgallery_select_multi_tips_image,
                                minSelectCount)
                    } else {
                        multiTipsText.text = getString(R.string.cgallery_select_multi_tips_images,
                                minSelectCount, maxSelectCount)
                    }
                }
                2 -> {
                    if (minSelectCount == maxSelectCount) {
                        multiTipsText.text = getString(R.string.cgallery_select_multi_tips_video,
                                minSelectCount)
                    } else {
                        multiTipsText.text = getString(R.string.cgallery_select_multi_tips_videos,
                                minSelectCount, maxSelectCount)
                    }
                }
            }
        }

        updateMultiState()
        // System window insets are applied unless the caller asked for full screen.
        view.fitsSystemWindows = !fullScreen
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops event delivery once the views that the handlers update are gone.
        EventBusRegistry.unregister(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the configuration under the same keys that onCreate reads back.
        val keyPrefix = SelectFragment::class.java.simpleName
        outState.apply {
            putInt("key-select-media-type", selectType)
            putInt("key-media-type" + keyPrefix, mediaType)
            putInt("key-min-select-count" + keyPrefix, minSelectCount)
            putInt("key-max-select-count" + keyPrefix, maxSelectCount)
            putBoolean("key-finish-activity" + keyPrefix, finishActivity)
            putBoolean("key-contain-video-4K" + keyPrefix, containVideo4K)
            putParcelable("key-album-item" + keyPrefix, selectedAlbum)
            putBoolean("args-contain-camera-btn" + keyPrefix, containCameraBtn)
        }
        //多选模式保存选中的数据 // multi-select mode save the selected data
        viewModel.mediaListLiveData.value = ArrayList<MediaItem>().apply {
            addAll(selectedItems)
        }
    }

    /**
     * This is a property, so it exists before onCreateView attaches it. Only LEFT and RIGHT drags
     * are allowed and the swipe flags are 0, so the user cannot swipe items away.
     */
    private val dragHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        private var fromPosition: Int = 0
        private var toPosition: Int = 0

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            onItemMoved(recyclerView, viewHolder, target)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        private fun onItemMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
            // ItemTouchHelper reports a long drag as a series of onMove calls, and each one swaps
            // the two current positions and then notifies the strip of that move.
            fromPosition = viewHolder.adapterPosition
            toPosition = target.adapterPosition
            if (fromPosition != toPosition) {
                if (!selectedItems.isEmpty()) {
                    java.util.Collections.swap(selectedItems, fromPosition, toPosition)

                    // keep the list fragment's selection order in step with the picked list
                    selectListFragment.apply {
                        java.util.Collections.swap(selectedItems, fromPosition, toPosition)
                        adapter.notifyDataSetChanged()
                    }
                }
                selectedAdapter.notifyItemMoved(fromPosition, toPosition)

            }
        }
    })

}
