package app.cutout.adapter;

import android.view.View;

public final class VisibilityLongClickListener implements View.OnLongClickListener {
    public final CreationAdapter owner;
    public final CreationAdapter.ViewHolder holder;

    public VisibilityLongClickListener(CreationAdapter owner, CreationAdapter.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        CreationAdapter this$0 = this.owner;
        CreationAdapter.ViewHolder this$1 = this.holder;

        CreationAdapter.Listener creationAdapterListener = this$0.getListener();
        if (creationAdapterListener != null) {
            int position = this$1.getAdapterPosition();

            // True while the select view is shown.
            boolean visibility = this$1.getSelectView().getVisibility() == View.VISIBLE;
            creationAdapterListener.onCheckedChanged(visibility);
        }
        // Returning true consumes the long click, so the normal click does not also fire on
        // release.
        return true;
    }
}
