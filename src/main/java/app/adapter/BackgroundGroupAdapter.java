/*
 * Shows a vertical list of background groups, where each row holds its own horizontal
 * BackgroundAdapter of entries. Binding a row copies the group's entries into that inner adapter
 * and scrolls it to the entry index stored in the group's flags. Binding also pushes the current
 * selection and any download progress into the row. selectItem, clearGroupSelection and
 * updateItemState change the shared EntryGroup objects in groups and then ask for the affected
 * rows to be rebound, so onBindViewHolder is where those changes reach the inner lists. The
 * selection and highlight fields are read on every bind, so they must be set before the matching
 * notify call.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;
import app.editor.model.EntryGroup;
import app.editor.model.LayerState;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundGroupAdapter extends RecyclerView.Adapter {
    public Context context;
    public com.bumptech.glide.RequestBuilder imageLoader;
    public android.view.LayoutInflater inflater;
    public BackgroundListener listener;
    public int itemSize, itemOffset;

    /**
     * Holds EntryGroup objects. A group's index here is both its row position and the
     * backgroundType index used by the methods below.
     */
    public ArrayList groups = new ArrayList<>();
    /**
     * Row whose inner adapter gets selectedItem pushed into it on bind.
     */
    public int selectedGroup = 0;
    /**
     * Row that was selected before the last selectItem call; it is rebound so its old mark is
     * cleared.
     */
    public int previousGroup = 0;
    public int selectedItem = 0;

    /**
     * Row and entry that receive the progress copied from circleProgress and ringProgress. -1
     * matches no row position, so no row is touched until these are set.
     */
    public int highlightGroup = -1;
    public int highlightItem = -1;
    /**
     * Sources of progress values; onBindViewHolder copies them into the highlighted entry's own
     * PhotoItem and CutoutStencil.
     */
    public PhotoItem circleProgress;
    public CutoutStencil ringProgress;

    public BackgroundGroupAdapter(androidx.fragment.app.FragmentActivity activity, com.bumptech.glide.RequestBuilder imageLoader) {
        this.context = activity;
        this.inflater = android.view.LayoutInflater.from(activity);
        final android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        ((android.view.WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        final int fifthWidth = screenWidth / 5;
        this.imageLoader = imageLoader;
        final int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.bg_background_size);
        this.itemSize = dimensionPixelSize;
        // Puts an item's left edge half an item short of the screen centre, so each row can scroll
        // to its group's flags index with this offset and centre that item. For a 1080 px screen
        // and 200 px items the offset is 540 - 100 = 440.
        this.itemOffset = (screenWidth / 2) - (dimensionPixelSize / 2);

        int radius = activity.getResources().getDimensionPixelSize(R.dimen.bg_radius);
        com.bumptech.glide.request.RequestOptions imageOptions = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)));
        com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(activity).asBitmap().apply(imageOptions);
        int size = this.itemSize;
        com.bumptech.glide.RequestBuilder shapeRequest = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) request.override(size, size))
                .placeholder(R.drawable.ic_background_shape)).error(R.drawable.ic_background_shape);
    }

    @Override
    public final int getItemCount() {
        if (this.groups != null && this.groups.size() > 0) {
            return this.groups.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BackgroundHolder viewHolder = (BackgroundHolder) holder;
        final EntryGroup group = (EntryGroup) this.groups.get(position);
        // The first group gets no visible title; every later group shows its groupId.
        if (position == 0) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        viewHolder.titleView.setText(group.groupId);

        BackgroundAdapter adapter = viewHolder.itemAdapter;
        List entries = group.entries;
        // The inner list is replaced only when entries is non-null, and it is then redrawn in
        // full.
        if (entries != null) {
            adapter.items.clear();
            adapter.items.addAll(entries);
            adapter.notifyDataSetChanged();
        }

        // Only the selected row is told about the selection. The inner adapter's previous
        // selectedIndex is parked in category so that both the old and the new cell are redrawn.
        // Moving from entry 2 to entry 5 sets category to 2 and selectedIndex to 5, then refreshes
        // cells 5 and 2.
        if (this.selectedGroup == position) {
            BackgroundAdapter adapter2 = viewHolder.itemAdapter;
            int selectedItem = this.selectedItem;
            adapter2.category = adapter2.selectedIndex;
            adapter2.selectedIndex = selectedItem;
            adapter2.notifyItemChanged(selectedItem);
            adapter2.notifyItemChanged(adapter2.category);
        }

        ((LinearLayoutManager) viewHolder.itemList.getLayoutManager()).scrollToPositionWithOffset(group.flags, this.itemOffset);

        // For the highlighted row, progress is written into the entry object itself. The cell is
        // then refreshed with the circle_progress payload, so the inner adapter can do a partial
        // rebind instead of a full one. The index check guards only the upper bound of the inner
        // list.
        if (position == highlightGroup) {
            PhotoItem circleProgress = this.circleProgress;
            if (circleProgress != null) {
                BackgroundAdapter itemAdapter = viewHolder.itemAdapter;
                int highlightItem = this.highlightItem;
                ArrayList items = itemAdapter.items;
                if (items != null && highlightItem < items.size()) {
                    int progress = circleProgress.scrollX;
                    PhotoItem photo = ((LayerState) itemAdapter.items.get(highlightItem)).textStyle;
                    if (photo != null) {
                        photo.scrollX = progress;
                        photo.scrollY = circleProgress.scrollY;
                        itemAdapter.notifyItemChanged(highlightItem, R.id.circle_progress);
                    }
                }
            }
            // Ring progress and download state go into the entry's transform stencil. Here the
            // payload refresh is sent even when that entry has no stencil.
            CutoutStencil ringProgress = this.ringProgress;
            if (ringProgress != null) {
                BackgroundAdapter itemAdapter = viewHolder.itemAdapter;
                int highlightItem = this.highlightItem;
                ArrayList items = itemAdapter.items;
                if (items != null && highlightItem < items.size()) {
                    int progress = ringProgress.progress;
                    CutoutStencil stencil = ((LayerState) itemAdapter.items.get(highlightItem)).transform;
                    if (stencil != null) {
                        stencil.progress = progress;
                        stencil.downloadState = ringProgress.downloadState;
                    }
                    itemAdapter.notifyItemChanged(highlightItem, R.id.circle_progress);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int i) {
        return new BackgroundHolder(
                this.inflater.inflate(R.layout.adapter_background_new, recyclerView, false));
    }

    /**
     * Sets opacity and the enabled flag on one entry of group backgroundType, then rebinds that
     * group's row so its inner list picks up the change. itemIndex is not range-checked here.
     */
    public final void updateItemState(int opacity, int itemIndex, int backgroundType, boolean emboss) {
        if (this.groups != null && backgroundType < this.groups.size()) {
            ((EntryGroup) this.groups.get(backgroundType)).entries.get(itemIndex).opacity = opacity;
            ((EntryGroup) this.groups.get(backgroundType)).entries.get(itemIndex).enabled = emboss;
            this.notifyItemChanged(backgroundType);
        }
    }

    /**
     * Clears the visible mark on every entry of the given group, and also on the first entry of
     * group 0 whichever group is passed. An index at or past the group count does nothing.
     */
    public final void clearGroupSelection(int position) {
        if (this.groups != null && position < this.groups.size()) {
            for (LayerState layerState : ((EntryGroup) this.groups.get(position)).entries) {
                layerState.visible = false;
            }
            if (this.groups.size() > 0) {
                List entries = ((EntryGroup) this.groups.get(0)).entries;
                if (entries != null && entries.size() > 0) {
                    ((EntryGroup) this.groups.get(0)).entries.get(0).visible = false;
                }
            }
        }
    }

    /**
     * Moves the visible mark. It clears the mark in the currently selected group and stores
     * itemIndex in the target group's flags, which onBindViewHolder uses as the row's scroll
     * target. It then marks that entry visible when the index is in range. The selection fields
     * and both notifications run even when backgroundType is out of range.
     */
    public final void selectItem(int itemIndex, int backgroundType) {
        if (this.groups != null && backgroundType < this.groups.size()) {
            this.clearGroupSelection(this.selectedGroup);

            if (backgroundType >= 0 && backgroundType < this.groups.size()) {
                ((EntryGroup) this.groups.get(backgroundType)).flags = itemIndex;
            }

            List entries = ((EntryGroup) this.groups.get(backgroundType)).entries;
            if (backgroundType >= 0 && itemIndex >= 0 && itemIndex < entries.size()) {
                ((EntryGroup) this.groups.get(backgroundType)).entries
                        .get(itemIndex).visible = true;
            }
        }

        // Set current selection
        this.selectedItem = itemIndex;
        this.previousGroup = this.selectedGroup;
        this.selectedGroup = backgroundType;

        // The new row is refreshed first, then the old one; when both are the same group the row
        // is simply rebound twice.
        this.notifyItemChanged(this.selectedGroup);
        this.notifyItemChanged(this.previousGroup);
    }

    public interface BackgroundListener {
    }

    /**
     * One row view: the title plus a horizontal RecyclerView with its own BackgroundAdapter, which
     * shares the outer adapter's context and imageLoader.
     */
    public final class BackgroundHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        public AppCompatTextView titleView;
        public RecyclerView itemList;
        public BackgroundAdapter itemAdapter;

        public BackgroundHolder(android.view.View view) {
            super(view);
            this.titleView = (AppCompatTextView) view.findViewById(R.id.adapter_new_background_title);
            this.itemList = (RecyclerView) view.findViewById(R.id.adapter_new_background_recycler);

            Context context = BackgroundGroupAdapter.this.context;
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false means the entries are not
            // laid out in reverse.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);

            Context context2 = BackgroundGroupAdapter.this.context;
            com.bumptech.glide.RequestBuilder imageLoader = BackgroundGroupAdapter.this.imageLoader;
            this.itemAdapter = new BackgroundAdapter(context2, imageLoader);

            this.itemList.setLayoutManager(linearLayoutManager);
            this.itemList.setAdapter(itemAdapter);
            // Each row's inner adapter gets a BackgroundHost, which keeps a link back to this
            // holder.
            this.itemAdapter.listener = new BackgroundHost();
            view.setOnClickListener(this);
        }

        /**
         * Taps on the row itself do nothing; entry taps go through the inner adapter's listener
         * instead.
         */
        @Override
        public final void onClick(android.view.View view) {
        }

        /** The row's entries report their taps through it: parent.adapter.listener is the sheet. */
        public final BackgroundGroupAdapter adapter = BackgroundGroupAdapter.this;

        public final class BackgroundHost implements BackgroundAdapter.ItemListener {
            public final BackgroundHolder parent = BackgroundHolder.this;
        }

    }
}
