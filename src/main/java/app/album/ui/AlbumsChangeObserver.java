package app.album.ui;

import androidx.lifecycle.Observer;
import androidx.lifecycle.t_2;

import java.util.ArrayList;
import java.util.List;

public final class AlbumsChangeObserver implements Observer {
    public final SelectFragment fragment;
    public final t_2 liveData;

    @Override
    public final void onChanged(Object obj) {
        SelectFragment fragment = this.fragment;
        List list = (List) obj;
        // The same list instance is refilled rather than replaced, so holders of it see the new
        // albums.
        fragment.albumList.clear();
        ArrayList albumList = fragment.albumList;
        albumList.addAll(list);
        // Runs after the refill, so k0 and onAlbumsUpdated see the new list.
        this.liveData.j(fragment.k0());
        fragment.onAlbumsUpdated();
    }

    public AlbumsChangeObserver(SelectFragment fragment, t_2 liveData) {
        this.fragment = fragment;
        this.liveData = liveData;
    }
}
