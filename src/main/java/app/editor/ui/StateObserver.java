/*
 * LiveData observer that copies each non-null PhotoItem into the editor's photoItem field. A null
 * value leaves the previous item in place.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import app.download.model.PhotoItem;

public final class StateObserver implements Observer {

    public final EditorFragment.Observers owner;

    public StateObserver(EditorFragment.Observers arg) {
        this.owner = arg;
    }

    @Override
    public void onChanged(Object value) {
        PhotoItem photoItem = (PhotoItem) value;
        if (photoItem != null) {
            owner.editor.photoItem = photoItem;
        }

    }
}
