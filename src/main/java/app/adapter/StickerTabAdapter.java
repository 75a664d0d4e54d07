/*
 * Shows a row of sticker group tabs, drawing each tab's icon and a background colour that marks
 * the selected tab. A tap moves the selection, refreshes the old and new tabs, and then tells the
 * listener which position was chosen. The tab list passed to the constructor is stored and read
 * directly, so the adapter uses the caller's list.
 */
package app.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import java.util.List;

import app.util4.ImageUrls;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.download.model.StreamItem;

public final class StickerTabAdapter extends RecyclerView.Adapter {
    public Context context;
    public android.view.LayoutInflater inflater;
    public OnTabSelectListener listener;
    public List<StreamItem> tabs;
    public RequestBuilder imageLoader;
    public int selectedTab;

    public StickerTabAdapter(Context context, RequestManager requestManager, List<StreamItem> list) {
        this.context = context;
        this.inflater = android.view.LayoutInflater.from(context);
        this.tabs = list;

        // Icons bypass the disk cache, and the same drawable is used for both placeholder and
        // error.
        this.imageLoader = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asBitmap()
                .placeholder(R.drawable.ic_not_loaded))
                .error(R.drawable.ic_not_loaded))
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .apply(RequestOptions.noTransformation());

        // The second tab starts out selected, so position 1 is highlighted before any tap.
        this.selectedTab = 1;
    }

    @Override
    public final int getItemCount() {
        if (this.tabs != null) {
            return this.tabs.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerTabHolder viewHolder = (StickerTabHolder) holder;
        if (position != -1) {
            if (this.tabs != null) {
                StreamItem tabItem = this.tabs.get(position);
                if (tabItem != null) {
                    // bufferSize picks the icon source: 1 means artist is a path under the base
                    // URL, and 0 means artist is used as the source as is. Any other value loads
                    // nothing for this tab.
                    int t = tabItem.bufferSize;
                    if (t == 1) {
                        imageLoader.load(ImageUrls.getBaseUrl() + tabItem.artist).into(viewHolder.imageView);
                    } else if (t == 0) {
                        imageLoader.load(tabItem.artist).into(viewHolder.imageView);
                    }
                }

                // The colour is set on every bind, so a recycled tab always reflects the current
                // selection.
                if (selectedTab == position) {
                    viewHolder.tabLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.bg_sticker_color_tab_select_bg));
                } else {
                    viewHolder.tabLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.bg_sticker_color_tab_no_select_bg));
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int i) {
        return new StickerTabHolder(
                this.inflater.inflate(R.layout.adapter_sticker_title, recyclerView, false));
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    public final class StickerTabHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        public AppCompatImageView imageView;
        public RelativeLayout tabLayout;

        public StickerTabHolder(android.view.View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.sticker_tab_item_img);
            this.tabLayout = (RelativeLayout) view.findViewById(R.id.sticker_tab_item_layout);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(android.view.View view) {
            int selectedTab = this.getAdapterPosition();
            if (selectedTab != -1) {
                // Tapping the tab that is already selected does nothing, not even a listener call.
                if (StickerTabAdapter.this.selectedTab != selectedTab) {
                    int tab = StickerTabAdapter.this.selectedTab;
                    StickerTabAdapter.this.selectedTab = selectedTab;
                    // Both the old and the new tab are rebound so that only one shows the selected
                    // colour; the listener is told after both refreshes are requested.
                    StickerTabAdapter.this.notifyItemChanged(tab);
                    StickerTabAdapter.this.notifyItemChanged(StickerTabAdapter.this.selectedTab);
                    OnTabSelectListener listener = StickerTabAdapter.this.listener;
                    if (listener != null) {
                        listener.onTabSelected(selectedTab);
                    }
                }
            }
        }

    }
}
