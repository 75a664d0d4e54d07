/*
 * Shows a horizontal row of filter categories above a horizontal row of filter thumbnails, and
 * records the chosen filter and category indices on the active background sticker of the editor's
 * selected layer. onCreate finds the host activity and its filter callback. onViewCreated reads
 * the starting positions from the arguments, wires both lists and the thumbnail image request,
 * then starts FilterLoadTask. The task builds the item and category lists on a worker thread
 * through initFilterData, and its onPostExecute fills both adapters and restores the selection.
 * applySelection runs on a button click or, when no click has set isApplied, as the view is
 * destroyed.
 */
package app.editor2;

import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FilterAdapter;
import app.adapter.FilterTitleAdapter;
import app.listener.BackgroundHost;
import app.callback.FilterCallback;
import app.editor.model.Bounds;
import app.editor.model.DefaultImage;
import app.editor.ui.EditorFragment;
import app.editor.ui.EditorFragment.FilterCallbackImpl;
import app.layers.Layer;
import app.overlay.StickerLayerView;
import app.sticker.element.BackgroundSticker;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.cutoutfilterlib.filter.FilterRegistry;
import com.fenvaro.cutoutfilterlib.filter.ImageFilterFx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends androidx.fragment.app.Fragment implements View.OnClickListener,
        FilterTitleAdapter.FilterTitleCallback, FilterAdapter.OnFilterSelectListener {

    public RecyclerView filterRecycler, titleRecycler;
    public AppCompatImageView okButton;
    public AppCompatImageView cancelButton;
    public FilterCallback filterCallback;
    public BackgroundHost host;

    public ArrayList<ImageFilterFx.FilterEntry> filterItems = new ArrayList<>();
    public FilterRegistry filterHelper;
    public ArrayList<ImageFilterFx.FilterEntry> filterList;
    public RequestBuilder requestManager;
    public FilterAdapter filterAdapter;
    /**
     * Flat list shown in the filter row: index 0 is an entry with no filter, followed by every
     * category's items in category order, so selectedFilterPosition indexes it directly.
     */
    public ArrayList<DefaultImage> filterItemList = new ArrayList<>();
    /**
     * One Bounds per category: left holds the category name resource and top holds the index in
     * filterItemList of that category's first item.
     */
    public ArrayList<Bounds> filterGroups = new ArrayList<>();
    public FilterTitleAdapter titleAdapter;
    /**
     * Written by initFilterData on the worker thread, together with loadedGroups, and only copied
     * into filterItemList and filterGroups by onPostExecute on the main thread.
     */
    private ArrayList<DefaultImage> loadedItems = new ArrayList<>();
    private ArrayList<Bounds> loadedGroups = new ArrayList<>();
    public int selectedFilterPosition = 0;
    public int selectedTitlePosition = 0;
    public float thumbnailScale = 1.0f;
    public boolean isEnabled = true;
    public boolean isDirty = false;
    /**
     * Set by either button so that onDestroyView does not apply the selection a second time.
     */
    public boolean isApplied = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        BaseBundle args = this.getArguments();
        if (args != null) {
            // getInt returns 0 for a missing key, so a key absent from the arguments starts at the
            // no-filter entry and the first category.
            this.selectedFilterPosition = args.getInt("key_filter_position");
            this.selectedTitlePosition = args.getInt("key_filter_title_position");
        }

        this.titleRecycler = view.findViewById(R.id.filter_title_recycler);
        this.filterRecycler = view.findViewById(R.id.filter_recycler);
        this.cancelButton = view.findViewById(R.id.iv_filter_cancel);
        this.okButton = view.findViewById(R.id.iv_filter_ok);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        final int bgBorRadius = this.getResources().getDimensionPixelSize(R.dimen.bg_filter_radius);
        // Thumbnails are fitted inside their view and then rounded by bg_filter_radius pixels; the
        // builder goes to FilterAdapter so every thumbnail load shares these options.
        final RequestOptions cr = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterInside(),
                        new RoundedCorners(bgBorRadius)));
        this.requestManager = Glide.with(this).asBitmap().apply(cr);
        // 0 is the horizontal orientation
        final LinearLayoutManager titleLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        this.titleAdapter = new FilterTitleAdapter(getActivity());
        this.titleRecycler.setLayoutManager(titleLayoutManager);
        this.titleRecycler.setAdapter(this.titleAdapter);
        this.titleAdapter.callback = this;

        final LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        this.filterAdapter = new FilterAdapter(getActivity(), this.requestManager);
        this.filterRecycler.setLayoutManager(filterLayoutManager);
        this.filterRecycler.setAdapter(this.filterAdapter);
        this.filterAdapter.listener = this;

        this.filterRecycler.addOnScrollListener(new EdgeScrollListener(this));

        this.filterHelper = new FilterRegistry(getActivity());
        // filterList is a static field of FilterRegistry, read after an instance has been
        // constructed with the activity.
        this.filterList = FilterRegistry.filterList;

        // Started last because onPostExecute writes straight into both adapters and the
        // RecyclerViews set up above.
        new FilterLoadTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof BackgroundHost) {
            this.host = (BackgroundHost) activity;
        }
        if (this.host != null) {
            // When the activity is not a BackgroundHost, filterCallback stays null and
            // applySelection only updates selectedTitlePosition.
            this.filterCallback = this.host.getFilterCallback();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_filter, container, false);
        return view;
    }

    /**
     * Maps the selected item to its category through the item's fallback field, which
     * initFilterData sets to the category index. With categories of 3 and 4 items, position 5 is
     * the second item of category 1, so the title becomes 1. The editor is reached by casting
     * filterCallback to FilterCallbackImpl, so any other callback type throws ClassCastException,
     * and nothing is stored unless the selected layer is a StickerLayerView with an active child.
     */
    public void applySelection() {
        // Until the load task has finished, filterItemList is still the empty initial list, so the
        // title position from the arguments is kept as is.
        if (this.filterItemList != null && this.selectedFilterPosition < this.filterItemList.size()) {
            final DefaultImage fi = this.filterItemList.get(this.selectedFilterPosition);
            this.selectedTitlePosition = fi.fallback;
        }
        if (this.filterCallback != null) {
            final int filterPosition = this.selectedFilterPosition;
            final int titlePosition = this.selectedTitlePosition;
            // Store the chosen filter on the background sticker of the selected layer
            final EditorFragment editor = ((FilterCallbackImpl) this.filterCallback).editor;
            final Layer currentLayer = editor.layerList.selected;
            if (currentLayer instanceof StickerLayerView) {
                // Also makes the selected layer the editor's current stickerLayer as a side
                // effect.
                editor.stickerLayer = (StickerLayerView) currentLayer;
                final BackgroundSticker sticker = editor.stickerLayer.activeChild;
                if (sticker != null) {
                    sticker.filterPosition = filterPosition;
                    sticker.filterTitlePosition = titlePosition;
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.iv_filter_cancel) {
            this.isApplied = true;
            this.applySelection();
            if (this.host != null) {
                this.host.onDone(this);
            }
        } else if (id == R.id.iv_filter_ok) {
            this.isApplied = true;
            this.applySelection();
            if (this.host != null) {
                this.host.onDone(this);
            }
        }
    }

    /**
     * Covers the view being torn down without a button press; after a press isApplied is set and
     * the selection has already been applied.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (!this.isApplied) {
            this.applySelection();
        }
    }

    /**
     * Runs doInBackground on a worker thread, touching only plain lists, then onPostExecute on the
     * main thread, where the adapters are updated; the String parameters and result carry nothing.
     */
    public final class FilterLoadTask extends AsyncTask<String, Void, String>
    {
        @Override
        public String doInBackground(final String... strings) {
            // filterItems is not cleared first, so each run appends the registry entries again.
            for (int i = 0; i < FilterFragment.this.filterList.size(); ++i) {
                final ImageFilterFx.FilterEntry filterInfo = FilterFragment.this.filterList.get(i);
                FilterFragment.this.filterItems.add(filterInfo);
            }
            FilterFragment.this.initFilterData();
            return null;
        }

        @Override
        public void onPostExecute(final String item) {
            super.onPostExecute(item);
            FilterFragment.this.filterItemList = FilterFragment.this.loadedItems;
            FilterFragment.this.filterGroups = FilterFragment.this.loadedGroups;
            if (FilterFragment.this.filterGroups != null) {
                FilterFragment.this.titleAdapter.items.clear();
                FilterFragment.this.titleAdapter.items.addAll(FilterFragment.this.filterGroups);
                FilterFragment.this.titleAdapter.notifyDataSetChanged();
            }
            if (FilterFragment.this.filterItemList != null) {
                FilterFragment.this.filterAdapter.filters.clear();
                FilterFragment.this.filterAdapter.filters.addAll(FilterFragment.this.filterItemList);
                FilterFragment.this.filterAdapter.notifyDataSetChanged();
            }
            final FilterAdapter adapter = FilterFragment.this.filterAdapter;
            // The old highlight is kept in previousFilter so that both the old and the new row are
            // rebound by the two notifyItemChanged calls.
            adapter.previousFilter = adapter.selectedFilter;
            adapter.selectedFilter = FilterFragment.this.selectedFilterPosition;
            adapter.notifyItemChanged(FilterFragment.this.selectedFilterPosition);
            adapter.notifyItemChanged(adapter.previousFilter);
            FilterFragment.this.filterRecycler.scrollToPosition(FilterFragment.this.selectedFilterPosition);
            // The category row is synced to the title position from the arguments, not derived
            // from the selected item.
            FilterFragment.this.titleAdapter.setSelectedPosition(FilterFragment.this.selectedTitlePosition);
            FilterFragment.this.titleRecycler.scrollToPosition(FilterFragment.this.selectedTitlePosition);
        }
    }

    /**
     * Builds the flat item list and the category list from parallel registry arrays indexed by
     * category. Each array must have at least originalIcons.length rows, and each
     * lutNamesByCategory row at least as many entries as the matching thumbnail row, or indexing
     * throws. With categories of 3 and 4 thumbnails, category 0 gets top 1 and category 1 gets top
     * 4, and after the leading entry is inserted the list holds 8 items.
     */
    private void initFilterData() {
        final int[] originalIcons = FilterRegistry.originalIcons;
        final int[][] thumbnailsByCategory = FilterRegistry.thumbnailsByCategory;
        final int[] categoryNames = FilterRegistry.categoryNames;
        final int[] categoryColors = FilterRegistry.categoryColors;
        final String[] categoryCodes = FilterRegistry.categoryCodes;
        final String[][] lutNamesByCategory = FilterRegistry.lutNamesByCategory;

        final ArrayList<Bounds> groups = new ArrayList<>();
        final ArrayList<DefaultImage> items = new ArrayList<>();
        // Starts at 1 because the no-filter entry is inserted at index 0 only after the loop,
        // shifting every item by one.
        int indexCounter = 1;
        for (int category = 0; category < originalIcons.length; ++category) {
            final Bounds titleInfo = new Bounds();
            final int iconRes = originalIcons[category];
            titleInfo.left = categoryNames[category];
            final int titleColor = categoryColors[category];
            final List<DefaultImage> groupItems = new ArrayList<>();
            for (int itemIndex = 0; itemIndex < thumbnailsByCategory[category].length; ++itemIndex) {
                final DefaultImage item = new DefaultImage();
                item.resId = thumbnailsByCategory[category][itemIndex];
                if (itemIndex < 9) {
                    final String verifyCode = categoryCodes[category];
                } else {
                    final String verifyCode = categoryCodes[category];
                }
                final String lutFileName = lutNamesByCategory[category][itemIndex];
                final int groupColor = categoryColors[category];
                // The category index is what applySelection later reads back as the title
                // position.
                item.fallback = category;
                items.add(item);
                groupItems.add(item);
            }
            titleInfo.top = indexCounter;
            indexCounter += thumbnailsByCategory[category].length;
            groups.add(titleInfo);
        }
        // Leading entry without a filter
        items.add(0, new DefaultImage(0));
        this.loadedItems = items;
        this.loadedGroups = groups;
    }
}
