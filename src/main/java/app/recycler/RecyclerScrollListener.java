/*
 * Adapts RecyclerView scroll callbacks to the AbsListView.OnScrollListener interface that Glide's
 * ListPreloader implements, so the preloader can follow a RecyclerView. State changes are
 * translated and forwarded at once. Scroll events are reduced to the first visible position, the
 * visible span and the item count, and are forwarded only when one of these changes.
 */
package app.recycler;

import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;

public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    /** Wrapped Glide listener. */
    public final AbsListView.OnScrollListener listener;

    /**
     * These start at -1, a value the visible span can never take, so the first onScrolled call is
     * always forwarded.
     */
    public int lastFirstVisible = -1;
    public int lastVisibleCount = -1;
    public int lastTotal = -1;

    /**
     * @param listener   Glide listener to wrap (pre-loader)
     */
    public RecyclerScrollListener(ListPreloader listener) {
        this.listener = listener;
    }

    /** Maps the RecyclerView scroll state to the matching AbsListView one. */
    @Override
    public final void onScrollStateChanged(RecyclerView view, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                newState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                newState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                newState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                break;
            default:
                // States other than the three known ones reach the preloader as Integer.MIN_VALUE.
                // The forwarded view is null, as there is no AbsListView here.
                newState = Integer.MIN_VALUE;
                break;
        }

        listener.onScrollStateChanged(null, newState);
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        /* Only notify when the visible range or the item count changed. */

        LinearLayoutManager llm  = (LinearLayoutManager )view.getLayoutManager();
        // The layout manager must be a LinearLayoutManager or the cast fails. With no items, both
        // positions are RecyclerView.NO_POSITION (-1), which gives a span of 0.
        int first   = llm.findFirstVisibleItemPosition();
        // For example, first 3 and last 7 give a span of 4.
        int visible = Math.abs(first - llm.findLastVisibleItemPosition());

        // getAdapter() must return non-null here.
        int total = view.getAdapter().getItemCount();

        if ((first != lastFirstVisible) || (visible != lastVisibleCount) || (total != lastTotal)) {
            listener.onScroll(null, first, visible, total);
            lastFirstVisible = first;
            lastVisibleCount = visible;
            lastTotal = total;
        }
    }

}
