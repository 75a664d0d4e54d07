/*
 * Runs whenever the layer popup closes, whether by outside touch or a dismiss() call. If the popup
 * has a listener, it is cast to InsetsBottomListener and the EditorFragment reached through its
 * callback gets its bottom bar shown again.
 */
package ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

import app.editor.ui.EditorFragment;
import app.editor.ui.InsetsBottomListener;

public final class LayerDismissListener implements PopupWindow.OnDismissListener {
    public final LayerPopup popup;

    public LayerDismissListener(LayerPopup layerPopup) {
        this.popup = layerPopup;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        LayerPopup.LayerListener layerListener = this.popup.listener;
        if (layerListener != null) {
            ((EditorFragment) ((InsetsBottomListener) layerListener).callback).bottomBar.setVisibility(View.VISIBLE);
        }
    }
}
