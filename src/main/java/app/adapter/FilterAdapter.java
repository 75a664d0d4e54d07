/*
 * Shows a horizontal strip of filter thumbnails and applies the tapped filter to the sticker
 * selected in the editor. The holder's click handler reaches the hosting FilterFragment through
 * the listener field and records the choice on the active BackgroundSticker. It then starts a
 * FilterTask that renders the sticker's source bitmap with the chosen filter and the current edge
 * filter. The adapter moves its selection border and syncs the fragment's title list only when the
 * fragment is marked dirty; otherwise it shows a tip toast.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.cutoutfilterlib.filter.FilterRegistry;
import com.fenvaro.cutoutfilterlib.filter.ImageEdge;
import com.fenvaro.cutoutfilterlib.filter.ImageFilter;
import com.fenvaro.cutoutfilterlib.filter.ImageFilterFx;

import app.callback.FilterCallback;
import app.editor.model.DefaultImage;
import app.editor.model.EdgeParams;
import app.editor.model.FilterSource;
import app.editor.ui.EditorFragment;
import app.editor.ui.EditorFragment.FilterCallbackImpl;
import app.editor2.FilterFragment;
import app.layers.Layer;
import app.overlay.StickerLayerView;
import app.sticker.element.BackgroundSticker;
import app.editor.task.FilterTask;

import java.util.ArrayList;

public final class FilterAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public RequestBuilder imageLoader;
    public OnFilterSelectListener listener;
    /**
     * Thumbnail entries, shown in order. Position 0 is the no-filter cell, and each later position
     * p maps to filter p - 1 in the fragment's filterItems.
     */
    public ArrayList filters = new ArrayList<>();
    public int selectedFilter = 0;
    public int previousFilter = 0;
    public int itemWidth;

    public FilterAdapter(androidx.fragment.app.FragmentActivity activity, RequestBuilder imageLoader) {
        this.inflater = LayoutInflater.from(activity);
        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        ((android.view.WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        // A sixth of the screen width, so six cells fill the strip; on a 1080 px wide display each
        // cell is 180 px.
        this.itemWidth = displayMetrics.widthPixels / 6;
        this.imageLoader = imageLoader;
    }

    @Override
    public final int getItemCount() {
        return this.filters != null && this.filters.size() > 0 ? this.filters.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder viewHolder = (FilterHolder) holder;
        DefaultImage filterItem = (DefaultImage) this.filters.get(position);
        this.imageLoader.load(filterItem.resId).into(viewHolder.imageView);
        // The first and last cells get end-cap backgrounds and every other cell gets the plain
        // shape; a one-item list takes the first-cell shape.
        if (position == 0) {
            viewHolder.filterLayout.setBackgroundResource(R.drawable.cutout_hand_bg_shape);
        } else if (position == this.filters.size() - 1) {
            viewHolder.filterLayout.setBackgroundResource(R.drawable.cutout_end_bg_shape);
        } else {
            viewHolder.filterLayout.setBackgroundResource(R.drawable.editor_shape_all_bg);
        }

        // Only the selected cell shows the border overlay, so a selection change needs both the
        // old and the new cells rebound.
        if (position == this.selectedFilter) {
            viewHolder.borderView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.borderView.setVisibility(View.GONE);
        }

        // Every bind copies the current selection into previousFilter; the click handler sets it
        // again just before it moves the selection.
        this.previousFilter = this.selectedFilter;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int i) {
        View inflate = this.inflater.inflate(R.layout.adapter_filter, recyclerView, false);
        // The cell width is forced to itemWidth here and does not come from the layout.
        inflate.getLayoutParams().width = this.itemWidth;
        return new FilterHolder(inflate);
    }

    public interface OnFilterSelectListener {
    }

    public final class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView imageView;
        public AppCompatImageView borderView;
        public RelativeLayout filterLayout;
        public View lineView;

        public FilterHolder(android.view.View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.filter_adapter_show);
            this.borderView = (AppCompatImageView) view.findViewById(R.id.filter_adapter_border);
            this.filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_adapter);
            this.lineView = view.findViewById(R.id.filter_adapter_line);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(android.view.View view) {
            // -1 is RecyclerView.NO_POSITION, which is returned while the item has no adapter
            // position, so such taps are dropped.
            int position = this.getAdapterPosition();
            if (position != -1) {
                OnFilterSelectListener listener = FilterAdapter.this.listener;
                if (listener != null) {
                    // The listener must be the FilterFragment; its fields hold the filter list,
                    // the registry and the callback used below.
                    FilterFragment filterFragment = (FilterFragment) listener;
                    filterFragment.selectedFilterPosition = position;
                    // Intensity is reset to full on every tap, so a newly chosen filter always
                    // starts at 1.0.
                    filterFragment.thumbnailScale = 1.0f;
                    // With no editor callback, isDirty keeps whatever value it had from an earlier
                    // tap.
                    if (filterFragment.filterCallback != null) {
                        DefaultImage filterThumb = (DefaultImage) filterFragment.filterItemList.get(position);
                        // The thumbnail's fallback value is the index of its title in the title
                        // strip, which is synced at the end.
                        int titlePosition = filterThumb.fallback;
                        filterFragment.selectedTitlePosition = titlePosition;
                        FilterCallback filterCb = filterFragment.filterCallback;
                        ArrayList filters = filterFragment.filterItems;
                        float intensity = filterFragment.thumbnailScale;
                        FilterRegistry filterHelper = filterFragment.filterHelper;
                        boolean applied;
                        FilterCallbackImpl editor = (FilterCallbackImpl) filterCb;

                        EditorFragment editorFragment = editor.editor;
                        Layer selectedLayer = editorFragment.layerList.selected;
                        // The choice is applied only when the selected layer is a StickerLayerView
                        // with an active child that passes the type test below; every other path
                        // leaves applied false.
                        if (selectedLayer instanceof StickerLayerView) {
                            StickerLayerView stickerView = (StickerLayerView) selectedLayer;
                            editorFragment.stickerLayer = stickerView;
                            BackgroundSticker sticker = stickerView.activeChild;
                            if (sticker != null) {
                                int stickerType = sticker.visibility;
                                applied = true;
                                // Filters apply only to background stickers or layers of type 1
                                if (stickerType == 8 || stickerView.getLayerType() == 1) {
                                    EditorFragment editor2 = editor.editor;
                                    // The fragment's registry is installed on the editor only if
                                    // the editor has none. This happens before any task is built,
                                    // because the tasks below read the registry from the editor.
                                    if (editor2.filterHelper == null) {
                                        editor2.filterHelper = filterHelper;
                                    }

                                    // The chosen position, title index and intensity are recorded
                                    // on the sticker itself.
                                    sticker.filterPosition = position;
                                    sticker.filterTitlePosition = titlePosition;
                                    sticker.filterIntensity = intensity;
                                    EdgeParams edgeParams = sticker.edgeParams;
                                    ImageEdge.EdgeRecord edge = edgeParams.edge;
                                    // When the sticker carries an edge record, its threshold is
                                    // refreshed from the params and a new edge filter is built.
                                    // Otherwise the editor keeps its previous edgeFilter, and that
                                    // is what both tasks receive.
                                    if (edge != null) {
                                        edge.threshold = edgeParams.threshold;
                                        editor2.edgeFilter = new Pair<>(ImageFilterFx.class, edge.build());
                                    }

                                    // Position 0 removes the filter: the tag is emptied, filterRef
                                    // is cleared and the task gets a null filter, so the source
                                    // bitmap is rendered with only the edge filter.
                                    if (position == 0) {
                                        sticker.tag = "";
                                        Bitmap bitmap = sticker.getSourceBitmap();
                                        sticker.filterPending = true;
                                        FilterSource extractor = new FilterSource(bitmap, sticker.imagePath);
                                        FilterTask a1 = new FilterTask(extractor, editor.editor.filterHelper, null);
                                        sticker.filterRef = null;
                                        EditorFragment editor3 = editor.editor;
                                        a1.filter = editor3.edgeFilter;
                                        a1.sticker = sticker;
                                        editor3.startTask(a1);
                                    } else {
                                        // Cell p maps to filter p - 1 because cell 0 is the
                                        // no-filter entry, so tapping cell 3 uses filters.get(2).
                                        // The intensity is written into the shared representation
                                        // before a copy is taken, and the task gets that copy.
                                        ImageFilter.Representation filter = (ImageFilter.Representation) filters.get(position - 1);
                                        sticker.filterType = filter;
                                        sticker.tag = filter.getName();
                                        ((ImageFilterFx.FilterEntry) filter).intensity = intensity;
                                        Pair filterStyle = new Pair<>(ImageFilterFx.class, filter.copy());
                                        FilterSource extractor = new FilterSource(sticker.getSourceBitmap(), sticker.imagePath);
                                        // filterPending is raised before the task starts, and the
                                        // same pair is kept both on the sticker and as the
                                        // editor's filterResult.
                                        sticker.filterPending = true;
                                        sticker.filterRef = filterStyle;
                                        editor.editor.filterResult = filterStyle;
                                        FilterTask a2 = new FilterTask(extractor, editor.editor.filterHelper, filterStyle);
                                        EditorFragment editor3 = editor.editor;
                                        a2.filter = editor3.edgeFilter;
                                        a2.sticker = sticker;
                                        editor3.startTask(a2);
                                    }

                                    // The intensity slider is hidden for no filter and shown for a
                                    // real one.
                                    if (position == 0) {
                                        editor.editor.seekContainer.setVisibility(View.GONE);
                                    } else {
                                        editor.editor.seekContainer.setVisibility(View.VISIBLE);
                                    }

                                    // The slider value is intensity times 100, so intensity 1.0
                                    // puts it at 100.
                                    editor.editor.seekBar.setProgress(
                                            (int) (intensity * 100.0F));
                                } else {
                                    applied = false;
                                }
                            } else {
                                applied = false;
                            }
                        } else {
                            applied = false;
                        }

                        filterFragment.isDirty = applied;
                    }

                    // The selection moves only after an accepted tap: the old and new cells are
                    // refreshed, and the title strip is highlighted and scrolled to the filter's
                    // title.
                    if (filterFragment.isDirty) {
                        FilterAdapter filterAdapter = filterFragment.filterAdapter;
                        filterAdapter.previousFilter = filterAdapter.selectedFilter;
                        filterAdapter.selectedFilter = position;
                        filterAdapter.notifyItemChanged(position);
                        filterAdapter.notifyItemChanged(filterAdapter.previousFilter);
                        filterFragment.titleAdapter.setSelectedPosition(filterFragment.selectedTitlePosition);
                        filterFragment.titleRecycler.scrollToPosition(filterFragment.selectedTitlePosition);
                    } else {
                        // A rejected tap leaves the selection unchanged and only shows the tip
                        // string.
                        Toast.makeText(filterFragment.getActivity(), filterFragment.getResources().getString(
                                R.string.background_select_tip), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
