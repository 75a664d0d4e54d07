/*
 * Runnable that fills the camera detail header for one media item. The title shows the item's
 * name, or its formatted date when the name is null. The subtitle shows the item's time formatted
 * as "HH:mm".
 */
package app.gallery.detail;

import android.widget.TextView;

import app.gallery.model.BaseMediaItem2;
import app.gallery.model.MediaItem;
import app.util2.DateFormatUtil;
import app.util3.DateFormatter;

public final class TitleUpdateTask implements Runnable {
    public final CameraDetailFragment fragment;
    public final MediaItem item;

    @Override
    public final void run() {
        CameraDetailFragment fragment = this.fragment;
        BaseMediaItem2 mediaItem = this.item;
        TextView title = fragment.mTitle;
        String name = mediaItem.title;
        // Only a null name falls back to the date; an empty name is shown as it is.
        title.setText(name == null ? DateFormatUtil.INSTANCE.formatDate(mediaItem.time) : name);
        TextView subTitle = fragment.mSubTitle;
        long time = mediaItem.time;
        String formatted = DateFormatter.format("HH:mm", time);
        subTitle.setText(formatted);
    }

    public TitleUpdateTask(CameraDetailFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }
}
