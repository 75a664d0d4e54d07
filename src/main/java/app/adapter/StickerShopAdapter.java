/*
 * Lists sticker groups with a cover image and a display name, and forwards taps to clickListener
 * with the group and its position. The cover is loaded from the base URL plus the group's
 * streamUrl. The name is looked up in a localized table keyed by the group's album value, and
 * referer is used when no entry is found.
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

import java.util.List;

import app.util4.ImageUrls;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.download.model.StreamItem;

public final class StickerShopAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public RequestBuilder imageLoader;
    public OnStickerClickListener clickListener;
    public List<StreamItem> stickers;

    public StickerShopAdapter(FragmentActivity activity, RequestManager requestManager) {
        this.inflater = LayoutInflater.from(activity);

        RequestOptions imageOptions = RequestOptions.centerCropTransform();
        // Covers are centre-cropped and may be cached in memory and on disk; DiskCacheStrategy.ALL
        // keeps both the downloaded original and the decoded result.
        this.imageLoader = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestManager.asBitmap().apply(imageOptions)
                .placeholder(R.drawable.ic_not_loaded))
                .skipMemoryCache(false))
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .apply(RequestOptions.noTransformation());
    }

    @Override
    public final int getItemCount() {
        if (this.stickers != null) {
            return this.stickers.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        StickerShopHolder stickerShopHolder = (StickerShopHolder) holder;
        // Binding happens only while stickers is non-null, since getItemCount returns 0 otherwise.
        StreamItem sticker = this.stickers.get(i);

        if (sticker != null) {
            String imgUrl = ImageUrls.getBaseUrl() + sticker.streamUrl;
            this.imageLoader.load(imgUrl).into(stickerShopHolder.imageView);

            // The globals are set up again on every bind before localizedNames is read. Until that
            // map exists, and for any album with no entry, the row shows referer.
            com.google.gson.internal.AppGlobals.init(com.google.gson.internal.AppGlobals.appContext, com.bumptech.glide.manager.ServerRegion.china);
            String tag = sticker.album;

            String str;
            if (tag != null && com.google.gson.internal.AppGlobals.localizedNames != null) {
                str = (String) com.google.gson.internal.AppGlobals.localizedNames.get(tag);
            } else {
                str = null;
            }

            if (str != null) {
                stickerShopHolder.nameView.setText(str);
            } else {
                stickerShopHolder.nameView.setText(sticker.referer);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        View itemView = this.inflater.inflate(R.layout.adapter_sticker_shop, recyclerView, false);
        return new StickerShopHolder(itemView);
    }

    public interface OnStickerClickListener {
        void onStickerClick(StreamItem sticker, int position);
    }

    public final class StickerShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView imageView;
        public AppCompatTextView nameView;

        @Override
        public final void onClick(View view) {
            int position = this.getAdapterPosition();
            if (position != -1 && clickListener != null) {
                StreamItem sticker = stickers.get(position);
                // Null entries are skipped, so the listener only ever receives a non-null group.
                if (sticker != null) clickListener.onStickerClick(sticker, position);
            }
        }

        public StickerShopHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.sticker_adapter_shop_img);
            this.nameView = (AppCompatTextView) view.findViewById(R.id.sticker_adapter_shop_name);
            view.setOnClickListener(this);
            // The root view and the inner ripple view both send taps here, so a tap on either one
            // selects the group.
            view.findViewById(R.id.sticker_adapter_ripple).setOnClickListener(this);
        }
    }

}
