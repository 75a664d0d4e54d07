package app.cutout.adapter;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final PhotoAdapter owner;
    public final PhotoAdapter.ViewHolder holder;

    public ItemLongClickListener(PhotoAdapter owner, PhotoAdapter.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        PhotoAdapter this$0 = ItemLongClickListener.this.owner;
        PhotoAdapter.ViewHolder this$1 = ItemLongClickListener.this.holder;
        PhotoAdapter.SelectionListener selectionListener = this$0.getListener();
        if (selectionListener != null) {
            boolean visibility;
            int position = this$1.getAdapterPosition();

            // True while the checkbox is shown.
            visibility = this$1.getCheckBox().getVisibility() == View.VISIBLE;
            selectionListener.onSelectionChanged(position, visibility);
        }
        // Returning true consumes the long click, so the normal click does not also fire on
        // release.
        return true;
    }
}
