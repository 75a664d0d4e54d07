/*
 * Shows a grid of downloadable background photos, each loaded from the photo server with rounded
 * corners and an overlay with a download button or a progress ring. The owner sets `host` after
 * construction. Both tap handlers read the tapped item from `items` and cast `host` to
 * `GroupBackgroundFragment`. A tap on the row reports the item to the fragment's listener and
 * opens `ShopDetailActivity`. A tap on the download button flags the item as downloading and
 * starts a single-file download whose progress is observed against the tapped position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.download.model.PhotoItem;
import app.util4.ImageUrls;
import app.editor2.BackgroundProgressObserver;
import app.editor2.GroupBackgroundFragment;
import app.util.ClickUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.CircleProgressView;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public final class BackgroundShopAdapter extends RecyclerView.Adapter {
    /**
     * Set by the owner after construction; while it is null both tap handlers return without doing
     * anything.
     */
    public ShopHost host;
    /**
     * Holds `PhotoItem` objects shared with the caller's list: adding to or removing from the
     * caller's list later is not seen here, but changes to the items themselves are.
     */
    public ArrayList items = new ArrayList<>();
    public LayoutInflater inflater;
    public RequestOptions options;
    public RequestBuilder imageRequest;

    public BackgroundShopAdapter(FragmentActivity activity, RequestManager requestManager, ArrayList items) {
        this.inflater = LayoutInflater.from(activity);
        // A null or empty argument leaves `items` empty, so `getItemCount` returns 0.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }

        // 图片加载个性化配置
        int radius = activity.getResources().getDimensionPixelOffset(R.dimen.bg_shop_image_radius);
        // `CenterCrop` runs before `RoundedCorners`, so the corners are cut on the already cropped
        // bitmap; the radius is the dimension truncated to whole pixels.
        this.options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));

        // 获取设备分辨率
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int swidth = displayMetrics.widthPixels;
        int realwidth = swidth / 2;
        // One builder is shared by every bind: it decodes to a Bitmap and shows `ic_no_date` both
        // while loading and when the load fails.
        this.imageRequest = requestManager.asBitmap().placeholder(R.drawable.ic_no_date).error(R.drawable.ic_no_date).apply(options);
    }

    @Override
    public final int getItemCount() {
        int itemCount = 0;
        if (items != null) {
            itemCount = items.size();
        }
        return itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PhotoItem photoItem = (PhotoItem) items.get(position);
        if (photoItem != null) {
            String photoUri;
            // The item's `width` field holds the overlay state tested below; `scrollX` holds the
            // progress percent and `scrollY` flags a download started from the button.
            int downloadState = photoItem.width;
            // The address is the server prefix plus `caption`, or plus `mimeType` when `caption`
            // is null or empty; the tap handler passes only `caption` to the detail screen.
            if (!TextUtils.isEmpty(photoItem.caption)) {
                photoUri = ImageUrls.serverUrl("https://cdn.example/photolib/") + photoItem.caption;
            } else {
                photoUri = ImageUrls.serverUrl("https://cdn.example/photolib/") + photoItem.mimeType;
            }
            // Loading into the same ImageView replaces that view's earlier Glide request, so fast
            // scrolling does not leave stale images.
            imageRequest.load(photoUri).into(viewHolder.previewImage);

            // 2 and 0 hide the download overlay, 1 shows the download button, or the progress while downloading
            if(downloadState == 2){
                viewHolder.downloadLayout.setVisibility(View.GONE);
            }else if (downloadState == 0){
                viewHolder.downloadLayout.setVisibility(View.GONE);
            }else if (downloadState == 1){
                // In state 1, `scrollY` 1 shows the ring and the percent text and hides the
                // button; any other value shows only the button. With `scrollX` 40 the ring is set
                // to 40 and the text reads "40%". Any state other than 0, 1 or 2 leaves the
                // overlay as it was.
                viewHolder.progressView.setProgress(photoItem.scrollX);
                viewHolder.progressText.setText(photoItem.scrollX + "%");
                viewHolder.progressText.setVisibility(photoItem.scrollY == 1 ? View.VISIBLE : View.GONE);
                viewHolder.progressView.setVisibility(photoItem.scrollY == 1 ? View.VISIBLE : View.GONE);
                viewHolder.downloadButton.setVisibility(photoItem.scrollY == 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // `attachToRoot` is false because the RecyclerView adds the row itself; passing the parent
        // still gives the row its layout params.
        View view = inflater.inflate(R.layout.adapter_background_shop, parent, false);
        return new ViewHolder(view);
    }

    // Every position gets its own view type
    @Override
    public final int getItemViewType(int position) {
        // Bind never shows the download overlay again once hidden, so a holder must stay
        // with one position. A distinct type per position keeps holders from being recycled across
        // items.
        return position;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public RelativeLayout downloadLayout;

        public ViewHolder(View view) {
            super(view);
            previewImage = view.findViewById(R.id.iv_background_shop_preview);
            downloadButton = view.findViewById(R.id.iv_background_shop_download);
            progressView = view.findViewById(R.id.circle_progress);
            progressText = view.findViewById(R.id.tv_background_shop_progress);
            downloadLayout = view.findViewById(R.id.rl_background_shop_download);
            // The download button has its own listener, so a tap on the button starts a download
            // instead of opening the detail screen.
            view.setOnClickListener(this);
            downloadButton.setOnClickListener(v -> {
                // -1 is `RecyclerView.NO_POSITION`, returned while the holder is not bound to a
                // current adapter position.
                int position = getAdapterPosition();
                if (position == -1 || host == null) {
                    return;
                }
                PhotoItem photoItem = (PhotoItem) items.get(position);
                if (photoItem == null || host == null) {
                    return;
                }
                // The host must be a GroupBackgroundFragment; any other ShopHost fails this cast.
                GroupBackgroundFragment shopFragment2 = (GroupBackgroundFragment) host;
                if (ClickUtils.isNetworkAvailable(shopFragment2.getActivity())) {
                    // The flag is set before the download is queued, so the next bind in state 1
                    // shows the progress ring instead of the button.
                    photoItem.scrollY = 1;
                    // The observer receives the position captured at tap time and is tied to the
                    // fragment's view lifecycle rather than to the fragment itself.
                    DownLoadSingleFileWork.enqueueDownload(shopFragment2.getActivity(), photoItem).observe(shopFragment2.getViewLifecycleOwner(), new BackgroundProgressObserver(shopFragment2, position));
                }else{
                    // When offline only a toast shows, and `scrollY` stays unchanged, so the
                    // button stays visible.
                    Toast.makeText(shopFragment2.getActivity(), R.string.fenvaro_no_network, Toast.LENGTH_SHORT).show();

                }
            });
        }

        @Override
        public final void onClick(View v) {
            int position = getAdapterPosition();
            if (position == -1 || host == null) {
                return;
            }
            PhotoItem photoItem = (PhotoItem) items.get(position);
            if (photoItem == null || host == null) {
                return;
            }
            GroupBackgroundFragment shopFragment2 = (GroupBackgroundFragment) host;
            // The listener is told about the item first; the detail screen then opens whether or
            // not a listener is set.
            if(shopFragment2.listener != null){
                shopFragment2.listener.onShopItemSelected(photoItem);
}
            Intent intent = new Intent(shopFragment2.getActivity(), ShopDetailActivity.class);
            // Background type 1 tells the detail screen that this is a background; the stencil
            // adapter sends 0 for the same extra.
            intent.putExtra("shopDetailRequestCode", 1);
            intent.putExtra("shopDetailUri", photoItem.caption);
            intent.putExtra("shopDetailFileName", photoItem.name);
            intent.putExtra("key_background_type", 1);
            intent.putExtra("key_shop_style_type", shopFragment2.shopStyleType);
            shopFragment2.startActivity(intent);
        }
    }

    /**
     * Empty marker type: the handlers act only after casting it to `GroupBackgroundFragment`.
     */
    public interface ShopHost {
    }
}
