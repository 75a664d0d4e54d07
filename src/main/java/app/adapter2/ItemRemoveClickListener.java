package app.adapter2;

import android.view.View;

import app.gallery.model.MediaItem;

import app.util.PurchaseItem;

/// Click listener of an item's remove button. If the item at the holder's
/// position has media, the adapter's listener is told about the removed
/// media, the media is cleared and the item is selected again.
/// Methods (1):
/// - onClick(View) — clear the item's media and refresh it
public final class ItemRemoveClickListener implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final ItemAdapter.ItemViewHolder viewHolder;

    public ItemRemoveClickListener(
            ItemAdapter adapter,
            ItemAdapter.ItemViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        PurchaseItem item = this.adapter.getItem(this.viewHolder.getAdapterPosition());
        // No item, or an item without media, makes the click do nothing, so a second click after
        // removal is ignored.
        if (item != null) {
            MediaItem media = item.getSelectedItem();
            if (media != null) {
                ItemAdapter.OnItemListener listener = this.adapter.listener;
                this.viewHolder.getAdapterPosition();
                // Called before media is cleared, so the listener can still read it from the item;
                // the listener must not be null.
                listener.onItemRemoved(media);
                item.setSelectedItem(null);
                this.adapter.select(this.viewHolder.getAdapterPosition());
            }
        }
    }
}
