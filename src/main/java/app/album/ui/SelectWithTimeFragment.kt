/*
 * Runs a media picker with a fixed number of slots, one per requested video duration: onCreate
 * turns the argument durations into labelled PurchaseItem slots, onCreateView wires the album
 * card, media-type tabs and slot strip, and onViewCreated adds or recovers the child
 * SelectListFragment that shows the media grid. EventBus events from the list fill or clear slots
 * in the shared items list, which the strip adapter reads and which is pushed to the
 * activity-scoped view model after each change. The next button becomes usable only when the
 * filled slots reach maxCount, and then returns the picked URIs, paths and MIME types as the
 * activity result.
 */
package app.album.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import belbenor.cutout.backgroundchanger.R
import app.events.MediaItemEntry
import app.events.MemoryUpdatedEvent
import app.events.SelectAlbumToRecentEvent
import app.events.SelectMinVideoDurationChangedEvent
import listener.ItemClickCallback
import app.album.list.AlbumAdapter
import app.gallery.model.Album
import app.gallery.model.MediaItem
import app.adapter2.SelectedMediaAdapter
import app.util.PurchaseItem
import app.detail.eventbus.EventBusRegistry
import util.RecyclerViewHelper
import gallery.simple.viewmodel.SelectAlbumListCoroutine
import gallery.simple.viewmodel.SelectViewModel

import com.airbnb.lottie.LottieAnimationView

import extensions.addFragment

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.text.DecimalFormat
import java.text.Format

class SelectWithTimeFragment: Fragment(), View.OnClickListener
{
    lateinit var selectedLayoutManager: LinearLayoutManager
    // Plays only while SelectFragment.showGuide is set; the first tap on the album header cancels
    // it, hides it and clears that flag for later screens.
    lateinit var lottieAnimator: LottieAnimationView

    // Slides vertically by its own height when toggled, while albumCardMask behind it fades
    // between 0 and 0.9 alpha.
    lateinit var albumCard: ViewGroup
    lateinit var albumCardMask: View
    lateinit var albumAdapter: AlbumAdapter

    // Must be assigned in onViewCreated before syncSelectFragment, the click listeners or the
    // event handlers touch it.
    lateinit var selectListFragment: SelectListFragment

    // Album last picked in the card; stays null until a pick and is handed to the child list as
    // albumItem.
    var popupAlbum: Album?= null

    // 0 shows all media, 1 photos and 2 videos, matching the three tabs in onClick; the camera
    // button is offered only for 0.
    var mediaType = 0

    var containsCamera = false

    var fullScreen = false

    lateinit var videoText: TextView
    lateinit var imageText: TextView
    lateinit var allText: TextView
    lateinit var popupText: TextView

    lateinit var upDownImg: ImageView
    lateinit var upDownLayout: ViewGroup

    lateinit var multiNext: ImageView

    lateinit var multiTips: TextView

    lateinit var selectedAdapter: SelectedMediaAdapter

