/*
 * Detail screen for one media item, with a toolbar on top and a DetailBottomControlBar below.
 * Bottom-bar callbacks and a popup menu send edit, share, delete, rename and details actions to
 * MediaUtils, MediaDetailDialog, or the activity-scoped MediaViewModel. sourceType is read from
 * the arguments in onCreate and picks the popup menu. On scoped storage it also decides whether a
 * delete goes through MediaUtils.requestDeleteMedia instead of the view model. Actions that go
 * through a system request finish in onActivityResult, which acts on currentItem and on the name
 * and path that RenameCallback stored.
 */
package app.gallery.detail2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import app.core.ContextActions
import app.detail.BaseDetailFragment
import app.detail.DeferredAction
import app.detail.DelayedUiAction
import app.gallery.data2.DataChangeListener
import app.gallery.media.MediaUtils
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.dialog.MediaDetailDialog
import app.util3.StorageDirs
import belbenor.cutout.backgroundchanger.R
import callback.BottomBarCallback
import callback.ItemUpdateListener
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import gallery.simple.viewmodel.MediaViewModel
import gift.GiftManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import device.DeviceChecker
import utils.DisplayUtils

class SimpleDetailFragment : BaseDetailFragment(
) {
    /**
     * These are set by RenameCallback and read in onActivityResult for request code 3. Reading
     * them before a rename was started throws UninitializedPropertyAccessException.
     */
    lateinit var mNewItemName: String
    lateinit var mNewItemPath: String
    /**
     * The value 0 equals KEY_SOURCE_TYPE_CAMERA. Because Bundle.getInt returns 0 for a missing
     * key, absent arguments or keys mean camera behaviour.
     */
    var sourceType: Int=0
    private lateinit var mToolbar: Toolbar
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    private lateinit var mBottomControlBar: DetailBottomControlBar
    /**
     * This instance is scoped to the activity, so it is shared with other fragments of that
     * activity.
     */
    val viewModel by activityViewModels<MediaViewModel>()
    private val moreMenuCallback: BottomBarCallback = object :BottomBarCallback{
        override fun onEditClick() {
            currentItem?.let {
                // -1 is used only when there are no arguments at all. A missing key yields 0 from
                // getInt.
                MediaUtils.openSolsaRex(this@SimpleDetailFragment, it, arguments?.getInt("key-editor_code") ?: -1)
            }
        }

        override fun onShareClick() {
            // Nothing is shared while the fragment has no context.
            context?.let {
                currentItem?.also { current ->
                    MediaUtils.shareImage(this@SimpleDetailFragment, current.getProviderUri(it),current.mimeType)
                }
            }
        }

        override fun onDeleteClick() {
            context?.also { ctx ->
                ContextActions.confirmDelete(ctx) { _ ->
                    currentItem?.also { current ->
                        val list = arrayListOf<MediaItem>(
                            current
                        )
                        // Camera items on scoped storage go through requestDeleteMedia. All other
                        // cases delete directly through the view model.
                        if (StorageDirs.isScopedStorage() && sourceType == KEY_SOURCE_TYPE_CAMERA) {
                            MediaUtils.requestDeleteMedia(this@SimpleDetailFragment, list)
                        } else {
                            this@SimpleDetailFragment.viewModel.deleteItems(list)
                        }
                    }
                }
            }
        }

        override fun onMoreClick(view: View) {
            activity?.also {

                // The popup is built on a themed wrapper of the activity rather than the raw
                // activity.
                val context = MediaUtils.createPopupThemeWrapper(it)
                val popup = PopupMenu(context, view)
                if (sourceType == KEY_SOURCE_TYPE_CAMERA) {
                    popup.menuInflater.inflate(R.menu.menu_camera_simple_detail_more, popup.menu)
                } else {
                    popup.menuInflater.inflate(R.menu.menu_cutout_app_cache_detail_more, popup.menu)
                }
               // mPopupAnchor is declared after this object but is only read on click, after
               // construction, so it is already initialized.
               popup.setOnMenuItemClickListener(mPopupAnchor)
                popup.show()
            }
        }

    }


    /**
     * Returns true for the handled ids and also when there is no current item. Returns false only
     * for an unknown id.
     */
    private val mPopupAnchor = PopupMenu.OnMenuItemClickListener {
        currentItem?.also { current ->
            val list = arrayListOf<MediaItem>(
                current
            )
            when(it.itemId) {
                R.id.menu_rename -> MediaUtils.renameMedia(requireContext(), current, RenameCallback(
                    this@SimpleDetailFragment, current
                ))

                R.id.menu_details -> {
                    // Any existing details dialog with the same tag is removed first, so two are
                    // never stacked. commitAllowingStateLoss lets this run after state was saved.
                    childFragmentManager.findFragmentByTag("FragmentMediaDetail")?.let {
                        childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                    }
                    // When the fragment is detached from its activity, the literal fallback is
                    // used as the dialog title.
                    val libraryName = activity?.getString(R.string.library_name_on_tool_bar) ?: ""
                    MediaDetailDialog.create(libraryName, current, current is VideoItem).show(
                        childFragmentManager, "FragmentMediaDetail"
                    )
                }
                R.id.menu_delete -> {
                    if (StorageDirs.isScopedStorage() && sourceType == KEY_SOURCE_TYPE_CAMERA) {
                        MediaUtils.requestDeleteMedia(this@SimpleDetailFragment, list)
                    } else {
                        viewModel.deleteItems(list)
                    }

                }
                else -> return@OnMenuItemClickListener false
            }
        }
        true
    }

    override fun setupViews(view: View) {
        mToolbar = view.findViewById(R.id.camera_simple_detail_toolbar)
        mToolbar.setNavigationOnClickListener(BackClickListener(this))
        // The gift menu is wired only on supported devices with a non-empty gift list. The view
        // observes the lifecycle, and DisplayUtils decides its visibility.
        if (DeviceChecker.isSupported(mToolbar.context)) {
            val giftList = GiftManager.gifts
            if (giftList != null && giftList.isNotEmpty()) {
                activity?.let {
                    val giftMenuItem = mToolbar.menu.findItem(R.id.ml_menu_gift)
                    val giftView = giftMenuItem.actionView as GiftSwitchView
                    lifecycle.addObserver(giftView)
                    GiftManager.setupGiftMenu(
                        it, giftMenuItem,
                        giftView
                    )
                    giftMenuItem.isVisible = DisplayUtils.isGiftEnabled()
                }
            }
        }
        titleView = view.findViewById(R.id.tv_title)
        subtitleView = view.findViewById(R.id.tv_subtitle)
        mBottomControlBar = view.findViewById(R.id.camera_simple_detail_bottom_bar)
        // Bottom-bar taps reach moreMenuCallback only after this assignment, so setupViews must
        // run before any clicks.
        mBottomControlBar.mCallback = moreMenuCallback
    }

    /**
     * In full-screen mode the chrome visibility is left alone. Otherwise both bars hide while
     * dismissing and reappear in onDismissCancelled.
     */
    override fun onDismissProgress() {
        if (!fullScreen) {
            mToolbar.visibility = View.GONE
            mBottomControlBar.visibility = View.GONE
        }
    }

    override fun getOverlayContainer(): ViewGroup = mBottomControlBar


    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_cutout
    }

    /**
     * The toolbar serves as the content view that the base class works with.
     */
    override fun getContentView(): ViewGroup {
        return mToolbar;
    }

    override fun onDismissCancelled() {
        if (!fullScreen) {
            mToolbar.visibility = View.VISIBLE
            mBottomControlBar.visibility = View.VISIBLE
        }
    }

    override fun onItemSelected(i: MediaItem?) {
        if (i != null) {
            // A null selection leaves the titles unchanged. The update is posted to the title view
            // so it runs on that view's UI thread.
            titleView.post(TitleUpdater(this, i))
        }
    }

    /**
     * Cancelled results and a missing current item are ignored. Code 2 deletes only on scoped
     * storage, and code 3 renames with the stored name and path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            currentItem?.let {
                when (requestCode) {
                    2 -> if (StorageDirs.isScopedStorage()) {
                        this.viewModel.deleteItems(arrayListOf<MediaItem>(it))
                    }
                    3 -> this.viewModel.renameItem(it, mNewItemName, mNewItemPath, editCallback)
                }
            }
        }

    }

    /**
     * The camera source type and the default share the value 0.
     */
    companion object {
        private const val KEY_SOURCE_TYPE_CAMERA = 0
        const val DEFAULT_SOURCE_TYPE = 0
    }


    /**
     * Only an update with the same mediaId as the current item copies its path and display name.
     * Updates for other items are dropped.
     */
    val editCallback: ItemUpdateListener = object : ItemUpdateListener {
        override fun onItemUpdated(bigItem: MediaItem) {
            currentItem?.also {
                if (it.mediaId == bigItem.mediaId) {
                    it.path = bigItem.path
                    it.displayName = bigItem.displayName
                }
            }
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            sourceType=it.getInt("key-file-source-type")
        }
    }

    override fun isDismissEnabled(): Boolean {
        return true
    }

    /**
     * Both events are posted to the main looper with the value 1, so they run on the UI thread
     * after the current message.
     */
    private val refreshCallback: DataChangeListener = object : DataChangeListener {
        override fun onDataChanged() {
            mainHandler.post(DeferredAction(this@SimpleDetailFragment, 1))
        }

        override fun onDataReset() {
            mainHandler.post(DelayedUiAction(1, this@SimpleDetailFragment))
        }

    }

    override fun supportsSharedElement(): Boolean {
        return true
    }

    private val mainHandler = Handler(Looper.getMainLooper())
}
