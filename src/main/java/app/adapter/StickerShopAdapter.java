package app.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import java.util.List;

import app.common.ImageUrls;
import app.download.model.StreamItem;

/**
 * Shop list of sticker groups, with one image and one name per group. Clicks report the group and
 * its position.
 */
public final class StickerShopAdapter extends RecyclerView.e_2 {

    public LayoutInflater inflater;
    public com.bumptech.glide.o imageLoader;
    public OnStickerClickListener clickListener;
    public List<StreamItem> stickers;

    public StickerShopAdapter(androidx.fragment.app.r_2 activity, com.bumptech.glide.p_2 requestManager) {
        this.inflater = LayoutInflater.from(activity);

        m4.h_2 imageOptions = m4.h_2.A();
        this.imageLoader = ((com.bumptech.glide.o) ((com.bumptech.glide.o) ((com.bumptech.glide.o) requestManager.h().B(imageOptions)
                .h(R.drawable.ic_not_loaded))
                .v(false))
                .f(x3.l_2.a))
                .B(m4.h_2.C());
    }

    @Override
    public final int g() {
        if (this.stickers != null) {
            return this.stickers.size();
        }
        return 0;
    }

    @Override
    public final void o(RecyclerView.b0_2 holder, int i) {
        StickerShopHolder stickerShopHolder = (StickerShopHolder) holder;
        StreamItem sticker = this.stickers.get(i);

        if (sticker != null) {
            // streamUrl is a path relative to the base URL.
            String imgUrl = ImageUrls.getBaseUrl() + sticker.streamUrl;
            this.imageLoader.J(imgUrl).F(stickerShopHolder.imageView);

            com.google.gson.internal.h_2.c(com.google.gson.internal.h_2.j, com.bumptech.glide.manager.h_2.r);
            String tag = sticker.groupName;

            String str;
            // The display name is looked up in the shared map by groupName. referer is shown
            // instead when groupName is null, the map is null, or the map has no entry.
            if (tag != null && com.google.gson.internal.h_2.k != null) {
                str = (String) com.google.gson.internal.h_2.k.get(tag);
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
    public final RecyclerView.b0_2 p(int i, RecyclerView recyclerView) {
        View itemView = this.inflater.inflate(R.layout.adapter_sticker_shop, recyclerView, false);
        return new StickerShopHolder(itemView);
    }

    public interface OnStickerClickListener {
        void onStickerClick(StreamItem sticker, int position);
    }

    public final class StickerShopHolder extends RecyclerView.b0_2 implements View.OnClickListener {
        public AppCompatImageView imageView;
        public AppCompatTextView nameView;

        @Override
        public final void onClick(View view) {
            int position = this.c();
            // Clicks are dropped for position -1, for a missing listener, or for a null entry.
            if (position != -1 && clickListener != null) {
                StreamItem sticker = stickers.get(position);
                if (sticker != null) clickListener.onStickerClick(sticker, position);
            }
        }

        public StickerShopHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(R.id.sticker_adapter_shop_img);
            this.nameView = (AppCompatTextView) view.findViewById(R.id.sticker_adapter_shop_name);
            view.setOnClickListener(this);
            // The ripple view and the root share one handler, so both report the same group and
            // position.
            view.findViewById(R.id.sticker_adapter_ripple).setOnClickListener(this);
        }
    }

}
