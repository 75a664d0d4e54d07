/*
 * Shows a two-column staggered grid of shop backgrounds for one group, read from the Room table
 * CutoutBackground. onViewCreated reads the group name and style from the arguments and builds the
 * adapter around shopItems. Only when a group name is set does it observe a LiveData query
 * filtered by cutoutGroupName through ListObserver2. LoadTask takes a list on a background thread,
 * restarts downloads for items marked downloaded (width 2) whose file path is empty or missing,
 * and reorders the items into shopItems. On the main thread it then copies shopItems into the
 * adapter. BackgroundProgressObserver reads shopItems and shopAdapter, so they must exist before
 * progress updates arrive.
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

import app.adapter.BackgroundShopAdapter;
import androidx.room.RoomSQLiteQuery;

import app.download.dao.CutoutBackgroundListCallable;
import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.dao.StickerViewModel;
import app.download.model.PhotoItem;
import belbenor.cutout.backgroundchanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupBackgroundFragment extends Fragment implements View.OnClickListener, BackgroundShopAdapter.ShopHost {
    /**
     * Initial value of the static currentPage.
     */
    public static final int DEFAULT_INDEX = 0;
    public String groupName;
    /**
     * Kept when the arguments carry no "key_shop_style_type".
     */
    public String shopStyleType = "default";
    public BackgroundShopAdapter shopAdapter;
    public CutoutDatabase shopRepository;
    public com.bumptech.glide.RequestManager glideManager;
    /**
     * Stays null unless the host context implements ShopItemListener.
     */
    public ShopItemListener listener;
    public ArrayList shopItems = new ArrayList();
    public StickerViewModel shopViewModel;
    public RecyclerView shopRecycler;
    /**
     * A single field shared by every BackgroundProgressObserver of this fragment, used only as a
     * temporary between reading and writing an item's progress.
     */
    public int downloadProgress = 0;

    /** The page shown by the shop's pager. */
    public static int currentPage = DEFAULT_INDEX;

    /**
     * Static, so the page is shared by all instances of this fragment.
     */
    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public interface ShopItemListener {
        void onShopItemSelected(PhotoItem bgItem);
    }

    @Override
    public void onClick(View view) {

    }

    public final class LoadTask extends AsyncTask<List, String, List> {
        @Override
        protected List doInBackground(List... listArr) {
            // Only the first argument is read, so execute must be given at least one list.
            List<PhotoItem> list = listArr[0];
            // Items marked as downloaded whose file is gone are downloaded again
            for (int i = 0; i < list.size(); i++) {
                PhotoItem photoItem = list.get(i);
                // Width 2 marks an item as downloaded, and title holds its file path.
                if (photoItem.width == 2) {
                    if (!TextUtils.isEmpty(photoItem.title)) {
                        if (!new File(photoItem.title).exists()) {
                            // The item is reset to width 1 with zero progress, the same values the
                            // progress observer sets on FAILED, before the new download thread
                            // starts.
                            photoItem.width = 1;
                            photoItem.scrollX = 0;
                            photoItem.scrollY = 0;
                            new Thread(new ModelResultRunnable(GroupBackgroundFragment.this, photoItem)).start();
                        }
                    } else {
                        photoItem.width = 1;
                        photoItem.scrollX = 0;
                        photoItem.scrollY = 0;
                        // An empty path starts ModelResultNotifier, while a path whose file is
                        // missing starts ModelResultRunnable above.
                        new Thread(new ModelResultNotifier(GroupBackgroundFragment.this, photoItem)).start();
                    }
                }
            }
            if (GroupBackgroundFragment.this.shopItems != null) {
                // Locked items first, in reverse order, then the others
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                for (PhotoItem photoItem2 : list) {
                    if (photoItem2.locked) {
                        arrayList.add(photoItem2);
                    } else {
                        arrayList2.add(photoItem2);
                    }
                }
                // Example: locked A, B, C and unlocked D, E end up as C, B, A, D, E.
                Collections.reverse(arrayList);
                GroupBackgroundFragment.this.shopItems.clear();
                GroupBackgroundFragment.this.shopItems.addAll(arrayList);
                GroupBackgroundFragment.this.shopItems.addAll(arrayList2);
            }
            // The result is unused; onPostExecute reads shopItems instead of its argument.
            return null;
        }
        @Override //runs on UI after background execution completes
        protected void onPostExecute(List list) {
            super.onPostExecute(list);
            ArrayList list2 = GroupBackgroundFragment.this.shopItems;
            // An empty result also clears the adapter, so rows shown earlier are removed.
            if (list2 != null) {
                GroupBackgroundFragment.this.shopAdapter.items.clear();
                GroupBackgroundFragment.this.shopAdapter.items.addAll(list2);
                // A full rebind, because both order and contents may have changed.
                GroupBackgroundFragment.this.shopAdapter.notifyDataSetChanged();
            }
        }
    }

    // Fragment lifecycle - creation
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShopItemListener) {
            this.listener = (ShopItemListener) context;
        }
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return layoutInflater.inflate(R.layout.fragment_shop, viewGroup, false);
    }
    // Fragment; after view created
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // An absent name becomes "", which skips the query at the end of this method.
            this.groupName = bundle2.getString("key_group_name", "");
            bundle2.getInt("key_shop_request_code", -1);
            this.shopStyleType = bundle2.getString("key_shop_style_type", this.shopStyleType);
        }
        this.shopRecycler = (RecyclerView) view.findViewById(R.id.shop_recycler);
        this.shopRepository = DownloadDatabaseHolder.getInstance(getActivity()).getDao();
        this.glideManager = com.bumptech.glide.Glide.with(this);
        // The ViewModel is scoped to this fragment's own ViewModelStore, so it is shared only
        // across this fragment's view recreations.
        this.shopViewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(StickerViewModel.class);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.shopRecycler.setLayoutManager(staggeredGridLayoutManager);
        BackgroundShopAdapter backgroundShopAdapter = new BackgroundShopAdapter(getActivity(), this.glideManager, this.shopItems);
        this.shopAdapter = backgroundShopAdapter;
        this.shopRecycler.setAdapter(backgroundShopAdapter);
        // The host is set after the adapter is attached; the adapter calls back into this fragment
        // through ShopHost.
        this.shopAdapter.host = this;

        if (!TextUtils.isEmpty(this.groupName)) {
            StickerViewModel shopViewModel = this.shopViewModel;
            String str = this.groupName;
            DownloadDaoImpl downloadDaoImpl = (DownloadDaoImpl) shopViewModel.getDatabase();
            // One bind argument; Room parameter indexes start at 1.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackground WHERE cutoutGroupName = ?", 1);
            if (str == null) {
              query.bindNull(1);
            } else {
              query.bindString(1, str);
            }
            // Room reruns the callable whenever the CutoutBackground table is invalidated, and the
            // view lifecycle owner stops delivery once the view is destroyed; false means the
            // query is not run in a transaction.
            downloadDaoImpl.database.getInvalidationTracker().createLiveData(new String[]{"CutoutBackground"}, false, new CutoutBackgroundListCallable(downloadDaoImpl, query)).observe(getViewLifecycleOwner(), new ListObserver2(this));
        }
    }
}
