/*
 * Lists VideoItem entries as font tiles. Each tile shows the name from codec, highlights the row
 * at selectedIndex, and loads the preview from a resource id in frameRate or, when that is 0, from
 * the base URL plus artist. Download state comes from three fields: videoWidth 1 marks a font that
 * needs a download, duration 1 shows the percent held in position, and otherwise the download icon
 * shows. A tap passes the item and its position to FontSelectListener. updateItem copies download
 * progress into the stored item and rebinds that row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.util4.ImageUrls;
import app.download.model.VideoItem;

import java.util.ArrayList;

public final class FontAdapter extends RecyclerView.Adapter {
    public ArrayList items = new ArrayList<>();
    public LayoutInflater inflater;
    public FontSelectListener listener;
    public Context context;
    /**
     * Starts at 0, so the first font is highlighted until selectedIndex is changed.
     */
    public int selectedIndex = 0;

    public FontAdapter(androidx.fragment.app.FragmentActivity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder viewHolder = (FontViewHolder) holder;
        // Every element must be a VideoItem; the cast fails on anything else.
        VideoItem item = (VideoItem) items.get(position);
        if (position != -1) {
            viewHolder.fontName.setText(item.codec);
            if (position == selectedIndex) {
                viewHolder.fontImage.setBackgroundResource(R.drawable.background_text_font_bg_select_shape);
            } else {
                viewHolder.fontImage.setBackgroundResource(R.drawable.background_text_font_bg_shape);
            }
            // A non-zero frameRate goes to Glide as an Integer, which Glide loads as a drawable
            // resource id.
            if (item.frameRate != 0) {
                com.bumptech.glide.Glide.with(context)
                        .load(item.frameRate)
                        .placeholder(R.drawable.ic_background_text_font_default_loading)
                        .error(R.drawable.ic_background_text_font_default_loading)
                        .into(viewHolder.fontImage);
            } else {
                String fontUrl = ImageUrls.getBaseUrl() + item.artist;
                com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(fontUrl)
                        .placeholder(R.drawable.ic_background_text_font_default_loading)
                        .error(R.drawable.ic_background_text_font_default_loading)
                        .into(viewHolder.fontImage);
            }

            // The tint is set after the load starts, so the placeholder, error and loaded images
            // all get the same colour filter.
            viewHolder.fontImage.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.bg_text_font_icon_color));
            // Only items with videoWidth 1 show a status. The percent text and the download icon
            // never show together; duration 1 picks the percent.
            if (item.videoWidth == 1) {
                viewHolder.progressText.setText(item.position + "%");
                if (item.duration == 1) {
                    viewHolder.progressText.setVisibility(View.VISIBLE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.progressText.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.bg_adapter_font_item, viewGroup, false);
        return new FontViewHolder(view);
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView fontImage;
        public AppCompatTextView fontName;
        public AppCompatImageView downloadIcon;
        public AppCompatTextView progressText;

        public FontViewHolder(View view) {
            super(view);
            this.fontImage = (AppCompatImageView) view.findViewById(R.id.iv_text_adapter_font);
            this.fontName = (AppCompatTextView) view.findViewById(R.id.tv_text_adapter_font_name);
            this.downloadIcon = (AppCompatImageView) view.findViewById(R.id.iv_text_adapter_font_download);
            this.progressText = (AppCompatTextView) view.findViewById(R.id.tv_text_adapter_font_value);
            // The click is set on the inner layout rather than itemView, so only that area takes
            // taps.
            ConstraintLayout mainLayout = (ConstraintLayout) view.findViewById(R.id.bg_text_adapter_font_main);
            mainLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder with no adapter position, -1, has no item to report.
            if (position == -1) return;
            if (listener != null) {
                // With no listener set, taps are ignored.
                listener.onFontSelected((VideoItem) items.get(position), position);
            }
        }
    }

    public interface FontSelectListener {
        void onFontSelected(VideoItem item, int position);
    }

    public void updateItem(VideoItem item, int position) {
        // Copies only the progress and status fields into the existing item, so its name and
        // preview source stay as they were. An item is ignored if it is null or its position is
        // past the end.
        if (item != null && items != null && position < items.size()) {
            VideoItem changeItem = (VideoItem) items.get(position);
            changeItem.position = item.position;
            changeItem.duration = item.duration;
            changeItem.title = item.title;
            changeItem.videoWidth = item.videoWidth;
            // The layout id goes as a payload, but only the two-argument onBindViewHolder is
            // overridden, so RecyclerView still runs the full bind for that row.
            notifyItemChanged(position, R.id.tv_text_adapter_font_value);
        }
    }
}
