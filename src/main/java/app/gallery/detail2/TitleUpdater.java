/*
 * Runnable that fills a detail fragment's title and subtitle from a media item. The title shows
 * the file name. When the name is null, it shows the month, day and year of the date taken. The
 * subtitle always shows the time taken in HH:mm form. Both views must already be assigned on the
 * fragment before this runs.
 */
package app.gallery.detail2;

import android.widget.TextView;

import app.gallery.model.BaseMediaItem2;
import app.gallery.model.MediaItem;
import dateformat.DateFormatUtil;
import app.util3.DateFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class TitleUpdater implements Runnable {

    public final SimpleDetailFragment owner;
    public final MediaItem item;

    public TitleUpdater(SimpleDetailFragment owner, MediaItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        SimpleDetailFragment owner = this.owner;
        BaseMediaItem2 item = this.item;
        int requestCode = SimpleDetailFragment.DEFAULT_SOURCE_TYPE;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(item, "$it");
        TextView titleView = owner.titleView;
        // A null view throws an UninitializedPropertyAccessException naming mTitle; the throw null
        // that follows is never reached.
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
            throw null;
        }

        String fileName = item.getFileName();
        if (fileName == null) {
            // The fallback applies only to a null name; an empty file name is shown as is.
            fileName = DateFormatter.INSTANCE.formatMonthDayYear(item.getDateTaken());
        }
        titleView.setText(fileName);

        TextView subtitleView = owner.subtitleView;
        if (subtitleView == null) {
            // The title is set before this check, so a missing subtitle view throws after the
            // title has already been updated.
            Intrinsics.throwUninitializedPropertyAccessException("mSubTitle");
            throw null;
        }

        long dateTaken = item.getDateTaken();
        DateFormatter formatter = DateFormatter.INSTANCE;
        // The subtitle reads the date taken again, independent of the title branch, so it is
        // filled even when a file name is shown.
        String formatted = DateFormatUtil.format("HH:mm", dateTaken);
        Intrinsics.checkNotNullExpressionValue(formatted, "format(time, \"HH:mm\")");
        subtitleView.setText(formatted);
    }
}
