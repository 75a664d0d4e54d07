/*
 * Shows the stencils of one named group in a two-column staggered grid. onViewCreated reads the
 * group name and style from the arguments. It gets the DAO and a StickerViewModel kept in this
 * fragment's own store, and connects GroupStencilAdapter with this fragment as its host. When a
 * group name is present, it observes a Room query for that group through GroupDataObserver, which
 * repairs and orders the rows and refills the adapter. The items and progress fields are shared
 * with GroupDataObserver and DownloadProgressObserver.
 */
package app.editor2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.GroupStencilAdapter;
import platform.AdHandle;
import platform.AdProvider;
import androidx.room.RoomSQLiteQuery;
import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.dao.CutoutStencilListCallable;
import app.download.dao.StickerViewModel;
import app.download.model.CutoutStencil;
import belbenor.cutout.backgroundchanger.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class GroupStencilFragment extends Fragment implements View.OnClickListener, GroupStencilAdapter.ShopHost {
    public GroupStencilAdapter stencilAdapter;
    public RecyclerView recyclerView;
    public RequestManager glideManager;
    public StickerViewModel viewModel;
    public CutoutDatabase repository;
    /**
     * Rows of the current group in display order, rebuilt by GroupDataObserver with isHot stencils
     * first.
     */
    public ArrayList items = new ArrayList();

    public String groupName;
    public String styleType = "default";
    public static final int defaultPosition = 0;
    /**
     * Last value written by DownloadProgressObserver for the row it is tracking.
     */
    public int progress = 0;

    /**
     * Set elsewhere, and cleared in onDestroy so no reference outlives the fragment.
     */
    public GroupSelectionListener listener = null;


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
        // Without arguments, groupName stays null and no query is observed.
        Bundle p = getArguments();
        if (p != null) {
            this.groupName = p.getString("key_group_name", "");
            p.getInt("key_shop_request_code", -1);
            // The stored style is passed as the default, so a missing argument keeps "default".
            this.styleType = p.getString("key_shop_style_type", this.styleType);
        }

        this.recyclerView = view.findViewById(R.id.shop_recycler);

        AdHandle handle = AdProvider.get();
        if (handle != null) {
            handle.show();
        }

        // GroupStencilSaver and GroupStencilSaverAlt cast this to DownloadDaoImpl and skip their
        // insert while it is null.
        this.repository = DownloadDatabaseHolder.getInstance(getActivity()).getDao();
        this.glideManager = Glide.with(this);
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        // The ViewModel comes from this fragment's own ViewModelStore, so it lives as long as the
        // fragment, not the activity.
        ViewModelProvider provider = new ViewModelProvider(this.getViewModelStore(), factory);
        this.viewModel = provider.get(StickerViewModel.class);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.stencilAdapter = new GroupStencilAdapter(this.getActivity(), this.glideManager, items);
        this.recyclerView.setAdapter(this.stencilAdapter);
        // The host is set after setAdapter, so callbacks that fire before this line find no host.
        stencilAdapter.host = this;

        if (!TextUtils.isEmpty(this.groupName)) {
            // Observe the stencils of this group, ordered by position.
            DownloadDaoImpl dao = (DownloadDaoImpl) this.viewModel.getDatabase();
            // One bind argument is declared, matching the single ? in the query.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencil WHERE cutoutGroupName = ? ORDER BY position", 1);
            if (this.groupName == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, this.groupName);
            }
            // The LiveData runs the query again whenever the CutoutStencil table changes,
            // including after a saver thread inserts a repaired stencil. Tying it to the view
            // lifecycle stops delivery once the view is destroyed.
            dao.database.getInvalidationTracker().createLiveData(new String[]{"CutoutStencil"}, false, new CutoutStencilListCallable(dao, query)).observe(this.getViewLifecycleOwner(), new GroupDataObserver(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    @Override
    public final void onClick(View v) {}

    public interface GroupSelectionListener {
        void onGroupStencilSelected(CutoutStencil obj);
    }
}
