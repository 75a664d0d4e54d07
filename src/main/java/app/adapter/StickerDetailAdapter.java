/*
 * Shows the stickers of one group as images and reports taps on selectable ones to clickListener.
 * onBindViewHolder chooses each item's image source from its autoPlay flag and the adapter's
 * stickerType. onCreateViewHolder picks one of two layouts based on downloadMode.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.listener.OnStickerSelectListener;
import app.util4.ImageUrls;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.download.model.SlideItem;

import java.util.ArrayList;

public final class StickerDetailAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public RequestBuilder imageLoader;
    /**
     * SlideItem entries; a null entry binds nothing and ignores taps.
     */
    public ArrayList stickers = new ArrayList<>();

    public OnStickerSelectListener clickListener;
    public int stickerType = 0;
    public int itemSize;
    /**
     * When true, cells use the download layout and are sized itemSize square, so itemSize must be
     * set before views are created.
     */
    public boolean downloadMode = false;

    public StickerDetailAdapter(FragmentActivity activity, RequestManager requestManager) {
        this.inflater = LayoutInflater.from(activity);

        RequestOptions imageOptions = RequestOptions.centerCropTransform();
        // Bitmaps are centre-cropped and kept out of the memory cache, and the same drawable is
        // used for both placeholder and error.
        this.imageLoader = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asBitmap().apply(imageOptions).skipMemoryCache(true))
                .placeholder(R.drawable.ic_not_loaded)).error(R.drawable.ic_not_loaded)).apply(RequestOptions.noTransformation());
    }

    @Override
    public final int getItemCount() {
        if (this.stickers != null) {
            return this.stickers.size();
        }
        return 0;
    }

    @Override
    public final long getItemId(int i) {
        // Each item's id is simply its position.
        return (long) i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        StickerDetailHolder stickerHolder = (StickerDetailHolder) holder;
        SlideItem stickerItem = (SlideItem) this.stickers.get(i);
        if (stickerItem != null) {
            // Items with autoPlay are passed to the loader as the model themselves. For
            // stickerType 4 the title field is the image source; otherwise artist is a path
            // appended to the base URL.
            if (stickerItem.autoPlay) {
                this.imageLoader.load(stickerItem).into(stickerHolder.imageView);
            } else if (this.stickerType == 4) {
                this.imageLoader.load(stickerItem.title).into(stickerHolder.imageView);
            } else {
                this.imageLoader.load(ImageUrls.getBaseUrl() + stickerItem.artist).into(stickerHolder.imageView);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int i) {
        View v;
        if (this.downloadMode) {
            v = this.inflater.inflate(R.layout.adapter_sticker_shop_download, recyclerView, false);
            v.getLayoutParams().width = this.itemSize;
            v.getLayoutParams().height = this.itemSize;
        } else {
            v = this.inflater.inflate(R.layout.adapter_sticker_detial, recyclerView, false);
        }
        return new StickerDetailHolder(v);
    }

    public final class StickerDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView imageView;

        @Override
        public final void onClick(View view) {
            int position = this.getAdapterPosition();
            if (position != -1 && clickListener != null) {
                SlideItem stickerItem = (SlideItem) stickers.get(position);
                // A tap is reported only when stickerType is 4 or the item's slideIndex is 0; all
                // other taps are ignored.
                if (stickerItem != null && (stickerType == 4 || stickerItem.slideIndex == 0)) {
                    clickListener.onStickerSelected(stickerItem);
                }
            }
        }

        public StickerDetailHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.iv_sticker_detail_img);
            view.setOnClickListener(this);
        }
    }
}
