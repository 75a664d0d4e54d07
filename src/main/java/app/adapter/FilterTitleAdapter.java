/*
 * Binds a list of filter-group titles and keeps one of them highlighted. The entry at
 * selectedIndex is drawn in the theme colour with its underline visible, and every other entry is
 * drawn in the plain text colour. A tap goes through the holder's click handler, which treats
 * callback as a FilterFragment. It records the tapped position on the fragment, scrolls the
 * fragment's filter list to where that group starts, and then asks the fragment's title adapter to
 * move the highlight. Taps do nothing until callback is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.editor.model.Bounds;
import app.editor2.FilterFragment;

import java.util.ArrayList;

public final class FilterTitleAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Holds Bounds entries; each entry's left field supplies the row's title.
     */
    public ArrayList items = new ArrayList();
    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    public int selectedIndex = 0;
    /**
     * Must be the owning FilterFragment, because onClick casts it to that type; while it is null,
     * taps are ignored.
     */
    public FilterTitleCallback callback;
    public LayoutInflater inflater;

    public FilterTitleAdapter(FragmentActivity activity) {
        context = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0, so no rows are drawn.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FilterTitleHolder filterTitleHolder = (FilterTitleHolder) holder;
        filterTitleHolder.titleView.setText(((Bounds) items.get(position)).left);
        // Both branches set the colour and the underline because holders are recycled; a reused
        // row would otherwise keep the look of the row it last showed.
        if (position == selectedIndex) {
            filterTitleHolder.titleView.setTextColor(context.getResources().getColor(R.color.cutout_theme_color));
            filterTitleHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            filterTitleHolder.lineView.setVisibility(View.GONE);
            filterTitleHolder.titleView.setTextColor(context.getResources().getColor(R.color.cutout_shape_text_color));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_filter_title, parent, false);
        return new FilterTitleHolder(view);
    }

    /**
     * Only the old and new rows are rebound. For example, moving from 2 to 4 refreshes rows 2 and
     * 4, and reselecting the same row refreshes it twice.
     */
    public void setSelectedPosition(int position) {
        int previousIndex = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(previousIndex);
        notifyItemChanged(selectedIndex);
    }

    public interface FilterTitleCallback {
    }

    public final class FilterTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatTextView titleView;
        public AppCompatTextView lineView;

        public FilterTitleHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_filter_adapter_title);
            this.lineView = view.findViewById(R.id.tv_filter_adapter_line);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns -1 while the row has no adapter position, for example during removal or
            // before layout; such taps are dropped.
            int position = getAdapterPosition();
            if (!(position == -1 || callback == null)) {
                FilterFragment fragment = (FilterFragment) callback;
                int direction;
                // Compared against the fragment's previous selection, so this must run before
                // selectedTitlePosition is overwritten below. A lower index gives 0 (backward),
                // and the same or a higher index gives 1.
                if (position < fragment.selectedTitlePosition) {
                    direction = 0;
                } else {
                    direction = 1;
                }
                fragment.selectedTitlePosition = position;
                if (fragment.filterGroups != null) {
                    if (position == 0) {
                        fragment.filterRecycler.scrollToPosition(0);
                    } else {
                        // i is the index in the filter list where the tapped group starts, read
                        // from the group's top field.
                        int i = ((Bounds) fragment.filterGroups.get(position)).top;
                        // Moving forward targets five items past the group start, and moving back
                        // targets the start itself. For a group starting at 12, a forward tap
                        // scrolls to 17 and a backward tap scrolls to 12.
                        if (direction != 0) {
                            RecyclerView filterRecycler = fragment.filterRecycler;
                            filterRecycler.scrollToPosition(i + 5);
                        } else {
                            fragment.filterRecycler.scrollToPosition(i);
                        }
                    }
                }
                // The highlight moves even when filterGroups is null, so only the scrolling is
                // skipped.
                fragment.titleAdapter.setSelectedPosition(position);
            }
        }
    }
}
