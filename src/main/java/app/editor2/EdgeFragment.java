/*
 * Shows the available edge levels as a horizontal list built from a resource array and highlights
 * the position passed in the fragment arguments. The host activity is resolved in onCreate and is
 * needed by both buttons, each of which asks the host to close this fragment. The adapter reports
 * item picks back through this fragment as its listener.
 */
package app.editor2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EdgeAdapter;
import app.editor.model.EdgeParams;
import app.listener.BackgroundHost;
import app.host.EditSettings;
import kotlin.jvm.internal.Intrinsics;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.cutoutfilterlib.filter.FilterRegistry;
import com.fenvaro.cutoutfilterlib.filter.ImageEdge;

import java.util.ArrayList;

public class EdgeFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, EdgeAdapter.EdgeAdapterListener {
    /**
     * Null when the hosting activity is not a BackgroundHost; the buttons then do nothing.
     */
    public BackgroundHost callback;
    public AppCompatImageView cancelButton;
    public EdgeAdapter edgeAdapter;
    /**
     * Rebuilt on every onViewCreated. Each item pairs its index with the level value at that
     * index.
     */
    public ArrayList<EdgeParams> edgeItems = new ArrayList<>();
    public ArrayList<ImageEdge.EdgeRecord> filterList = new ArrayList<>();
    public AppCompatImageView okButton;
    public RecyclerView recyclerView;
    /**
     * Defaults to 0 and is replaced by the "key_edge_select_position" argument when arguments
     * exist.
     */
    public int selectedPosition = 0;
    public EditSettings settings;

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        this.cancelButton = (AppCompatImageView) view.findViewById(R.id.iv_edge_cancel);
        this.okButton = (AppCompatImageView) view.findViewById(R.id.iv_edge_ok);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.edge_recycler);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        Bundle bundle2 = this.getArguments();
        if (bundle2 != null) {
            this.selectedPosition = bundle2.getInt("key_edge_select_position", 0);
        }
        // Points at the registry's shared list object itself, not at a separate list.
        this.filterList = FilterRegistry.edgeStates;
        int[] intArray = getResources().getIntArray(R.array.edgeLevel);
        this.edgeItems.clear();
        // For example, an array {a, b, c} gives EdgeParams(0, a), EdgeParams(1, b) and
        // EdgeParams(2, c).
        for (int i = 0; i < intArray.length; i++) {
            this.edgeItems.add(new EdgeParams(i, intArray[i]));
        }
        // Orientation 0 is horizontal, and the layout is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        EdgeAdapter edgeAdapter2 = new EdgeAdapter(getActivity());
        this.edgeAdapter = edgeAdapter2;
        this.recyclerView.setAdapter(edgeAdapter2);
        EdgeAdapter adapter = this.edgeAdapter;
        ArrayList items = this.edgeItems;
        // The adapter's list is emptied and refilled in place, then fully redrawn.
        if (items != null) {
            ArrayList adapterItems = adapter.items;
            Intrinsics.checkNotNull(adapterItems);
            adapterItems.clear();
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
        EdgeAdapter selectionAdapter = this.edgeAdapter;
        selectionAdapter.listener = this;
        int position = this.selectedPosition;
        // The old selection is remembered before the new one is set. This lets both rows be
        // redrawn, so the old highlight clears. For example, moving from 0 to 3 redraws rows 3 and
        // 0.
        selectionAdapter.previousPosition = selectionAdapter.selectedPosition;
        selectionAdapter.selectedPosition = position;
        selectionAdapter.notifyItemChanged(position);
        selectionAdapter.notifyItemChanged(selectionAdapter.previousPosition);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching; the fragment framework adds the view to the container
        // itself.
        return layoutInflater.inflate(R.layout.fragment_edge, viewGroup, false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity instanceof BackgroundHost) {
            this.callback = (BackgroundHost) activity;
        }
        BackgroundHost host = this.callback;
        if (host != null) {
            this.settings = host.getSettings();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_edge_cancel) {
            BackgroundHost host = this.callback;
            if (host != null) {
                host.closeFragment(this);
            }
        } else if (id == R.id.iv_edge_ok) {
            BackgroundHost host2 = this.callback;
            if (host2 != null) {
                host2.closeFragment(this);
            }
        }
    }
}
