/*
 * Toggles one layer's visibility when the eye icon on its row is tapped. It reads the row's
 * current includePad flag and writes the inverse to the row's GroupLayer as visible. It then
 * redraws the layer, stores the new value back on the row and refreshes that row for the eye icon.
 * The adapter's listener must be a LayerPopup and the row's span must be a GroupLayer, because
 * both are cast without checks.
 */
package app.adapter;

import android.view.View;

import belbenor.cutout.backgroundchanger.R;

import app.editor.model.TextLayoutParams;
import app.layers.GroupLayer;
import app.layers.Layer;
import app.zoom.animation.BaseElement;
import ui.dialog.LayerPopup;

public final class LayerEyeClickListener implements View.OnClickListener {
    public final LayerAdapter adapter;
    public final LayerAdapter.LayerViewHolder holder;

    public LayerEyeClickListener(LayerAdapter.LayerViewHolder layerViewHolder, LayerAdapter layerAdapter) {
        this.adapter = layerAdapter;
        this.holder = layerViewHolder;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        LayerAdapter layerAdapter = this.adapter;
        LayerAdapter.LayerViewHolder layerViewHolder = this.holder;
        LayerAdapter.LayerAdapterListener layerAdapterListener = layerAdapter.listener;
        if (layerAdapterListener != null) {
            // -1 means the row has no adapter position, so there is no item to toggle.
            if (layerViewHolder.getAdapterPosition() == -1) {
                return;
            }
            // includePad holds the row's current visibility, and the new state is its negation;
            // true becomes false and the layer is hidden.
            boolean bl = layerAdapter.items.get(layerViewHolder.getAdapterPosition()).includePad;
            TextLayoutParams textLayoutParams = layerAdapter.items.get(layerViewHolder.getAdapterPosition());
            int n = layerViewHolder.getAdapterPosition();
            LayerPopup layerPopup = (LayerPopup) layerAdapterListener;
            Layer layer = textLayoutParams.span;
            GroupLayer groupLayer = (GroupLayer) layer;
            boolean visible = groupLayer.visible = !bl;
            groupLayer.invalidate();
            ((BaseElement) textLayoutParams.textPaint).setVisibility(16);
            layer.invalidate();
            // The flipped flag is stored at index n in the popup's adapter, so the next tap reads
            // the new state.
            LayerAdapter layerAdapter2 = layerPopup.adapter;
            layerAdapter2.items.get(n).includePad = visible;
            // The eye view's id is passed as the change payload, which marks this as an update to
            // the eye icon only.
            layerAdapter2.notifyItemChanged(n, R.id.bg_adapter_layer_eye);
        }
    }
}
