/*
 * Serves as one click listener for two kinds of row, chosen by mode. Mode 0 deletes a layer row:
 * it removes the row's layer from the popup's layer stack, redraws it, removes the entry from the
 * popup's list and tells the adapter that the row is gone. Once fewer than five rows remain, it
 * lets the list wrap its content. Any other mode forwards the clicked view and the holder's
 * position to an ItemClickCallback. target and holder must match the mode, because each branch
 * casts them without checks.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import album.AlbumViewHolder;
import app.editor.model.TextLayoutParams;
import ui.dialog.LayerPopup;
import listener.ItemClickCallback;

public final class SwitchClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    /**
     * 0 selects layer deletion; every other value selects the album item click.
     */
    public final int mode;
    public final Object target;

    public SwitchClickListener(Object object, RecyclerView.ViewHolder viewHolder, int n) {
        this.mode = n;
        target = object;
        holder = viewHolder;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        switch (mode) {
            default: {
                // The holder is cast to AlbumViewHolder and its adapter position goes to the
                // callback as is.
                int n = ((AlbumViewHolder) holder).getAdapterPosition();
                ((ItemClickCallback) target).onItemClick(view, n);
                return;
            }
            case 0: {
                LayerAdapter layerAdapter = (LayerAdapter) target;
                LayerAdapter.LayerViewHolder layerViewHolder = (LayerAdapter.LayerViewHolder) holder;
                LayerAdapter.LayerAdapterListener layerAdapterListener = layerAdapter.listener;
                if (layerAdapterListener != null) {
                    int n = layerViewHolder.getAdapterPosition();
                    // A row without an adapter position has no entry to delete.
                    if (n == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TextLayoutParams textLayoutParams = layerAdapter.items.get(n);
                    LayerPopup layerPopup = (LayerPopup) layerAdapterListener;
                    // The row's layer leaves the canvas, then the row leaves the list.
                    layerPopup.layerStack.removeLayer(textLayoutParams.span);
                    textLayoutParams.span.invalidate();
                    // Removal uses the popup's layers list at the same index n that the entry was
                    // read from in the adapter's items.
                    layerPopup.layers.remove(n);
                    // Removes only this row and shifts the positions of the rows after it, without
                    // rebinding the whole list.
                    layerAdapter.notifyItemRemoved(n);
                    // With 6 rows and layerCount 6, one delete leaves 5, which is not below 5, so
                    // nothing changes. A second delete leaves 4, so layerCount becomes 4 and the
                    // height becomes -2 (WRAP_CONTENT). Later deletes skip this block because
                    // layerCount is no longer above 5.
                    if (layerPopup.layerStack != null && layerPopup.layers.size() < 5 && layerPopup.layerCount > 5) {
                        layerPopup.layerCount = layerPopup.layers.size();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layerPopup.recyclerView.getLayoutParams();
                        layoutParams.height = -2;
                        layerPopup.recyclerView.setLayoutParams(layoutParams);
                    }
                }
                return;
            }

        }
    }
}
