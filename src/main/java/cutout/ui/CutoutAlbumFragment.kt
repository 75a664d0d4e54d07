/*
 * Shows the media of one album path in a grid, with a select mode that brings up top and bottom
 * bars for select-all, share and delete. The album path, source type, media type and title come
 * from the fragment arguments in onCreate, and updateData loads the album through the
 * activity-scoped AlbumViewModel. Tapping an item opens the detail screen with a shared-element
 * transition. Delete either asks the platform for permission first, with the result arriving in
 * onActivityResult, or goes straight to the view model; both paths report back through
 * deleteCallback.
 */
package cutout.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import app.core.ContextActions
import app.gallery.data2.SyncListener
import app.ui.media.MediaAdapter
import app.util3.StorageDirs
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailActivity
import com.fenvaro.photos.gallery.simple.widget.CutoutSelectBottomControlBar
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import app.gallery.model.MediaItem
import callback.BottomBarCallback
import callback.SelectTopCallback
import gallery.fragment.BaseMediaFragment
import gallery.fragment.DeferredAction
import gallery.simple.viewmodel.AlbumChildrenByPathCoroutine
import gallery.simple.viewmodel.AlbumViewModel
import adapter.CutoutMediaAdapter
import gift.GiftManager
import kotlinx.coroutines.launch
import app.gallery.media.MediaUtils.requestDeleteMedia
import androidx.core.app.ActivityOptionsCompat

class CutoutAlbumFragment : BaseMediaFragment() {
    private var albumPath: String? = null
    private var fileSourceType = DEFAULT_VALUE
    private var mediaType = DEFAULT_VALUE
    private var albumTitle: String? = null
    private var selectMode = false
    private var selectAll = false
    lateinit var mToolbar: Toolbar
    lateinit var mSelectTopView: SelectTopView
    lateinit var mSelectBottomView: CutoutSelectBottomControlBar

    /**
     * The view model is taken from the host activity's store and factory, so it is shared with
     * other fragments of that activity and outlives this fragment; it is created on the first read
     * of viewModel.
     */
    private val viewModelHolder: Lazy<AlbumViewModel> =
        createViewModelLazy(
            AlbumViewModel::class,
            ActivityViewModelStoreProvider(
                this
            ),
            factoryProducer = ActivityViewModelFactoryProvider(
                this
            )
        )

    val viewModel: AlbumViewModel
        get() {
            return viewModelHolder.value
        }

    private val dataObserver = DataObserver(this)
    /**
     * observeForever is not tied to the fragment lifecycle, so dataObserver keeps getting updates
     * until onResumeHook removes it.
     */
    override fun setupViews() {
        viewModel.mediaItemsLiveData.observeForever(dataObserver)
    }

    /**
     * Besides showing or hiding the two selection bars, entering select mode sets selectAll to
     * true and leaving it sets it back to false.
     */
    override fun postSelectModeChanged(selectMode: Boolean) {
        super.postSelectModeChanged(selectMode)
        this.selectMode = selectMode
        selectAll = selectMode
        if (selectMode) {
            mSelectTopView.visibility = View.VISIBLE
            mSelectBottomView.visibility = View.VISIBLE
        } else {
            mSelectTopView.visibility = View.GONE
            mSelectBottomView.visibility = View.GONE
        }
    }

