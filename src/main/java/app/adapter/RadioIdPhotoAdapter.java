/*
 * Lists Position entries by label for a RadioFragment and marks the selected one with a border. A
 * tap does three things: it makes this list the fragment's active selection, reports the entry's x
 * value as the new aspect ratio, and clears the fragment's ScaleAdapter selection. The two
 * adapters work as a pair: ScaleAdapter's click handler does the mirror image, setting its own
 * index and setting this one to -1, so at most one list shows a selection. callback must be the
 * owning RadioFragment.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.editor.model.Position;
import app.editor.ui.EditorFragment.RatioListener;
import app.editor2.RadioFragment;

import java.util.ArrayList;

public final class RadioIdPhotoAdapter extends RecyclerView.Adapter {

    /**
     * The index selected before the latest change; click handling uses it to know which row to
     * unmark.
     */
    public int previousIndex = 0;
    /**
     * -1 means nothing in this list is selected, which is the state after a ScaleAdapter row is
     * tapped.
     */
    public int selectedIndex = 0;
    public ArrayList items = new ArrayList();
    public LayoutInflater inflater;
    public RadioIdPhotoCallback callback;

    public RadioIdPhotoAdapter(FragmentActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RadioIdPhotoHolder radioIdPhotoHolder = (RadioIdPhotoHolder) holder;
        radioIdPhotoHolder.titleView.setText(((Position) items.get(position)).label);
        // The border is set in both branches so recycled rows do not keep a stale mark.
        if (position == selectedIndex) {
            radioIdPhotoHolder.borderView.setVisibility(View.VISIBLE);
        } else {
            radioIdPhotoHolder.borderView.setVisibility(View.GONE);
        }
        // Each bind copies selectedIndex into previousIndex, so the two match after any rebind
        // until the next click changes selectedIndex.
        previousIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_radio_id_photo, parent, false);
        return new RadioIdPhotoHolder(view);
    }

    public interface RadioIdPhotoCallback {

    }

    public final class RadioIdPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatTextView titleView;
        public AppCompatImageView borderView;

        public RadioIdPhotoHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.adapter_radio_id_image);
            this.borderView = view.findViewById(R.id.adapter_radio_id_border);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (!(position == -1 || callback == null)) {
                RadioFragment radioFragment = (RadioFragment) callback;
                radioFragment.radioIdPosition = position;
                // -1 records that the selection now lives in this list and not in the ratio list.
                radioFragment.radioPosition = -1;
                // The ratio is only read and reported when a dataSource exists, and dataSource
                // must be a RatioListener. The selection updates below run either way.
                if (radioFragment.dataSource != null) {
                    // Read from the fragment's idItems rather than from this adapter's items, so
                    // both must hold the same entries in the same order.
                    radioFragment.aspectRatio = ((Position) radioFragment.idItems.get(position)).x;
                    ((RatioListener) radioFragment.dataSource).onRatioChanged(radioFragment.aspectRatio);
                }
                ScaleAdapter scaleAdapter = radioFragment.radioAdapter;
                // Clears the other list: its selection is remembered as previousIndex, set to -1,
                // and its old row is rebound without the highlight.
                scaleAdapter.previousIndex = scaleAdapter.selectedIndex;
                scaleAdapter.selectedIndex = -1;
                scaleAdapter.notifyItemChanged(-1);
                scaleAdapter.notifyItemChanged(scaleAdapter.previousIndex);
                RadioIdPhotoAdapter idPhotoAdapter = radioFragment.idAdapter;
                // If row 1 was selected and row 3 is tapped, previousIndex becomes 1 and
                // selectedIndex becomes 3. Row 3 is then rebound with the border and row 1 without
                // it.
                idPhotoAdapter.previousIndex = idPhotoAdapter.selectedIndex;
                idPhotoAdapter.selectedIndex = position;
                idPhotoAdapter.notifyItemChanged(position);
                idPhotoAdapter.notifyItemChanged(idPhotoAdapter.previousIndex);
            }
        }
    }

}
