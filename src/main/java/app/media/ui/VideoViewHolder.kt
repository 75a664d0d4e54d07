/*
 * Extends the media cell with a video icon and a duration label. The icon is loaded once, at
 * construction, through the listener's request builder.
 */
package app.media.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import gallerylistener.MediaHoldListener
import app.gallery.model.MediaItem
import app.gallery.model.VideoItem
import app.util3.DateFormatter
import belbenor.cutout.backgroundchanger.R

class VideoViewHolder(v: View, mediaHoldListener: MediaHoldListener) : MediaViewHolder(v, mediaHoldListener) {
    val listener: MediaHoldListener = mediaHoldListener
    @JvmField
    var durationView: TextView = itemView.findViewById(R.id.cgallery_video_duration)

    init {
        itemView.findViewById<ImageView>(R.id.cgallery_video_icon).let { videoIcon ->
            listener.getRequestBuilder().load(R.drawable.gallery_ic_video_icon).into(videoIcon)
        }
    }

    override fun bind(data: MediaItem) {
        super.bind(data)
        // Duration is written only for VideoItem data while durations are not hidden. In other
        // cases the label keeps whatever text it held from an earlier bind.
        if (data is VideoItem && !listener.isDurationHidden()) {
            this.durationView.text = DateFormatter.formatDuration(data.stamp)
        }
    }
}
