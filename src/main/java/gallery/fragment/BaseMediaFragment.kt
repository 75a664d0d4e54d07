/*
 * Hosts a pinch-zoomable grid of media thumbnails with long-press and drag multi-selection,
 * opening a detail screen through a shared-element transition. The view is built in onViewCreated
 * from the column count and thumbnail size that onCreate computes, so onCreate must run first.
 * Selection lives in selectedItems and changes through the drag-select handler, the item listener
 * or the companion toggle. Each change posts a MediaItemEntry on the EventBus so other fragments
 * that are not resumed can mirror it, and notifySelectionChanged republishes the count and a copy
 * of the list. Subclasses supply the adapter, layout, data loading and select-mode policy through
 * the abstract and open hooks.
 */
package gallery.fragment

import ads.StartAdLoadCallback
import ads.StartAdLoader
import adsutil.AdsFlagUtils
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.dragselect.DragSelectTouchListener
import app.dragselect.SelectionHandler
import app.events.ActivityReenterEvent
import app.events.ActivityResultEvent
import app.events.EditorGo2HomeEvent
import app.events.MediaItemEntry
import app.events.MemoryUpdatedEvent
import app.events.PathFlag
import app.events.RefreshSharedElementCallbackEvent
import app.events.SelectModeEvent
import app.events.SelectSizeChangeEvent
import app.gallery.data.GalleryLiveData
import app.gallery.model.BaseMediaItem2
import app.gallery.model.MediaItem
import com.bumptech.glide.util.FixedPreloadSizeProvider
import app.recycler.ScrollListenerWrapper
import gallerylistener.MediaHoldListener
import app.ui.media.MediaAdapter
import app.ui.media.MediaSpanSizeLookup
import app.util3.GridLayoutHelper
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import com.fenvaro.photos.gallery.simple.ui.media.MediaLayoutManager
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import com.fenvaro.promotion.ads.helper.AdsHelper
import gallery.simple.viewmodel.SelectViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.detail.eventbus.EventBusRegistry
import util.RecyclerViewHelper
import kotlin.math.abs

/**
 * Subclasses must provide normalTheme as the layout to inflate, and that layout must contain the
 * recycler view and the empty-state layout looked up in onViewCreated.
 */
abstract class BaseMediaFragment : Fragment() {
    lateinit var mediaRecyclerView: ScaleRecyclerView
        private set

    lateinit var adapter: MediaAdapter
    lateinit var layoutManager: MediaLayoutManager
        private set
    private lateinit var preloader: ScrollListenerWrapper<BaseMediaItem2>
    private var placeholderDrawable: Drawable? = null
    /**
     * Caches getStartMode() in onCreate so setColumnCount can check it without calling the hook
     * again.
     */
    private var startMode = -1
    /**
     * While true, plain taps on grid items are ignored; publishSelectedItems sets it, and the
     * PathFlag and EditorGo2Home handlers clear it.
     */
    var inDetailScreen: Boolean = false
    var currentPosition: Int = 0
    /**
     * Both sizes are recomputed together from columnCount whenever the column count changes, and
     * thumbnailSize also feeds the adapter, the decoration and the preloader.
     */
    internal var itemSize: Int = 0
    internal var thumbnailSize: Int = 0
    private lateinit var gridItemDecoration: MediaItemDecoration
    private lateinit var requestBuilder: RequestBuilder<Drawable>
    private lateinit var noPhotosLayout: RelativeLayout
    internal var columnCount = 4
    private var fullScreen = false
    /**
     * Holds 1 in landscape and 0 otherwise, and is passed to GridLayoutHelper as an int flag.
     */
    protected var isLandscape: Int = 0
    private lateinit var selectTouchListener: DragSelectTouchListener
    /**
     * True when the grid is dense enough that the adapter is told to hide duration labels.
     */
    private var useCompactLabels = false
    /**
     * The owner lambda returns the fragment itself, so the view model is scoped to this fragment
     * rather than to the activity.
     */
    private val viewModel by viewModels<SelectViewModel>({ this })

