/*
 * Handles one album list emission: the fragment's selected items are replaced with it, then every
 * observer that the view lifecycle owner holds on the LiveData is removed, this one included. Only
 * after that does it call onAlbumsUpdated.
 */
package app.album.ui;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public final class AlbumsChangeObserver implements Observer {
    public final SelectFragment fragment;
    public final MutableLiveData liveData;

    @Override
    public final void onChanged(Object obj) {
        SelectFragment fragment = this.fragment;
        List list = (List) obj;
        fragment.getSelectedItems().clear();
        ArrayList albumList = fragment.getSelectedItems();
        albumList.addAll(list);
        // Removing observers before onAlbumsUpdated means later emissions are ignored until an
        // observer is registered again.
        this.liveData.removeObservers(fragment.getViewLifecycleOwner());
        fragment.onAlbumsUpdated();
    }

    public AlbumsChangeObserver(SelectFragment fragment, MutableLiveData liveData) {
        this.fragment = fragment;
        this.liveData = liveData;
    }
}