    /**
     * Does nothing when the fragment is detached, the position has no item, or the item is not a
     * MediaItem.
     */
    override fun onItemClick(v: View, position: Int) {
        val ctx = activity ?: return

        val item = adapter.getItem(position) ?: return
        if (item is MediaItem) {
            val intent = Intent(ctx, CutoutDetailActivity::class.java)
            publishCurrentItem(position)
            publishSelectedItems()
            val fragmentName = CutoutAlbumFragment::class.simpleName
            // When arguments exist this is the fragment's own Bundle, so the three added keys stay
            // in the fragment's arguments as well as going into the intent.
            val args = arguments ?: Bundle()
            args.apply {
                putParcelable("args-items", item)
                putString("args-from-fragment", fragmentName)
                putInt("args-max-select-count", -1)
            }
            intent.putExtras(args)
            val transitionView = v
            // The item's mediaId string is the shared-element transition name, so the detail
            // screen has to use the same name for the animation to match.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                ctx,
                androidx.core.util.Pair(transitionView, item.mediaId.toString())
            ).toBundle()
            // Request code 1; onActivityResult here reacts only to code 2.
            startActivityForResult(intent, 1, options)
        }
    }

    override fun createAdapter(): MediaAdapter {
        val adapter =
            CutoutMediaAdapter(layoutInflater, dragSelectHelper, mediaItemListener)

        return adapter
    }

    override fun isSelectMode(): Boolean {
        return selectMode
    }

    /**
     * Reports the selectAll flag, which postSelectModeChanged keeps equal to whether select mode
     * is on.
     */
    override fun isEmptyViewEnabled(): Boolean {
        return selectAll
    }

    /**
     * Returns a layout resource id, which onViewInitialized expects to contain the toolbar and
     * both selection bars.
     */
    override val normalTheme: Int
        get() = R.layout.fragment_cutout_children

    override fun onViewInitialized(view: View) {
        mToolbar = view.findViewById(R.id.children_toolbar)
        mSelectTopView = view.findViewById(R.id.select_top_bar)
        mSelectBottomView = view.findViewById(R.id.select_bottom_bar)

        //show back
        mToolbar.setNavigationOnClickListener(BackClickListener(this))
        mToolbar.title = albumTitle
        mSelectTopView.cancelButton
            .setImageResource(belbenor.cutout.backgroundchanger.R.drawable.common_ic_cancel)
        mSelectTopView.selectAllButton
            .setImageResource(belbenor.cutout.backgroundchanger.R.drawable.ic_select_all_btn)
        mSelectTopView.selectCallback = selectionListener2
        mSelectBottomView.mCallback = actionListener
    }

    /**
     * Without arguments albumPath stays null, which makes updateData do nothing, and
     * fileSourceType stays DEFAULT_VALUE.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            albumPath = args.getString("key-album-path")
            fileSourceType = args.getInt("key-file-source-type", DEFAULT_VALUE)
            mediaType = args.getInt("args-media-type")
            albumTitle = args.getString("key-album-title")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Stops the observer that setupViews registered with observeForever.
     */
    override fun onResumeHook() {
        viewModel.mediaItemsLiveData.removeObserver(dataObserver)
    }

    /**
     * Loads nothing while the view model's media scanner is running, and nothing when no album
     * path was given.
     */
    override fun updateData() {
        if (albumPath != null) {
            val model = viewModel
            // Skip loading while the media scanner is still running
            if (!model.mediaScanner.isScanning()) {
                // Runs in the view model's scope, so the load is not cancelled when this
                // fragment's view goes away.
                model.viewModelScope.launch {
                    AlbumChildrenByPathCoroutine(model, albumPath!!, mediaType, fileSourceType).invokeSuspend()
                }
            }
        }
    }

    /**
     * Updates the count, the select-all state and the enabled state of the share and delete
     * controls after every selection change.
     */
    override fun notifySelectionChanged() {
        super.notifySelectionChanged()
        mSelectTopView.setSelectCount(selectedItems.size)
        // Compares counts only, so with 0 items and 0 selected the select-all button shows as
        // selected.
        val allSelected = selectedItems.size == adapter.getCurrentItems().size
        mSelectTopView.selectAllButton.isSelected = allSelected
        // Share and delete, with their layouts, are disabled while nothing is selected.
        val enable = selectedItems.size != 0
        mSelectBottomView.shareButton.isEnabled = enable
        mSelectBottomView.deleteButton.isEnabled = enable
        mSelectBottomView.shareLayout.isEnabled = enable
        mSelectBottomView.deleteLayout.isEnabled = enable
    }

    private val selectionListener2: SelectTopCallback = object : SelectTopCallback {
        override fun onDeselectAll() {
            selectedItems.clear()
            notifySelectionChanged()
            adapter.notifyAllChanged()
        }

        // Posts the same DeferredAction(0, this fragment) that a started delete posts.
        override fun onCancel() {
            mainHandler.post(DeferredAction(0, this@CutoutAlbumFragment))
        }

        // Rebuilds the selection from every adapter position, leaving out entries that are not
        // MediaItem, then redraws all rows.
        override fun onSelectAll() {
            selectedItems.clear()
            for (i in 0 until adapter.getItemCount()) {
                val item = adapter.getItem(i)
                if (item is MediaItem) {
                    selectedItems.add(item)
                }
            }
            notifySelectionChanged()
            adapter.notifyAllChanged()
        }
    }
    private var actionListener: BottomBarCallback = CutoutActionListener()
    private val deleteCallback: DeleteResultCallback = DeleteResultCallback()

    private inner class CutoutActionListener : BottomBarCallback {
        override fun onMoreClick(view: View) {}
        // Nothing happens until the user confirms the dialog, and nothing at all if the fragment
        // has no context.
        override fun onDeleteClick() {
            this@CutoutAlbumFragment.context?.let { context ->
                ContextActions.showDeleteDialog(context) {
                    // Source type 0, the default, under scoped storage asks the platform to
                    // confirm the delete; every other case updates through the view model at once.
                    if (fileSourceType == 0 && StorageDirs.isScopedStorage()) {
                        requestDeleteMedia(this@CutoutAlbumFragment, selectedItems)
                    } else {
                        viewModel.updateMediaItems(selectedItems.filterIsInstance<MediaItem>(), deleteCallback)
                    }
                }
            }
        }

        override fun onCopyClick() {}
        // Items whose provider Uri is null are left out of the share.
        override fun onShareClick() {
            val shareUris = ArrayList<Uri>()
            this@CutoutAlbumFragment.context?.let { context ->
                for (item in selectedItems.filterIsInstance<MediaItem>()) {
                    val shareUri = item.getProviderUri(context) ?: continue
                    shareUris.add(shareUri)
                }
            }
            this@CutoutAlbumFragment.context?.let { context ->
                GiftManager.logEvent(context, null, "share")
                // The share event is logged even when no Uri was collected, but the chooser opens
                // only if at least one Uri is present.
                if (shareUris.size > 0) {
                    val intent: Intent
                    // Two or more Uris go in a list with ACTION_SEND_MULTIPLE; exactly one goes as
                    // a single Parcelable stream with ACTION_SEND.
                    if (shareUris.size > 1) {
                        intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris)
                    } else {
                        intent = Intent(Intent.ACTION_SEND)
                        intent.putExtra(Intent.EXTRA_STREAM, shareUris[0] as Parcelable)
                    }
                    intent.type = "image/*"
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.fenvaro_whichShare)))
                }
            }
        }
    }
    /**
     * When request code 2 returns OK under scoped storage, this runs the same updateMediaItems
     * call as the non-scoped delete branch, using the selection as it is now.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK &&
            requestCode == 2 &&
            StorageDirs.isScopedStorage()
        ) {
            viewModel.updateMediaItems(
                selectedItems.filterIsInstance<MediaItem>(),
                deleteCallback
            )
        }
    }

    /**
     * Only the start of a sync has an effect; finish and failure are ignored.
     */
    private inner class DeleteResultCallback : SyncListener {
        override fun onSyncStarted() {
            // Posts the same DeferredAction(0, this fragment) as the cancel button when the delete
            // sync starts.
            mainHandler.post(DeferredAction(0, this@CutoutAlbumFragment))
        }

        override fun onSyncFinished() {
        }

        override fun onSyncFailed() {
        }
    }

    /**
     * Returns the host activity's store; requireActivity throws if the fragment is not attached
     * when the lazy view model is first read.
     */
    private class ActivityViewModelStoreProvider(
        private val fragment: Fragment
    ) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }

    /**
     * Returns the activity's default factory, so the view model is built the same way as when the
     * activity asks for it.
     */
    private class ActivityViewModelFactoryProvider(
        private val fragment: Fragment
    ) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    companion object {
        /**
         * Default for fileSourceType and mediaType when no argument is given; a fileSourceType of
         * 0 takes the scoped-storage delete branch.
         */
        const val DEFAULT_VALUE = 0
    }
}