    /**
     * Kept in selection order, so getSelectedIndex returns an item's position in this list, or -1
     * when it is not selected.
     */
    internal val selectedItems by lazy { ArrayList<BaseMediaItem2>() }

    protected val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Bridges DragSelectTouchListener to selectedItems, and only MediaItem rows count as
     * selectable.
     */
    private val selectionListener by lazy {
        object : SelectionHandler {
            override fun isSelected(index: Int): Boolean {
                val item = adapter.getItem(index)
                return item is MediaItem && selectedItems.contains(item)
            }

            override fun isSelectable(index: Int): Boolean {
                return adapter.getItem(index) is MediaItem
            }

            override fun setSelected(index: Int, selected: Boolean) {
                // Deselecting always proceeds, while selecting is refused once the limit is
                // reached; isSelectionLimitReached also shows the limit toast.
                if (!selected || !isSelectionLimitReached()) {
                    adapter.getItem(index)?.let {
                        if (it is MediaItem) {
                            // Events and rebinds happen only on a real change, so dragging back
                            // and forth over an already-selected cell posts nothing.
                            var hasChanged = false
                            if (selected && !selectedItems.contains(it)) {
                                selectedItems.add(it)
                                hasChanged = true
                                // Code 0 means added and 1 means removed, which matches how
                                // onSelectedChangedEvent reads the entry's position.
                                EventBus.getDefault().post(MediaItemEntry(0, it))
                            } else if (!selected && selectedItems.contains(it)) {
                                selectedItems.remove(it)
                                hasChanged = true
                                EventBus.getDefault().post(MediaItemEntry(1, it))
                            }
                            if (hasChanged) {
                                adapter.notifyItemChanged(index)
                                notifySelectionChanged()
                            }
                        }
                    }
                }
            }
        }
    }
    internal val dragSelectHelper = ViewStateHelper(this)

    protected val mediaItemListener: MediaHoldListener by lazy {
        MediaItemListener()
    }

    /**
     * Installed as the activity's exit callback so the return transition from the detail screen
     * lands on the cell at currentPosition, not on the cell that was first opened.
     */
    private val sharedElementCallback by lazy {
        object : SharedElementCallback() {
            override fun onCaptureSharedElementSnapshot(
                sharedElement: View?,
                viewToGlobalMatrix: Matrix?,
                screenBounds: RectF?
            ): Parcelable {
                // Forces the shared view fully opaque before its snapshot is taken, so a cell that
                // was faded during the transition is not captured transparent.
                sharedElement?.alpha = 1f
                return super.onCaptureSharedElementSnapshot(
                    sharedElement,
                    viewToGlobalMatrix,
                    screenBounds
                )
            }

            override fun onMapSharedElements(
                names: MutableList<String>,
                sharedElements: MutableMap<String, View>
            ) {
                val item = adapter.getItem(this@BaseMediaFragment.currentPosition)
                if (item is MediaItem) {
                    // Cells are tagged with their mediaId; if the cell is not laid out the lookup
                    // gives null and the default mapping is left in place.
                    val itemView = mediaRecyclerView.findViewWithTag<View>(item.mediaId)
                    if (itemView != null) {
                        val sharedElement: View = itemView.findViewById(R.id.iv_image)
                        // Without a transition name there is nothing to map, so the framework's
                        // names are kept.
                        if (sharedElement.transitionName == null) return

                        names.clear()
                        names.add(sharedElement.transitionName)

                        sharedElements.clear()
                        sharedElements[sharedElement.transitionName] = sharedElement
                    }
                }

            }
        }

    }

