/*
 * Backs a grid of images, videos, a native ad row and subclass-built extra rows, and feeds Glide's
 * ListPreloader. On Android 10 it keeps its own pendingItems list and refreshes everything; other
 * versions diff new lists through an AsyncListDiffer with MediaDiffCallback. All reads go through
 * getCurrentItems, so counting, lookup, binding and preloading see whichever list is active.
 */
package app.ui.media

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdResult
import app.gallery.model.BaseMediaItem2
import app.gallery.model.ImageItem
import app.gallery.model.MediaItem
import app.gallery.model.RankedItem
import app.gallery.model.VideoItem
import gallerylistener.MediaHoldListener
import app.media.ui.AdViewHolder
import app.media.ui.ImageViewHolder
import app.media.ui.MediaViewHolder
import app.media.ui.VideoViewHolder
import app.prefs.AppPreferences
import app.theme.ThemeManager
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.fenvaro.promotion.ads.helper.AdsHelper
import java.lang.ref.WeakReference

abstract class MediaAdapter(
    val inflater: LayoutInflater,
    val changeListener: AsyncListDiffer.ListListener<BaseMediaItem2>,
    val holderListener: MediaHoldListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<BaseMediaItem2> {

    /**
     * Read by getCurrentItems only on Android 10, in place of differ.currentList.
     */
    val pendingItems = mutableListOf<BaseMediaItem2>()

    var useDiffUtil = true

    /**
     * Added only off Android 10, where the differ is bypassed and submitList calls changeListener
     * itself.
     */
    val differ = AsyncListDiffer<BaseMediaItem2>(this, MediaDiffCallback()).apply {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            addListListener(changeListener)
        }
    }

    fun submitList(list: List<BaseMediaItem2>?) {
        // Android 10 上不经过 AsyncListDiffer，直接替换列表并整体刷新
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Copied first, because on Android 10 getCurrentItems returns pendingItems itself,
            // which the next line empties.
            val oldList = getCurrentItems().toList()
            pendingItems.clear()
            // A null list leaves the adapter empty.
            list?.let { pendingItems.addAll(it) }
            notifyDataSetChanged()
            changeListener.onCurrentListChanged(oldList, list ?: emptyList())
        } else {
            // Runs after the diff is applied; the decoration refresh is posted to the view, and
            // skipped while the adapter is detached.
            differ.submitList(list) {
                recyclerView?.let { it.post(DeferredAction(it, 0)) }
            }
        }
    }

    val requestBuilder: RequestBuilder<Drawable> = holderListener.getRequestBuilder()

    var thumbSize = 0

    var recyclerView: RecyclerView? = null

    /**
     * Only the first entry is read, as an AdResult, when an ad row binds.
     */
    val nativeAds = mutableListOf<Any>()

    override fun getPreloadItems(position: Int) =
        ArrayList<BaseMediaItem2>().also { list ->
            val remain = itemCount - (position + 1)
            // Window is the position plus up to four following items, clamped to the end: with 10
            // items, position 3 gives 3..7 and position 8 gives 8..9.
            val lastIndex = position + (if (remain >= 4) 4 else remain)
            for (i in position..lastIndex) {
                val item = getItem(i)
                if (item != null) {
                    list.add(item)
                }
            }
        }

    override fun getPreloadRequestBuilder(item: BaseMediaItem2) =
        with(item) {
            // Non-media rows return null, so the preloader starts no load for them.
            if (this is MediaItem) requestBuilder.load(getUri())
                .override(thumbSize, thumbSize)
            else null
        }

    override fun getItemCount() = getCurrentItems().size

    /**
     * Images and videos each have two layouts, picked by whether durations are hidden; other items
     * return 0, which onCreateViewHolder passes to createExtraViewHolder.
     */
    override fun getItemViewType(position: Int) =
        when (val item = getItem(position)) {
            is ImageItem -> if (holderListener.isDurationHidden()) 7 else 6
            is VideoItem -> if (holderListener.isDurationHidden()) 8 else 5
            is RankedItem -> 4  // AD_ITEM
            else -> 0
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Out-of-range positions, and holder and item kinds that don't pair up, bind nothing.
        val item = getItem(position) ?: return
        if (holder is MediaViewHolder && item is MediaItem) {
            holder.bind(item)
        }else if (holder is AdViewHolder && item is RankedItem) {
            // Only the first cached ad is shown; with none the row stays unbound.
            val nativeAd = nativeAds.getOrNull(0) as AdResult?
            nativeAd?.let { ad ->
                val context = holder.itemView.context
                // Creates the shared ThemeManager on first use with the stored theme mode (default
                // -1); otherwise only repoints it, weakly, at this holder's context.
                if (ThemeManager.instance == null) {
                    ThemeManager.instance =
                        ThemeManager().apply {
                            prefs = AppPreferences.getInstance(context)
                            themeMode = prefs!!.preferences.getInt("key_theme", -1)
                            contextRef = WeakReference(context)
                        }
                } else {
                    ThemeManager.instance!!.contextRef = WeakReference(context)
                }
                ThemeManager.instance!!.apply {
                    val darkMode = isDarkMode
                    // White text in dark mode, black otherwise; the button text uses the same
                    // color at about half opacity.
                    val color = if (darkMode) Color.WHITE else Color.BLACK
                    holder.headlineView.setTextColor(color)
                    holder.bodyView.setTextColor(color)
                    holder.ctaButton.setTextColor(
                        if (darkMode) Color.parseColor("#7FFFFFFF") else Color.parseColor(
                            "#7F000000"
                        )
                    )
                }
                with ( holder.nativeView) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    alpha = 1f
                }
                with(holder.nativeContainer){
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    alpha = 1f
                }

                // If the application context is not an Application, no ad is shown.
                val application = holder.nativeView.context.applicationContext as? android.app.Application
                application?.let {
                    val helper = AdsHelper.getInstance(application)
                    val group: ViewGroup = holder.nativeView
                    // Shown only when the helper has ad sources, handed an iterator over them.
                    if (!helper.adSources.isEmpty()) {
                        helper.showNativeAd(helper.adSources.listIterator(), ad, group)
                    }
                }
            }
        }
    }

    /**
     * Types 4 to 8 are built here; 0 and any other type go to the subclass.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            6 -> inflater.inflate(R.layout.holder_media_item_image, parent, false)
                .let { ImageViewHolder(it, holderListener) }
            7 -> inflater.inflate(R.layout.holder_media_item_image_with_small_icon, parent, false)
                .let { ImageViewHolder(it, holderListener) }
            8 -> inflater.inflate(R.layout.holder_media_item_video_with_small_icon, parent, false)
                .let { VideoViewHolder(it, holderListener) }
            5 -> inflater.inflate(R.layout.holder_media_item_video, parent, false)
                .let { VideoViewHolder(it, holderListener) }
            4 ->
                inflater.inflate(R.layout.holder_native_item, parent, false)
                    .let { AdViewHolder(it) }
            else -> createExtraViewHolder(viewType, parent)
        }

    abstract fun createExtraViewHolder(viewType: Int, parent: ViewGroup): RecyclerView.ViewHolder

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    fun getItem(position: Int): BaseMediaItem2? = getCurrentItems().getOrNull(position)

    /**
     * Linear scan by mediaId; returns the first matching index, or -1 when none matches.
     */
    fun indexOfMedia(item: MediaItem): Int {
        repeat(getCurrentItems().size) {
            val target = getCurrentItems()[it]
            if (target is MediaItem && item.mediaId == target.mediaId) {
                return it
            }
        }
        return -1
    }

    fun notifyAllChanged() = notifyItemRangeChanged(0, itemCount)

    /**
     * On Android 10 this is the live pendingItems list, not a copy, so later submitList calls
     * change it.
     */
    fun getCurrentItems(): List<BaseMediaItem2> {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            pendingItems
        } else {
            differ.currentList
        }
    }
}
