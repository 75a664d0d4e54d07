/*
 * Shows a shuffled mix of hot stencils and locked backgrounds in a two-column staggered grid.
 * onViewCreated reads the request code and style type from the arguments. It sets up the DAO, a
 * fragment-scoped StickerViewModel and the StencilShopAdapter, then registers ItemsObserver and
 * CountingObserver on the stencil and background LiveData. LoadTask does the heavy part on a
 * worker thread: it repairs stencils and backgrounds whose local files are gone, filters both
 * lists, wraps them in Keyset rows, and reuses or rebuilds the shuffled order cached in
 * AppUtils.cachedList. Its onPostExecute then copies the rows into the adapter.
 */
package app.editor2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.StencilShopAdapter;
import platform.AdHandle;
import platform.AdProvider;
import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDatabaseHolder;
import app.download.dao.StickerViewModel;
import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;
import app.editor.model.Keyset;
import app.util2.AppUtils;
import belbenor.cutout.backgroundchanger.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopFragment extends Fragment implements View.OnClickListener, StencilShopAdapter.StencilShopCallback {
    public StencilShopAdapter stencilAdapter;
    public RecyclerView recyclerView;
    public RequestManager glideManager;
    public CutoutDatabase repository;
    public StickerViewModel viewModel;

    /**
     * Rows shown in the grid, built by LoadTask. The adapter is created with this list and later
     * refilled from it.
     */
    public ArrayList displayItems = new ArrayList();
    /**
     * Hot subset of stencilList, rebuilt on each LoadTask run.
     */
    public ArrayList stencilItems = new ArrayList();
    /**
     * Locked subset of backgroundList, rebuilt on each LoadTask run.
     */
    public ArrayList backgroundItems = new ArrayList();
    /**
     * Source list that LoadTask reads and repairs in place; it is iterated off the main thread.
     */
    public List<CutoutStencil> stencilList = new ArrayList();
    /**
     * Source list that LoadTask reads and repairs in place alongside stencilList.
     */
    public List<PhotoItem> backgroundList = new ArrayList();
    public int shopRequestCode;
    public int loadCounter = 0;
    public int pendingCounter = 0;
    public String styleType = "default";
    public ShopItemListener listener = null;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle p = getArguments();
        if (p != null) {
            p.getString("key_group_name", "");
            // A missing argument leaves -1.
            this.shopRequestCode = p.getInt("key_shop_request_code", -1);
            this.styleType = p.getString("key_shop_style_type", this.styleType);
            p.getInt("key_intercept_Size", 10);
        }

        this.recyclerView = view.findViewById(R.id.shop_recycler);
        // Fetched before the ViewModel and adapter exist, so the saver tasks started by LoadTask
        // find it set.
        this.repository = DownloadDatabaseHolder.getInstance(getActivity()).getDao();

        AdHandle handle = AdProvider.get();
        if (handle != null) {
            handle.show();
        }

        this.glideManager = Glide.with(this);
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        ViewModelProvider provider = new ViewModelProvider(this.getViewModelStore(), factory);
        // Scoped to this fragment's own ViewModelStore, not the activity's.
        this.viewModel = provider.get(StickerViewModel.class);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.stencilAdapter = new StencilShopAdapter(this.getActivity(), this.glideManager, this.displayItems);
        this.recyclerView.setAdapter(this.stencilAdapter);
        // The callback is attached after setAdapter, so events that fire before this line reach no
        // callback.
        this.stencilAdapter.callback = this;

        // Both observers are tied to the view lifecycle, so deliveries stop when the view is
        // destroyed.
        this.viewModel.getCutoutStencils().observe(this.getViewLifecycleOwner(), new ItemsObserver(this));
        this.viewModel.getCutoutBackgrounds().observe(this.getViewLifecycleOwner(), new CountingObserver(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    /**
     * Runs doInBackground on a worker thread and onPostExecute on the main thread. It has to run
     * after stencilList and backgroundList are filled; with both empty it shows an empty grid and
     * leaves the cache untouched.
     */
    public final class LoadTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] param) {
            // Items marked 2 whose files are missing are reset to 1 and saved again.
            for (int i = 0; i < ShopFragment.this.stencilList.size(); i++) {
                CutoutStencil item = ShopFragment.this.stencilList.get(i);

                if (item.cutoutStencilType == 2) {
                    if (TextUtils.isEmpty(item.cutoutCoverLocalPath) || TextUtils.isEmpty(item.cutoutBackgroundLocalPath) || TextUtils.isEmpty(item.cutoutThumbLocalPath)) {
                        item.cutoutStencilType = 1;

                        item.progress = 0;
                        item.downloadState = 0;

                        if (!TextUtils.isEmpty(item.cutoutCoverLocalPath)) {
                            File locFile = new File(item.cutoutCoverLocalPath);
                            locFile.delete();
                        }

                        if (!TextUtils.isEmpty(item.cutoutBackgroundLocalPath)) {
                            File cutoutFile = new File(item.cutoutBackgroundLocalPath);
                            cutoutFile.delete();
                        }

                        if (!TextUtils.isEmpty(item.cutoutThumbLocalPath)) {
                            File stencilFile = new File(item.cutoutThumbLocalPath);
                            stencilFile.delete();
                        }

                        // Each repaired stencil is handed to EdgeNotifyTask2 here, or
                        // EdgeNotifyTask below, on a new thread of its own.
                        Thread task = new Thread(new EdgeNotifyTask2(ShopFragment.this, item));
                        task.start();
                    } else {
                        File locFile = new File(item.cutoutCoverLocalPath);
                        File cutoutFile = new File(item.cutoutBackgroundLocalPath);
                        File stencilFile = new File(item.cutoutThumbLocalPath);

                        // For example, a present cover, a 0-byte background and a missing thumb
                        // reset the item. Both bad files are deleted and their paths set to "",
                        // while the cover stays.
                        if (!locFile.exists() || locFile.length() == 0L || !cutoutFile.exists() || cutoutFile.length() == 0L || !stencilFile.exists() || stencilFile.length() == 0L) {
                            item.cutoutStencilType = 1;

                            item.progress = 0;
                            item.downloadState = 0;

                            if (!locFile.exists() || locFile.length() == 0L) {
                                locFile.delete();
                                item.cutoutCoverLocalPath = "";
                            }

                            if (!cutoutFile.exists() || cutoutFile.length() == 0L) {
                                cutoutFile.delete();
                                item.cutoutBackgroundLocalPath = "";
                            }

                            if (!stencilFile.exists() || stencilFile.length() == 0L) {
                                stencilFile.delete();
                                item.cutoutThumbLocalPath = "";
                            }

                            Thread task = new Thread(new EdgeNotifyTask(ShopFragment.this, item));
                            task.start();
                        }
                    }
                }
            }
            for (int i = 0; i < ShopFragment.this.backgroundList.size(); i++) {
                PhotoItem item = ShopFragment.this.backgroundList.get(i);
                // Backgrounds use width 2 as the mark this loop checks.
                if (item.width == 2) {
                    // An empty title resets the item without any file test, and the item goes to
                    // NotifyTask2 instead of NotifyTask.
                    if (!TextUtils.isEmpty(item.title)) {
                        File file = new File(item.title);

                        // Only existence is tested; unlike stencils, a zero-length file keeps
                        // width 2.
                        if (!file.exists()) {
                            item.width = 1;

                            item.scrollX = 0;
                            item.scrollY = 0;

                            Thread task = new Thread(new NotifyTask(ShopFragment.this, item));
                            task.start();
                        }
                    } else {
                        item.width = 1;

                        item.scrollX = 0;
                        item.scrollY = 0;

                        Thread task = new Thread(new NotifyTask2(ShopFragment.this, item));
                        task.start();
                    }
                }
            }
            // This filters rather than orders, so stencils without isHot never reach the grid.
            if (stencilItems != null && ShopFragment.this.stencilList != null) {
                List<CutoutStencil> lockedList = new ArrayList<>();
                for (CutoutStencil s : ShopFragment.this.stencilList) {
                    if (s.isHot) {
                        lockedList.add(s);
                    }
                }
                stencilItems.clear();
                stencilItems.addAll(lockedList);
            }

            if (backgroundItems != null && ShopFragment.this.backgroundList != null) {
                List<PhotoItem> lockedList = new ArrayList<>();
                for (PhotoItem p : ShopFragment.this.backgroundList) {
                    // Only locked backgrounds are kept; unlocked ones are dropped.
                    if (p.locked) {
                        lockedList.add(p);
                    }
                }
                backgroundItems.clear();
                backgroundItems.addAll(lockedList);
            }

            // Clear display items before adding new ones
            displayItems.clear();
            ArrayList<Keyset> cachedList = AppUtils.cachedList;
            // For example, 3 hot stencils and 2 locked backgrounds give a totalCount of 5. A
            // cached list of 5 rows is reused as it is, even if its items differ, while a cached
            // list of 4 triggers a rebuild and a new shuffle.
            int totalCount = stencilItems.size() + backgroundItems.size();

            // The cached order is reused while it still matches the current item count.
            if (cachedList == null || cachedList.size() <= 0 || totalCount != cachedList.size()) {
                if (stencilItems.size() > 0) {
                    for (int i = 0; i < stencilItems.size(); ++i) {

                        if (i < stencilItems.size()) { // Double check size inside loop
                            Keyset item = new Keyset();
                            item.keyset = (CutoutStencil) stencilItems.get(i);
                            // primaryId 0 marks a row whose stencil is in keyset; primaryId 1
                            // marks a row whose background is in keysetInfo.
                            item.primaryId = 0;
                            displayItems.add(item);
                        }
                    }
                }

                for (int i = 0; i < backgroundItems.size(); ++i) {
                    if (i < backgroundItems.size()) {
                        Keyset item = new Keyset();
                        item.keysetInfo = (PhotoItem) backgroundItems.get(i);
                        item.primaryId = 1;
                        displayItems.add(item);
                    }
                }
                // Shuffled once per rebuild, so the order stays the same across runs while the
                // count matches.
                Collections.shuffle(displayItems);
                ArrayList<Keyset> items = displayItems;
                // The cache is a static field, so the chosen order outlives this fragment and is
                // shared by later instances.
                AppUtils.cachedList.clear();
                AppUtils.cachedList.addAll(items);
            } else {
                // Reused rows keep the item objects from the run that built them, not the ones
                // just repaired above.
                displayItems.addAll(cachedList);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            // doInBackground always returns null, so the String cast passes.
            super.onPostExecute((String) result);
            StencilShopAdapter adapter = stencilAdapter;
            ArrayList<Keyset> list = displayItems;
            if (list != null) {
                // adapter.items is copied here, on the main thread, from displayItems, which
                // doInBackground filled on the worker thread.
                adapter.items.clear();
                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onClick(View view) {
    }

    public interface ShopItemListener {
        void onStencilSelected(CutoutStencil obj);

        void onBackgroundSelected(PhotoItem obj);
    }
}
