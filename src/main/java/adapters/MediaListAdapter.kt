/*
 * Adds picker-only cells to MediaAdapter's grid by mapping each item class to a view type. Image
 * and video holders are built in onCreateViewHolder, while camera and sample holders come from the
 * extra-holder hook. Only sample cells are bound here; MediaAdapter handles view types and binding
 * for everything else.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.BaseMediaItem2
import app.gallery.model.ImageItem
import app.gallery.model.NamedItem
import app.gallery.model.PlainItem
import app.gallery.model.VideoItem
import app.ui.media.MediaAdapter
import belbenor.cutout.backgroundchanger.R
import com.bumptech.glide.Glide
import gallerylistener.MediaHoldListener
import gallerylistener.MediaSelectionListener
import ralrirex.ItemClickViewHolder
import ralrirex.NumberedMediaViewHolder
import ralrirex.SampleImageViewHolder
import ralrirex.SelectableVideoViewHolder

/**
 * The picker's grid: numbered image cells, selectable video cells, the camera tile (PlainItem)
 * and the sample pictures (NamedItem).
 */
class MediaListAdapter(
    inflater: LayoutInflater,
    changeListener: AsyncListDiffer.ListListener<BaseMediaItem2>,
    val holdListener: MediaHoldListener,
    val selectionListener: MediaSelectionListener
) : MediaAdapter(inflater, changeListener, holdListener) {

    /**
     * These numbers must agree with the two holder factories below. Types 6 and 5 are built in
     * onCreateViewHolder, while 1 and 2 pass through it to super.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is ImageItem -> 6
        is VideoItem -> 5
        is PlainItem -> 1
        is NamedItem -> 2
        else -> super.getItemViewType(position)
    }

    /**
     * Both listeners go to the image and video holders, so a long press and a selection tap are
     * reported separately.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        6 -> NumberedMediaViewHolder(inflater.inflate(R.layout.holder_select_image, parent, false), holdListener, selectionListener)
        5 -> SelectableVideoViewHolder(inflater.inflate(R.layout.holder_select_video, parent, false), holdListener, selectionListener)
        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Only type 1 becomes the camera tile, which takes just the selection listener; every other
     * type reaching here, 2 included, becomes a sample cell.
     */
    override fun createExtraViewHolder(viewType: Int, parent: ViewGroup): RecyclerView.ViewHolder =
        if (viewType == 1) {
            ItemClickViewHolder(inflater.inflate(R.layout.holder_camera_item, parent, false), selectionListener)
        } else {
            SampleImageViewHolder(inflater.inflate(R.layout.holder_sample_item, parent, false), holdListener, selectionListener)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The check needs both holder and item to match, so a sample holder bound to some other
        // item falls back to MediaAdapter's binding.
        if (holder is SampleImageViewHolder && item is NamedItem) {
            // The item's label is used as Glide's load source and is centre-cropped into the
            // sample image view.
            Glide.with(holder.sampleImage).load(item.label).centerCrop().into(holder.sampleImage)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
