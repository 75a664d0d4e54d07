/*
 * Keeps the fragment's photoList in step with the observed LiveData by clearing it and adding
 * every element of each new list. No adapter is notified here, so any view showing photoList is
 * not refreshed by this observer.
 */
package app.album.ui;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public final class PhotoListObserver implements Observer {
    public final PhotoListFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        PhotoListFragment fragment = this.fragment;
        List list = (List) obj;
        fragment.photoList.clear();
        ArrayList photoList = fragment.photoList;
        photoList.addAll(list);
    }

    public PhotoListObserver(PhotoListFragment fragment) {
        this.fragment = fragment;
    }
}
