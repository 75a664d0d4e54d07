/*
 * LiveData observer that stores each non-null stencil into the editor's cutoutStencil. A null
 * value is ignored, so the previous stencil stays in place.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import app.download.model.CutoutStencil;

public final class ModelObserver implements Observer {

    public final EditorFragment.Observers owner;

    public ModelObserver(EditorFragment.Observers observer) {
        this.owner = observer;
    }

    @Override
    public void onChanged(Object value) {
        CutoutStencil stencil = (CutoutStencil) value;
        if (stencil != null) {
            owner.editor.cutoutStencil = stencil;
        }
    }
}
