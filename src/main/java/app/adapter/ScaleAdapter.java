/*
 * Lists Crop entries for a RadioFragment, showing each with a title and either a selected or an
 * unselected icon and colour. A tap records the choice on the fragment and clears the fragment's
 * RadioIdPhotoAdapter selection, so only one of the two lists shows a selection. An entry whose
 * left field is 1 opens a CustomRadioDialog. Any other entry reports its scaleX to the fragment's
 * dataSource as the new aspect ratio. callback must be the owning RadioFragment.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.editor.model.Crop;
import app.editor.ui.EditorFragment.RatioListener;
import app.editor2.RadioFragment;
import app.editor2.RadioItemListener;
import ui.dialog.CustomRadioDialog;

import java.util.ArrayList;

public final class ScaleAdapter extends RecyclerView.Adapter {

    public Context context;
    public int previousIndex = 0;
    public int selectedIndex = 0;
    /**
     * Holds Crop entries: bottom is the title text, right is the icon when selected and top is the
     * icon when not.
     */
    public ArrayList items = new ArrayList();
    public LayoutInflater inflater;
    public ScaleCallback callback;

    public ScaleAdapter(FragmentActivity activity) {
        context = activity;
        inflater = LayoutInflater.from(context);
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
        final ScaleHolder scaleHolder = (ScaleHolder) holder;
        scaleHolder.titleView.setText(((Crop) items.get(position)).bottom);
        // Both branches set the icon and the text colour so recycled rows do not keep a stale
        // highlight.
        if (position == selectedIndex) {
            scaleHolder.imageView.setImageResource(((Crop) items.get(position)).right);
            scaleHolder.titleView.setTextColor(context.getResources().getColor(R.color.bg_radio_select_color));
        } else {
            scaleHolder.imageView.setImageResource(((Crop) items.get(position)).top);
            scaleHolder.titleView.setTextColor(context.getResources().getColor(R.color.cutout_shape_text_color));
        }
        // Each bind syncs previousIndex to selectedIndex; a click then moves selectedIndex away
        // from it.
        previousIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_scale, parent, false);
        return new ScaleHolder(view);
    }

    public interface ScaleCallback {

    }

    public final class ScaleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView imageView;
        public AppCompatTextView titleView;

        public ScaleHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.adapter_radio_image);
            this.titleView = view.findViewById(R.id.adapter_radio_title);
            LinearLayoutCompat scaleLayout = view.findViewById(R.id.rl_scale_adapter);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (!(position == -1 || callback == null)) {
                RadioFragment radioFragment = (RadioFragment) callback;
                radioFragment.radioPosition = position;
                // Setting the other list's position to -1 marks this ratio list as the active
                // selection.
                radioFragment.radioIdPosition = -1;
                // left == 1 marks the entry that opens the custom dialog instead of giving a fixed
                // ratio.
                if (((Crop) radioFragment.radioItems.get(position)).left == 1) {
                    // The dialog is always built from the entry at index 1 of radioItems, whatever
                    // row was tapped. A null entry there skips the dialog.
                    Crop crop = (Crop) radioFragment.radioItems.get(1);
                    if (crop != null) {
                        CustomRadioDialog customRadioDialog = new CustomRadioDialog(radioFragment.getActivity(), radioFragment.maxImageSize, crop);
                        // The dialog's listener receives the fragment and the same Crop.
                        customRadioDialog.listener = new RadioItemListener(radioFragment, crop);
                        customRadioDialog.show();
                    }
                } else if (radioFragment.dataSource != null) {
                    // Fixed entries report scaleX as the ratio, and only when a dataSource exists;
                    // dataSource must be a RatioListener.
                    radioFragment.aspectRatio = ((Crop) radioFragment.radioItems.get(position)).scaleX;
                    ((RatioListener) radioFragment.dataSource).onRatioChanged(radioFragment.aspectRatio);
                }
                // The highlight moves to the tapped row even for the dialog entry, before the
                // dialog has returned anything.
                ScaleAdapter scaleAdapter = radioFragment.radioAdapter;
                scaleAdapter.previousIndex = scaleAdapter.selectedIndex;
                scaleAdapter.selectedIndex = position;
                scaleAdapter.notifyItemChanged(position);
                scaleAdapter.notifyItemChanged(scaleAdapter.previousIndex);
                RadioIdPhotoAdapter idPhotoAdapter = radioFragment.idAdapter;
                idPhotoAdapter.previousIndex = idPhotoAdapter.selectedIndex;
                // The ID list is set to -1 and its previously selected row is rebound, so its
                // border disappears.
                idPhotoAdapter.selectedIndex = -1;
                idPhotoAdapter.notifyItemChanged(-1);
                idPhotoAdapter.notifyItemChanged(idPhotoAdapter.previousIndex);
            }
        }
    }
}
