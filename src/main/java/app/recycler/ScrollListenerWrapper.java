package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.media.MediaAdapter;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;


/** Scroll listener that forwards RecyclerView scrolls to a Glide preloader. */
public final class ScrollListenerWrapper<T> extends RecyclerView.OnScrollListener {

    /** Internal listener. */
    public final RecyclerScrollListener scrollListener;

    /** Wraps a Glide preloader built from the given parameters.
     *
     * @param requestManager       {@link p_2} to use.
     * @param adapter              adapter providing the models to preload
     * @param sizeProvider         {@link f_2} to use
     */
    public ScrollListenerWrapper(
            RequestManager requestManager, MediaAdapter adapter,
            ListPreloader.PreloadSizeProvider sizeProvider) {
        ListPreloader preloader =
                new ListPreloader<>(requestManager, adapter, sizeProvider, 10);
        // The preloader is an AbsListView scroll listener, so it is reached through the adapter
        // class.
        scrollListener = new RecyclerScrollListener(preloader);
    }

    /**
     * Only position callbacks are forwarded, so scroll-state changes do not reach the preloader
     * through this class.
     */
    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        scrollListener.onScrolled(view, dx, dy);
    }

}
