package app.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/// Base of the gallery's selected-media tray: a row of cells, one of them
/// selected. A cell click (MultiClickListener type 0) goes to the listener
/// first and selects the cell when the listener leaves it. The tray that
/// extends it binds the cells.
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    public interface OnItemListener {
        /// True when the click was handled and the cell is not to be selected.
        boolean onItemClick(int position);
    }

    public OnItemListener listener;
    public int selectedPosition = RecyclerView.NO_POSITION;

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