    /**
     * Starts disabled; a long press that enters select mode, or restored state that was in select
     * mode, enables it. The first back press then clears the selection and disables the callback,
     * so the next back press reaches the activity.
     */
    internal val backPressCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (this@BaseMediaFragment.isSelectMode()) {
                    // Posted to the main handler so the selection is cleared after the back
                    // dispatch returns.
                    mainHandler.post { deselectAll() }
                    isEnabled = false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Full-screen mode comes from the "key-full-screen" argument read in onCreate.
        view.fitsSystemWindows = !fullScreen
        EventBusRegistry.register(this)
        requestBuilder = Glide.with(this).asDrawable().centerCrop()
        mediaRecyclerView = view.findViewById(R.id.media_item_recycler_view)
        RecyclerViewHelper.bind(mediaRecyclerView)
        // The layout manager must be attached before the span lookup is built, because
        // MediaSpanSizeLookup receives both the adapter and the layout manager.
        val gridLayoutManager = MediaLayoutManager(view.context, columnCount)
        layoutManager = gridLayoutManager
        mediaRecyclerView.layoutManager = gridLayoutManager
        adapter = createAdapter()
        mediaRecyclerView.setAdapter(adapter)
        gridLayoutManager.setSpanSizeLookup(
            MediaSpanSizeLookup(
                adapter,
                layoutManager
            )
        )
        adapter.thumbSize = thumbnailSize
        gridItemDecoration =
            MediaItemDecoration(view.context.resources.getDimensionPixelSize(R.dimen.item_media_spacing))
                .also { it.mediaHeight = thumbnailSize }
        mediaRecyclerView.addItemDecoration(gridItemDecoration)
        // The preloader fetches thumbnails ahead of scrolling at a fixed thumbnailSize square,
        // which is why setColumnCount rebuilds it when the size changes.
        preloader = ScrollListenerWrapper(
            Glide.with(this),
            adapter,
            FixedPreloadSizeProvider<BaseMediaItem2>(thumbnailSize, thumbnailSize)
        )

        mediaRecyclerView.apply {
            addOnScrollListener(preloader)
            setItemViewCacheSize(20)
            onScaleListener = createScaleListener()
        }
        // Sets the compact-label flag for the starting column count before any cell binds.
        updateCompactMode(columnCount)
        selectTouchListener = DragSelectTouchListener(requireContext(), selectionListener)
        mediaRecyclerView.addOnItemTouchListener(selectTouchListener)
        noPhotosLayout = view.findViewById(R.id.cgallery_no_photos_layout)
        // onViewInitialized runs before setupViews, so subclass setup can rely on the fields
        // assigned above.
        onViewInitialized(view)
        setupViews()

        activity?.let {
            ActivityCompat.setExitSharedElementCallback(it, sharedElementCallback)
        }
        // Start mode 1 triggers a one-time ad preload through a process-wide loader.
        if (getStartMode() == 1) {
            // shared loader instance, created on first use
            val adsHelper = synchronized(StartAdLoader.lock) {
                if (StartAdLoader.instance == null) {
                    StartAdLoader.instance = StartAdLoader()
                }
                StartAdLoader.instance!!
            }
            val context = view.context
            // A load starts only when the shared loader is neither loading nor loaded, so
            // reopening the grid does not queue a second request.
            if (!adsHelper.isLoading && !adsHelper.isLoaded) {
                val application = context.applicationContext as? android.app.Application
                if (application != null) {
                    // Marked as loading before the request starts, so another view created
                    // meanwhile sees it as busy.
                    adsHelper.isLoading = true
                    val helper = AdsHelper.getInstance(application)
                    val callback = StartAdLoadCallback(adsHelper)
                    if (helper.adSources.isNotEmpty()) {
                        val count = Math.min(5, 1)
                        helper.loadAds(context, helper.adSources.listIterator(), 305, count, "", 0, callback)
                    }
                }
            }
            // The observer is bound to the view lifecycle, so it stops when the view is destroyed,
            // even though the loader outlives the fragment.
            adsHelper.loadState.observe(viewLifecycleOwner, AdsLoadObserver(this))
        }
        // Only select-mode fragments watch the shared selection list in the view model.
        if (isSelectMode()) {
            viewModel.mutableLiveData.let { mutableLiveData ->
                mutableLiveData.observe(viewLifecycleOwner, SelectedItemsObserver(this, mutableLiveData))
            }
        }
    }

    fun updateCompactMode(columns: Int) {
        // In landscape the threshold is the landscape override of 5 columns; in portrait anything
        // above 5 counts, so 6 portrait columns turn compact labels on and 5 do not.
        useCompactLabels = if (mediaRecyclerView.context.resources
                .configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            columns > GridLayoutHelper.resolveSpanOverride(5)
        } else {
            columns > 5
        }
    }

