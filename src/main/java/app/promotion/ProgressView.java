package app.promotion;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/// The content of the "loading ad" dialog: a spinning progress bar.
public final class ProgressView {

    public View create(Context context) {
        ProgressBar bar = new ProgressBar(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        return bar;
    }
}
