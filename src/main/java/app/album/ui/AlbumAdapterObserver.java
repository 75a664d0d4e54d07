package app.album.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.album.list.AlbumAdapter;
import app.gallery.detail.DelayedActionTask;

public final class AlbumAdapterObserver implements Observer {
    public final SelectWithTimeFragment fragment;


    public AlbumAdapterObserver(SelectWithTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SelectWithTimeFragment fragment = this.fragment;
        List list = (List) obj;
        AlbumAdapter adapter = fragment.mAlbumAdapter;
        // Data is refilled in place before j() so j sees the new list.
        adapter.data.clear();
        adapter.data.addAll(list);
        adapter.j();
        // Only done for the first update.
        if (fragment.isFirstLoad) {
            // Cleared before posting so later updates never post again.
            fragment.isFirstLoad = false;
            View albumCard = fragment.mAlbumCard;
            // Posted so it runs later on the card's message queue, not inside this callback.
            albumCard.post(new DelayedActionTask(1, fragment));
        }
    }
}
