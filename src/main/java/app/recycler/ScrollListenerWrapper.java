package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.media.MediaAdapter;

import com.bumptech.glide.j_2;
import com.bumptech.glide.p_2;

import q4.f_2;

/** Scroll listener that forwards RecyclerView scrolls to a Glide preloader. */
public final class ScrollListenerWrapper<T> extends RecyclerView.r_2 {

    /** Internal listener. */
    public final RecyclerScrollListener scrollListener;

    /** Wraps a Glide preloader built from the given parameters.
     *
     * @param requestManager       {@link p_2} to use.
     * @param adapter              adapter providing the models to preload
     * @param sizeProvider         {@link f_2} to use
     */
    public ScrollListenerWrapper(
            p_2 requestManager, MediaAdapter adapter,
            f_2 sizeProvider) {
        j_2 preloader =
                new j_2<>(requestManager, adapter, sizeProvider);
        // The preloader is an AbsListView scroll listener, so it is reached through the adapter
        // class.
        scrollListener = new RecyclerScrollListener(preloader);
    }

    /**
     * Only position callbacks are forwarded, so scroll-state changes do not reach the preloader
     * through this class.
     */
    @Override
    public final void b(RecyclerView view, int dx, int dy) {
        scrollListener.b(view, dx, dy);
    }

}
