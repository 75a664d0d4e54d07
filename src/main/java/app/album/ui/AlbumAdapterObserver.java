/*
 * Pushes each list emitted by the observed LiveData into the fragment's AlbumAdapter, replacing
 * its items and refreshing the whole list. On the first update only, it clears the fragment's
 * first-load flag and posts a task that hides the album card.
 */
package app.album.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.album.list.AlbumAdapter;

public final class AlbumAdapterObserver implements Observer {
    public final SelectWithTimeFragment fragment;


    public AlbumAdapterObserver(SelectWithTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SelectWithTimeFragment fragment = this.fragment;
        List list = (List) obj;
        AlbumAdapter adapter = fragment.getAlbumAdapter();
        adapter.getItems().clear();
        adapter.getItems().addAll(list);
        // A full refresh is used because every item was replaced, so there are no individual
        // changes to report.
        adapter.notifyDataSetChanged();
        // Only done for the first update.
        if (fragment.isFirstLoad()) {
            fragment.setFirstLoad(false);
            View albumCard = fragment.getAlbumCard();
            // Posting runs the hide from the view's message queue after this callback returns, not
            // inside onChanged.
            albumCard.post(() -> albumCard.setVisibility(View.GONE));
        }
    }
}
