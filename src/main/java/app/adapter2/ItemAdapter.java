package app.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.model.MediaItem;
import app.util.PurchaseItem;

/// Base of the gallery's selected-media tray: a row of cells, one of them
/// selected. A cell click (MultiClickListener type 0) goes to the listener
/// first and selects the cell when the listener leaves it. The tray that
/// extends it binds the cells.
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    public interface OnItemListener {
        /// True when the click was handled and the cell is not to be selected.
        boolean onItemClick(int position);

        /// The media of a cell's item was removed (its remove button).
        void onItemRemoved(MediaItem media);
    }

    public OnItemListener listener;
    public int selectedPosition = RecyclerView.NO_POSITION;

    /// The item of the cell at position.
    public abstract PurchaseItem getItem(int position);

    public void select(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
