/*
 * Shows each HelpData's drawable as a small square thumbnail and dims every thumbnail except the
 * one at selectedIndex. The caller fills items, sets selectedIndex and must notify the adapter
 * itself.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.background.HelpData;

/** The help dialog's strip of thumbnails; the page shown is the selected one. */
public class HelpPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ArrayList<HelpData> items = new ArrayList<>();
    public int selectedIndex;
    public HelpSelectionListener selectionListener;

    public interface HelpSelectionListener {
    }

    public HelpPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 48 dp to pixels and truncates the result; at density 2.75 this gives 132 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the image.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(items.get(position).getId());
        // When selectedIndex is outside the list, every thumbnail is drawn at 0.4 alpha.
        image.setAlpha(position == selectedIndex ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