    fun setNoPhotosVisible(visible: Boolean) {
        if (visible) {
            noPhotosLayout.visibility = View.VISIBLE
        } else {
            noPhotosLayout.visibility = View.GONE
        }
    }

    internal open fun postSelectModeChanged(selectMode: Boolean) {
        EventBus.getDefault().post(SelectModeEvent(selectMode))
    }

    /**
     * Opens the detail activity for the tapped cell, with a scene transition whose shared element
     * is the thumbnail named by its mediaId.
     */
    protected open fun openDetail(imageView: ImageView, currentPosition: Int) {
        val fromFragment = this::class.java.simpleName
        activity?.also { activity ->
            adapter.getItem(currentPosition)?.also {
                if (it is MediaItem) {
                    // When several items may be selected, the detail screen also receives the
                    // current selection.
                    if (this@BaseMediaFragment.isSelectMode() && getMaxSelectCount() != 1) {
                        GalleryLiveData.selectAlbumChildList.setValue(this@BaseMediaFragment.selectedItems.filterIsInstance<MediaItem>())
                    }
                    val activityIntent =
                        Intent(activity, SelectDetailActivity::class.java).also { intent ->
                            publishSelectedItems()
                            publishCurrentItem(currentPosition)
                            // When the fragment has arguments, that bundle itself is filled and
                            // sent, so these keys also stay in the fragment's arguments
                            // afterwards.
                            val bundle = arguments ?: Bundle()
                            bundle.putParcelable("args-items", it)
                            bundle.putString("args-from-fragment", fromFragment)
                            bundle.putInt("args-max-select-count", this@BaseMediaFragment.getMaxSelectCount())
                            intent.putExtras(bundle)
                        }
                    val makeSceneTransitionAnimation =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity,
                            Pair<View, String>(
                                imageView,
                                it.mediaId.toString()
                            )
                        )
                    // Uses request code 1; onActivityResult reacts to any result by setting the
                    // ads flag on the activity.
                    startActivityForResult(
                        activityIntent,
                        1,
                        makeSceneTransitionAnimation.toBundle()
                    )
                }
            }
        }

    }

    /**
     * Pinching in adds a column and pinching out removes one; setColumnCount rejects counts
     * outside the valid range for the current orientation.
     */
    open fun createScaleListener(): ScaleRecyclerView.PinchListener? {
        return object : ScaleRecyclerView.PinchListener {
            override fun onPinchIn() {
                setColumnCount(layoutManager.spanCount + 1)
            }

            override fun onPinchOut() {
                setColumnCount(layoutManager.spanCount - 1)
            }
        }
    }

    protected open fun getDefaultColumns(): Int {
        return 4
    }

    internal open fun getMaxSelectCount(): Int = -1

    /**
     * A maximum of -1 means unlimited. With a maximum of 3 and 3 items selected it returns true,
     * and a toast is shown at most once every 500 ms, timed by a shared timestamp field.
     */
    private fun isSelectionLimitReached(): Boolean {
        val max = getMaxSelectCount()
        val isReached = max != -1 && selectedItems.size >= max

        if (isReached) {
            context?.let { ctx ->
                val now = System.currentTimeMillis()
                if (now - com.google.gson.internal.AppGlobals.lastClickTime > 500) {
                    Toast.makeText(ctx, ctx.getString(R.string.toast_limit_decos, max), Toast.LENGTH_SHORT)
                        .show()
                    com.google.gson.internal.AppGlobals.lastClickTime = now
                }
            }
        }
        return isReached
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AdsFlagUtils.setAdsFlagOnActivity(this, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(event: ActivityResultEvent) {
        throw NullPointerException()
    }

    /**
     * Only the fragment whose class name matches the detail screen's origin handles a return, and
     * the returned item must still be in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityReenterEvent(event: ActivityReenterEvent<MediaItem>) {
        if (event.fromFragment != this::class.java.simpleName) return
        val currentPosition = adapter.indexOfMedia(event.data ?: return)
        if (currentPosition < 0 || currentPosition >= adapter.getCurrentItems().size) return
        this@BaseMediaFragment.currentPosition = currentPosition
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        activity?.let {
            ActivityCompat.setExitSharedElementCallback(it, sharedElementCallback)
        }
        // The enter transition is held until the target cell exists; a visible cell starts it at
        // once, otherwise the grid scrolls to the cell and the transition starts after the next
        // layout pass.
        activity?.postponeEnterTransition()
        if (currentPosition in firstVisibleItemPosition..lastVisibleItemPosition) {
            activity?.startPostponedEnterTransition()
        } else {
            mediaRecyclerView.scrollToPosition(currentPosition)
            mediaRecyclerView.requestLayout()
            mediaRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first, so the transition starts exactly
                        // once.
                        mediaRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        activity?.startPostponedEnterTransition()
                    }
                }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailActivityFinishEvent(event: PathFlag) {
        // Only the matching fragment, and only when the flag is false, leaves detail mode and
        // resumes image loading.
        if (event.path != this::class.java.simpleName || event.flag) return
        inDetailScreen = false
        Glide.with(this).resumeRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditorGo2Home(event: EditorGo2HomeEvent) {
        inDetailScreen = false
        Glide.with(this).resumeRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        updateData()
    }


    /**
     * Reinstalls this fragment's exit callback, because another fragment sharing the activity may
     * have replaced it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSharedElementCallback(event: RefreshSharedElementCallbackEvent) {
        activity?.let {
            ActivityCompat.setExitSharedElementCallback(it, sharedElementCallback)
        }
    }

    /**
     * Mirrors selection changes posted by another fragment, and only when this one is in select
     * mode and not resumed. A resumed fragment skips the event, so the instance that changed its
     * own list, for example through a touch, does not apply the change twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onSelectedChangedEvent(event: MediaItemEntry) {
        if (!isResumed && isSelectMode()) {
            if (event.position == 0) {
                selectedItems.add(event.mediaItem)
            } else {
                val indexOf = selectedItems.indexOf(event.mediaItem)
                // A removal for an item that is not in the list gives index -1 and is ignored.
                if (indexOf in 0 until selectedItems.size) {
                    selectedItems.removeAt(indexOf)
                }
            }

            val index = adapter.indexOfMedia(event.mediaItem)
            if (index in 0 until adapter.getItemCount()) {
                adapter.notifyItemChanged(index)
                notifySelectionChanged()
            }
        }

    }

    /**
     * The back callback is tied to this fragment's lifecycle, so the dispatcher drops it when the
     * fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity != null && isBackPressEnabled()) {
            (activity as FragmentActivity).onBackPressedDispatcher.addCallback(this, backPressCallback)
        }
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_photo_default)
        getDefaultColumns()
    }

    /**
     * Publishes every current adapter item, not just the selection, as the detail screen's list,
     * into a different LiveData depending on select mode. It also sets inDetailScreen, so later
     * taps are ignored until the detail screen reports back.
     */
    open fun publishSelectedItems() {
        val currentItems = adapter.getCurrentItems()
        if (isSelectMode()) {
            GalleryLiveData.selectAlbumData.setValue(currentItems.filterIsInstance<MediaItem>())
        } else {
            GalleryLiveData.cameraAlbumChildList.setValue(currentItems.filterIsInstance<MediaItem>())
        }
        inDetailScreen = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The column count starts at the subclass default and goes through the landscape override
        // when the fragment is created in landscape.
        isLandscape =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0
        columnCount = getDefaultColumns().let { defaultColumns ->
            if (isLandscape == 1) GridLayoutHelper.resolveSpanOverride(defaultColumns) else defaultColumns
        }

        // Each orientation saves its span count under its own key, so this maps the count saved
        // before a rotation into the current orientation; each check needs the other orientation,
        // so at most one branch applies.
        if (savedInstanceState != null) {
            val simpleName = javaClass.simpleName
            // A portrait count restored in landscape (orientation 2) goes through the forward
            // override.
            columnCount =
                savedInstanceState.getInt("key-column-portrait$simpleName")
                    .takeIf { it != 0 && resources.configuration.orientation == 2 }
                    ?.let { GridLayoutHelper.resolveSpanOverride(it) } ?: columnCount
            // A landscape count restored in portrait (orientation 1) is mapped back by searching
            // originals 2 to 8 for an override that is equal, up to 2 below, or 1 above the saved
            // count. Later originals win: if the table mapped 5 to 6 and 6 to 8, a saved 7 matches
            // both and becomes 6.
            columnCount =
                savedInstanceState.getInt("key-column-land$simpleName")
                    .takeIf { it != 0 && resources.configuration.orientation == 1 }
                    ?.let {
                        var cl = it
                        for (original in 2 until 9) {
                            val override = GridLayoutHelper.spanOverrides[original] ?: continue
                            if (override == it || override < it && abs(it - override) <= 2 || override > it && abs(
                                    it - override
                                ) <= 1
                            ) {
                                cl = original
                            }
                        }
                        cl
                    } ?: columnCount

        }
        // Sizes are derived only after the final column count is known, and before onViewCreated
        // uses them.
        thumbnailSize = GridLayoutHelper.computeItemWidth(columnCount, isLandscape)
        itemSize = GridLayoutHelper.computeGridSize(thumbnailSize, isLandscape)

        if (savedInstanceState != null) {
            val simpleName = javaClass.simpleName
            // A fragment restored while in select mode has its back callback enabled again so the
            // first back press still clears the selection.
            if (savedInstanceState.getBoolean("key-select-mode$simpleName", false)) {
                backPressCallback.isEnabled = true
            }
            inDetailScreen = savedInstanceState.getBoolean("key-in-detail$simpleName")
            restoreState(savedInstanceState)
        }
        startMode = getStartMode()
        arguments?.also {
            fullScreen = it.getBoolean("key-full-screen", false)
        }
        // Data loading starts in onCreate, before any view exists.
        updateData()
    }

    /**
     * Publishes the tapped position, despite the LiveData names, into the LiveData matching the
     * current mode.
     */
    open fun publishCurrentItem(currentPosition: Int) {
        if (isSelectMode()) {
            GalleryLiveData.selectAlbumCount.setValue(currentPosition)
        } else {
            GalleryLiveData.selectedItemCount.setValue(currentPosition)
        }
    }

    internal open fun getStartMode() = -1

    /** Rebinds the visible cells once the preloaded range moved. */
    internal open fun updatePreloadRange() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(normalTheme, container, false)
    }

    /**
     * Tells surviving fragments to reinstall their exit callbacks on the activity, in case this
     * one's callback was the last installed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(RefreshSharedElementCallbackEvent())
    }

    /**
     * The EventBus registration made in onViewCreated is undone here, so events only reach
     * fragments that have a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusRegistry.unregister(this)
        onResumeHook()
    }

    protected abstract val normalTheme: Int

    protected abstract fun createAdapter(): MediaAdapter

    protected abstract fun setupViews()

    internal abstract fun onResumeHook()

    abstract fun updateData()

    internal open fun isSelectMode(): Boolean {
        return false
    }

    protected open fun onViewInitialized(view: View) {
    }

    protected open fun restoreState(state: Bundle) {
    }

    internal open fun isBackPressEnabled(): Boolean {
        return true
    }

    open fun canSelectItem(mediaItem: MediaItem): Boolean {
        return true
    }

    protected open fun onItemClick(view: View, index: Int) {
    }

    internal open fun isEmptyViewEnabled(): Boolean {
        return false
    }

    /**
     * Ignores invalid counts and the current count. Otherwise it recomputes sizes, replaces the
     * preloader because its size provider holds a fixed size, and rebinds every item so cells pick
     * up the new thumbnail size. Pinching in from 4 columns gives 5 when 5 is valid.
     */
    fun setColumnCount(columns: Int) {
        Log.e(
            "NativeAdUtil",
            "setColumn  " + GridLayoutHelper.isSpanCountValid(columns, isLandscape) + "  $columns"
        )
        if (!GridLayoutHelper.isSpanCountValid(
                columns, isLandscape
            ) || columnCount == columns
        ) return
        columnCount = columns
        thumbnailSize = GridLayoutHelper.computeItemWidth(columns, isLandscape)
        itemSize = GridLayoutHelper.computeGridSize(thumbnailSize, isLandscape)
        gridItemDecoration.mediaHeight = thumbnailSize
        adapter.thumbSize = thumbnailSize
        mediaRecyclerView.removeOnScrollListener(preloader)
        preloader = ScrollListenerWrapper<BaseMediaItem2>(
            Glide.with(this),
            adapter,
            FixedPreloadSizeProvider<BaseMediaItem2>(thumbnailSize, thumbnailSize)
        )
        mediaRecyclerView.addOnScrollListener(preloader)
        layoutManager.setSpanCount(columns)
        updateCompactMode(columns)
        adapter.notifyItemRangeChanged(0, adapter.getItemCount())
        mediaRecyclerView.invalidateItemDecorations()
        // In start mode 1, a refresh runnable is posted on the view after one second.
        if (startMode == 1) {
            val view = view
            if (view != null) {
                view.postDelayed(
                    androidx.emoji2.text.GridRefreshRunnable(
                        1,
                        this@BaseMediaFragment
                    ), 1000
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-announces the selection on resume, because changes mirrored while not resumed updated
        // only the list and cells.
        if (isSelectMode()) {
            notifySelectionChanged()
        }
    }

    protected open fun notifySelectionChanged() {
        // The second value is true when every current item is selected, for example 10 selected
        // out of 10. A copy of the list is published so observers never hold the mutable
        // selection.
        EventBus.getDefault()
            .post(SelectSizeChangeEvent(selectedItems.size, selectedItems.size == adapter.getCurrentItems().size))
        viewModel.mutableLiveData.setValue(ArrayList<BaseMediaItem2>().also {
            it.addAll(
                selectedItems
            )
        }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keys carry the subclass's simple name, so several grid fragments in one activity do not
        // overwrite each other's state.
        val simpleName = javaClass.simpleName
        outState.putBoolean("key-select-mode$simpleName", isSelectMode())
        if (isSelectMode()) {
            viewModel.mutableLiveData.setValue(ArrayList<BaseMediaItem2>().also { it.addAll(selectedItems) })

        }
        // The span count is stored under the key of the orientation being left, which onCreate
        // then converts for the new orientation.
        if (isLandscape == 1) {
            outState.putInt("key-column-land$simpleName", layoutManager.spanCount)
        } else {
            outState.putInt("key-column-portrait$simpleName", layoutManager.spanCount)
        }
        outState.putBoolean("key-in-detail$simpleName", inDetailScreen)
    }

    /**
     * Only the visible range is rebound; with rows 8 to 23 visible that is 16 items. Off-screen
     * cells read the cleared list when they bind.
     */
    private fun deselectAll() {
        selectedItems.clear()
        requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                val fFrom = layoutManager.findFirstVisibleItemPosition()
                val lTo = layoutManager.findLastVisibleItemPosition()
                adapter.notifyItemRangeChanged(fFrom, lTo - fFrom + 1)
            }
        })
        notifySelectionChanged()
    }

    /**
     * Updates only the view model and the visible cells, with no EventBus entry and no
     * SelectSizeChangeEvent.
     */
    fun deselectItem(item: MediaItem) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
            viewModel.mutableLiveData.setValue(ArrayList<BaseMediaItem2>(selectedItems))
            val firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
            adapter.notifyItemRangeChanged(firstVisibleItemPos, lastVisibleItemPos - firstVisibleItemPos + 1)
        }
    }

    /**
     * The adapter's bridge to fragment state: it answers selection and display queries and routes
     * taps and long presses.
     */
    private inner class MediaItemListener : MediaHoldListener {
        override fun getSelectedIndex(mediaItem: MediaItem): Int {
            return selectedItems.indexOf(mediaItem)
        }

        /**
         * In select mode a tap toggles the item; otherwise the position is recorded first, so the
         * shared-element mapping and subclass handling use the same cell.
         */
        override fun onItemClick(imageView: View, position: Int) {
            if (inDetailScreen) return
            if (isSelectMode()) {
                toggleItemSelection(this@BaseMediaFragment, position)
            } else {
                currentPosition = position
                this@BaseMediaFragment.onItemClick(imageView, position)
            }
        }

        override fun isPositionSelected(position: Int): Boolean {
            val mediaItem = adapter.getItem(position)

            return if (mediaItem is MediaItem)
                selectedItems.contains(mediaItem)
            else
                false
        }

        /**
         * The first long press enters select mode and selects the item. Any long press then starts
         * drag selection with this cell as the anchor, unless a drag is already running or the
         * limit is reached.
         */
        override fun onItemLongClick(imageView: View, position: Int) {
            if (!isSelectEnabled(position))
                return
            if (isSelectionLimitReached()) return
            if (!isSelectMode()) {
                postSelectModeChanged(true)
                toggleItemSelection(this@BaseMediaFragment, position)
                backPressCallback.isEnabled = true
                adapter.notifyAllChanged()
            }
            // start drag selection from the long-pressed item
            val touchListener = selectTouchListener
            // Drag state is reset by hand, including any pending auto-scroll, before the new
            // anchor is set.
            if (!touchListener.dragActive) {
                touchListener.lastPosition = -1
                touchListener.rangeMin = -1
                touchListener.rangeMax = -1
                touchListener.handler.removeCallbacks(touchListener.autoScroller)
                if (touchListener.autoScrolling) {
                    touchListener.autoScrolling = false
                }
                touchListener.scrollingUp = false
                touchListener.scrollingDown = false
                if (!touchListener.selector.isSelectable(position)) {
                    touchListener.dragActive = false
                    touchListener.startPosition = -1
                } else {
                    // When the toggle above has already selected this item, the handler sees no
                    // change and posts nothing more.
                    touchListener.selector.setSelected(position, true)
                    touchListener.dragActive = true
                    touchListener.startPosition = position
                    touchListener.lastPosition = position
                }
            }
        }

        override fun isSelectEnabled(position: Int): Boolean {
            return true
        }

        override fun onItemImageClick(imageView: ImageView, position: Int) {
            currentPosition = position
            openDetail(imageView, position)
        }

        override fun getPlaceholder(): Drawable? {
            return placeholderDrawable
        }

        override fun getRequestBuilder(): RequestBuilder<Drawable> {
            return requestBuilder
        }

        /**
         * The adapter receives the current span count as its display mode.
         */
        override fun getDisplayMode(): Int {
            return layoutManager.spanCount
        }

        override fun isSelectionMode(): Boolean {
            return this@BaseMediaFragment.isSelectMode()
        }

        override fun getSelectionLimit(): Int {
            return this@BaseMediaFragment.getMaxSelectCount()
        }

        override fun isDurationHidden(): Boolean {
            return useCompactLabels
        }

        override fun isZoomIconVisible(): Boolean {
            return this@BaseMediaFragment.isEmptyViewEnabled()
        }

        override fun onScrollIdle() {
        }
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Removal always proceeds, while adding needs canSelectItem and free room under the limit.
         * The cell is rebound and the selection republished even when the limit blocked the add.
         */
        private fun toggleItemSelection(baseMediaFragment: BaseMediaFragment, index: Int) {
            val mediaItem = baseMediaFragment.adapter.getItem(index)

            if (mediaItem is MediaItem) {
                if (baseMediaFragment.canSelectItem(mediaItem)) {
                    if (baseMediaFragment.selectedItems.contains(mediaItem)) {
                        baseMediaFragment.selectedItems.remove(mediaItem)
                        EventBus.getDefault().post(MediaItemEntry(1, mediaItem))
                    } else if (!baseMediaFragment.isSelectionLimitReached()
                    ) {
                        baseMediaFragment.selectedItems.add(mediaItem)
                        EventBus.getDefault().post(MediaItemEntry(0, mediaItem))
                    }
                    baseMediaFragment.adapter.notifyItemChanged(index)
                    baseMediaFragment.notifySelectionChanged()
                }
            }
        }
    }
}