    // Scoped to the activity's store, so every fragment of the same activity shares this instance
    // and its live data.
    val viewModel: SelectViewModel by createViewModelLazy(
        SelectViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    // When false, taps on the header and on the mask leave the album card as it is.
    var upDownEnabled = true

    /** Cleared by the first album list, which also puts the album card away. */
    var isFirstLoad = true

    // Defaults to 9, but onCreate replaces it with the number of durations; it also feeds the tip
    // text and the child's maxSelectCount.
    var maxCount = 9

    var allowVideo4K = true

    // Durations in milliseconds, one per slot; -1 gives a slot with an empty label.
    var videoTimes: LongArray = longArrayOf()

    // One slot per duration, where index equals strip position and a null selectedItem means the
    // slot is empty; the same list instance backs selectedAdapter.
    val items = ArrayList<PurchaseItem>()

    var showSelectedList = true

    val albumClickListener = object : ItemClickCallback
    {
        // Picking an album stores it, reloads the child list for it, collapses the card and shows
        // the album name in the header.
        override fun onItemClick(view: View, position: Int)
        {
            val album = albumAdapter.getItem(position)
            if (album != null)
            {
                popupAlbum = album
                syncSelectFragment()
                upDownImg.isSelected = false
                animateAlbumCard(false)
                context?.let { popupText.text = album.getAlbumName(it) }
            }
        }

        override fun onCancel(){}
    }

    val selectedClickListener = object : SelectedMediaAdapter.Listener
    {
        override fun isPositionSelected(position: Int): Boolean
        {
            // Linear scan: a position counts as selected only if the slot with that index holds a
            // media item.
            for (item in items) {
                if (item.index == position && item.selectedItem != null) {
                    return true
                }
            }
            return false
        }

        override fun onItemClick(position: Int)
        {
            // Tapping a slot makes its duration the one the child list works against, redraws the
            // list and broadcasts the new minimum; e.g. a 30000 ms slot sets videoDuration to
            // 30000.
            selectedAdapter.getItem(position)?.let {
                selectListFragment.videoDuration = it.duration
                selectListFragment.adapter.notifyDataSetChanged()
                EventBus.getDefault().post(SelectMinVideoDurationChangedEvent(it.duration))
            }
            selectedLayoutManager.scrollToPosition(position)
        }

        override fun onItemRemove(item: MediaItem)
        {
            // Deselects in the child first, then clears only the first slot holding the same
            // mediaId before refreshing the next button.
            selectListFragment.deselectItem(item)
            for (wrapper in items) {
                val selectedItem = wrapper.selectedItem
                if (selectedItem != null
                    && item.mediaId == selectedItem.mediaId) {
                    wrapper.selectedItem = null
                    break
                }
            }
            updateMultiNext()
        }
    }

    override fun onStart()
    {
        super.onStart()
        view?.let {
            // Reads the mask colour from the theme attribute, using the given constant when the
            // theme leaves it unset; the TypedArray is recycled right after the read.
            val array = it.context.obtainStyledAttributes(intArrayOf(
                R.attr.selectFragmentCardShowMask))
            val playerViewMaskColor = array.getColor(0, -0xff01)
            array.recycle()
            albumCardMask.setBackgroundColor(playerViewMaskColor)
        }
        EventBusRegistry.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        EventBusRegistry.register(this)
        // A fresh start builds the child from the current fields, with the first duration as its
        // initial videoDuration; after recreation the fragment manager has already restored the
        // child, so it is looked up instead of a second copy being added.
        if (savedInstanceState == null) {
            selectListFragment = SelectListFragment().apply {
                maxSelectCount = maxCount
                containsVideo4K = allowVideo4K
                albumItem = popupAlbum
                mediaType = this@SelectWithTimeFragment.mediaType
                containsCameraButton = containsCamera
            }
            if (videoTimes.isNotEmpty()) {
                selectListFragment.videoDuration = videoTimes[0]
            }
            childFragmentManager.addFragment(true) { add(R.id.select_list_container, selectListFragment) }
        } else {
            childFragmentManager.fragments.forEach {
                if (it is SelectListFragment) {
                    selectListFragment = it
                }
            }
        }

        viewModel.albumListLiveData.observe(viewLifecycleOwner, AlbumAdapterObserver(this))
        // Triggers the first album-list load by hand with a null event.
        onMemoryUpdatedEvent(null)
    }

    fun animateAlbumCard(visible: Boolean)
    {
        // Height is read when called, so before layout h is 0 and only the fades are visible; e.g.
        // h = 600 moves the card from -600 to 0 when showing and from 0 to -600 when hiding.
        val h = albumCard.height.toFloat()
        val shift: ValueAnimator = ValueAnimator.ofFloat(if(visible)-h else 0f, if(visible)0f else -h)
        shift.duration = 500
        shift.addUpdateListener(MaskAlbumCardSlideListener(this, h, visible))

        val alphaA: ValueAnimator = ValueAnimator.ofFloat(if(visible)0f else 1f, if(!visible)0f else 1f)
        alphaA.duration = 500
        alphaA.addUpdateListener(MaskAlbumCardAlphaListener(this))

        val alphaM: ValueAnimator = ValueAnimator.ofFloat(if(visible)0f else 0.9f, if(visible)0.9f else 0f)
        alphaM.duration = 500
        alphaM.addUpdateListener(MaskAlbumCardMaskAlphaListener(this, visible))

        // All three 500 ms animators start together so slide, card fade and mask fade stay in
        // step.
        shift.start()
        alphaA.start()
        alphaM.start()
    }

    fun updateMultiNext()
    {
        // Publishes the slots first, so view model observers see the same state that the button
        // reflects.
        viewModel.albumTreeLiveData.setValue(items)
        var selectedCount = 0
        items.forEach{
            if (it.selectedItem != null) {
                selectedCount++
            }
        }
        // The button is enabled and selected only when the count reaches maxCount; e.g. with 3
        // durations and 2 filled slots it stays disabled.
        if (selectedCount > 0) {
            if (selectedCount >= maxCount) {
                multiNext.isEnabled = true
                multiNext.isSelected = true
            } else {
                multiNext.isSelected = false
                multiNext.isEnabled = false
            }
        } else {
            multiNext.isSelected = false
            multiNext.isEnabled = false
        }
    }

    fun syncSelectFragment()
    {
        // The camera button needs both the argument flag and the all-media tab.
        var contains = containsCamera
        if (contains) {
            contains = mediaType == 0
        }
        // Inside apply the unqualified mediaType and albumItem are the child's own, so the
        // previous type and album are copied into the saved fields before being overwritten, and
        // updateData then reloads.
        selectListFragment.apply {
            savedMediaType = mediaType
            savedAlbumItem = albumItem
            albumItem = popupAlbum
            mediaType = this@SelectWithTimeFragment.mediaType
            containsCameraButton = contains
            updateData()
        }
    }

    override fun onClick(view: View?)
    {
        when (view?.id)
        {
            R.id.select_close ->
            {
                activity?.finish()
            }
            R.id.select_up_down_layout ->
            {
                if (upDownEnabled) {
                    // The arrow's selected state records whether the card is shown, so the toggle
                    // animates to the opposite state.
                    val willShow = !upDownImg.isSelected
                    animateAlbumCard(willShow)
                    upDownImg.isSelected = willShow
                }
                if (lottieAnimator.isAnimating) {
                    lottieAnimator.cancelAnimation()
                    lottieAnimator.visibility = View.GONE
                    SelectFragment.showGuide = false
                }
            }
            R.id.select_album_card_mask ->
            {
                if (!upDownEnabled) return
                animateAlbumCard(false)
                upDownImg.isSelected = false
            }
            R.id.select_video_txt ->
            {
                // The child reloads only when the type changes; the tab highlights are reset on
                // every tap.
                if (mediaType != 2) {
                    mediaType = 2
                    syncSelectFragment()
                }
                videoText.isSelected = true
                imageText.isSelected = false
                allText.isSelected = false
            }
            R.id.select_photo_txt ->
            {
                if (mediaType != 1) {
                    mediaType = 1
                    syncSelectFragment()
                }
                videoText.isSelected = false
                imageText.isSelected = true
                allText.isSelected = false
            }
            R.id.select_all_txt ->
            {
                if (mediaType != 0) {
                    mediaType = 0
                    syncSelectFragment()
                }
                videoText.isSelected = false
                imageText.isSelected = false
                allText.isSelected = true
            }
            R.id.cgallery_select_multi_next ->
            {
                // Collects only filled slots, in slot order, into three parallel lists with
                // matching indexes.
                val itemUris = ArrayList<Uri>()
                val itemPaths = ArrayList<String>()
                val itemMimeTypes = ArrayList<String>()
                for (item in items) {
                    val selectedItem = item.selectedItem ?: continue
                    itemUris.add(selectedItem.getUri()!!)
                    itemPaths.add(selectedItem.path!!)
                    itemMimeTypes.add(selectedItem.mimeType!!)
                }
                val data = Intent()
                data.putParcelableArrayListExtra("key-select-uris", itemUris)
                data.putStringArrayListExtra("key-select-paths", itemPaths)
                data.putStringArrayListExtra("key-select-mime-types", itemMimeTypes)
                // A single pick is also set as the intent's data URI.
                if (itemUris.size == 1) {
                    data.data = itemUris[0]
                }
                activity?.setResult(Activity.RESULT_OK, data)
                // Passing 0 for both resources removes the closing transition animation.
                activity?.overridePendingTransition(0, 0)
                activity?.finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent?)
    {
        // Skips the reload while the repository is still preloading; the coroutine runs in
        // viewModelScope, so it is tied to the view model rather than to this view.
        if (!viewModel.repository.isDataPreloading()) {
            viewModel.viewModelScope.launch { SelectAlbumListCoroutine(viewModel, mediaType).invokeSuspend() }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedChangedEvent(event: MediaItemEntry)
    {
        // A non-zero event position means removal: the slot holding that mediaId is emptied and
        // removed from the adapter at the slot's index.
        var itemRemoved = false
        val position = selectedAdapter.lastPosition
        if (event.position != 0)
        {
            for (i in items.indices) {
                val item = items[i]
                if (event.mediaItem.mediaId == item.selectedItem?.mediaId) {
                    item.selectedItem = null
                    selectedAdapter.removeAt(i)
                    break
                }
            }
        }
        else
        {
            // Position zero fills the adapter's lastPosition slot, deselecting in the child any
            // media it held before; then removeAt is called for the first slot still empty, or
            // k(position) if no slot is empty.
            selectedAdapter.getItem(position)?.let {
                it.selectedItem?.let {
                    selectListFragment.deselectItem(it)
                }
                it.selectedItem = event.mediaItem
                for (i in items.indices)
                {
                    if (items[i].selectedItem == null) {
                        selectedAdapter.removeAt(i)
                        itemRemoved = true
                        break
                    }
                }
                if (!itemRemoved) {
                    selectedAdapter.k(position)
                }
            }
        }
        // Runs after either branch so the button and view model match the new slots.
        updateMultiNext()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        arguments?.let {
            allowVideo4K = it.getBoolean("args-contain-video-4K")
            fullScreen = it.getBoolean("key-full-screen")
            containsCamera = it.getBoolean("args-contain-camera-btn")
            val times = it.getLongArray("key-select-video-times")
            if (times != null)
            {
                videoTimes = times
            }
        }
        // maxCount becomes the number of durations, and each duration gets a label: 90000 ms gives
        // 90 s, 1 minute with fraction 0.5, so "1.50m"; 120000 gives "2m"; 30000 gives "30s"; 2500
        // gives "2.50s".
        if (videoTimes.isNotEmpty()) {
            val size = videoTimes.size
            maxCount = size
            for (index in 0 until size) {
                val duration = videoTimes[index]
                // Duration label such as "1.50m" or "30s"; empty when the duration is -1
                val builder = StringBuilder()
                if (duration != -1L) {
                    val millisPerSecond = 1000L
                    val seconds = (duration / millisPerSecond).toInt()
                    val minutes = seconds / 60
                    val format: Format = DecimalFormat("0.00")
                    // In the minute branch the sub-second part is dropped, so 90500 ms is labelled
                    // "1.50m" like 90000.
                    if (minutes > 0) {
                        val fraction = seconds % 60 * 1.0f / 60
                        if (fraction == 0f) {
                            builder.append(minutes)
                            builder.append("m")
                        } else {
                            builder.append(format.format(minutes + fraction))
                            builder.append("m")
                        }
                    } else {
                        val fraction = duration % millisPerSecond * 1.0f / 1000
                        if (fraction == 0f) {
                            builder.append(seconds)
                            builder.append("s")
                        } else {
                            builder.append(format.format(seconds + fraction))
                            builder.append("s")
                        }
                    }
                }
                val dur = builder.toString()
                val item = PurchaseItem(index, duration, dur)
                // Inserting at index on a list that starts empty appends in order, so slot index
                // and list position agree.
                items.add(index, item)
            }
            // Publishes the new slots straight away, before any view exists.
            viewModel.albumTreeLiveData.setValue(items)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_select_with_time, container, false)

        view.findViewById<View>(R.id.select_close).setOnClickListener(this)

        albumCard = view.findViewById(R.id.select_album_card)
        albumCardMask = view.findViewById(R.id.select_album_card_mask)
        albumCardMask.setOnClickListener(this)

        upDownImg = view.findViewById(R.id.select_up_down)
        upDownLayout = view.findViewById(R.id.select_up_down_layout)
        upDownLayout.setOnClickListener(this)

        lottieAnimator = view.findViewById(R.id.select_lottie_animation)
        if (SelectFragment.showGuide) {
            lottieAnimator.playAnimation()
        } else {
            lottieAnimator.visibility = View.GONE
        }

        videoText = view.findViewById(R.id.select_video_txt)
        videoText.setOnClickListener(this)

        imageText = view.findViewById(R.id.select_photo_txt)
        imageText.setOnClickListener(this)

        allText = view.findViewById(R.id.select_all_txt)
        allText.setOnClickListener(this)

        // Highlights the tab for the current type, which matters when the view is rebuilt after a
        // tab change.
        when (mediaType) {
            0 -> { allText.isSelected = true }
            1 -> { imageText.isSelected = true }
            2 -> { videoText.isSelected = true }
        }

        popupText = view.findViewById(R.id.select_popup_txt_single)
        popupAlbum?.let { popupText.text = it.getAlbumName(popupText.context) }

        multiNext = view.findViewById(R.id.cgallery_select_multi_next)
        multiNext.setOnClickListener(this)
        // Starts disabled until updateMultiNext finds every slot filled.
        multiNext.isEnabled = false
        multiTips = view.findViewById(R.id.cgallery_select_multi_tips)

        val albumRecyclerView = view.findViewById<RecyclerView>(R.id.album_recycler_view)
        albumAdapter = AlbumAdapter(layoutInflater, albumClickListener)
        albumRecyclerView.adapter = albumAdapter
        albumRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)

        val selectedItemsRecyclerView = view.findViewById<RecyclerView>(R.id.cgallery_select_picked_list)
        selectedLayoutManager = LinearLayoutManager(selectedItemsRecyclerView.context, RecyclerView.HORIZONTAL, false)
        selectedItemsRecyclerView.layoutManager = selectedLayoutManager
        RecyclerViewHelper.bind(selectedItemsRecyclerView)
        // Gets the same items list, so slot changes made here show in the strip once the adapter
        // is told.
        selectedAdapter = SelectedMediaAdapter(layoutInflater, items, selectedClickListener)
        selectedItemsRecyclerView.adapter = selectedAdapter

        // The tip shows maxCount, the number of slots to fill.
        multiTips.text = getString(R.string.cgallery_select_multi_tips_with_time, maxCount)

        updateMultiNext()

        // Full screen turns off system window fitting so the layout can draw under the system
        // bars.
        view.fitsSystemWindows = !fullScreen

        return view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restoreSelectAlbumToRecent(event: SelectAlbumToRecentEvent)
    {
        albumAdapter.getItem(0)?.let { album ->
            popupAlbum = album
            syncSelectFragment()
            context?.let { popupText.text = album.getAlbumName(it) }
        }
    }

    override fun onDestroy()
    {
        // The subscription stays active until onDestroy, so events can still arrive while the
        // fragment is stopped.
        super.onDestroy()
        EventBusRegistry.unregister(this)
    }

    companion object
    {
        const val DEFAULT_VALUE = 0
    }
}
