/*
 * Shows shop items, each a Keyset holding either a CutoutStencil (primaryId 0) or a PhotoItem
 * (primaryId 1). Binding loads a thumbnail from the server base URL through one shared Glide
 * request builder. It then shows a download button or a progress ring, depending on the item's
 * status fields. The download button starts a background download whose result is observed for as
 * long as the fragment's view lifecycle lasts. updateItem copies new progress into the stored
 * entry and refreshes that row. Tapping the row itself notifies the fragment's listener and opens
 * ShopDetailActivity. callback must be the owning ShopFragment.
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

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.CircleProgressView;
import com.fenvaro.lib.photos.download.remote.DownLoadMultipleFileWork;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;

import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;
import app.util4.ImageUrls;
import app.editor.model.Keyset;
import app.editor2.MultiDownloadObserver;
import app.editor2.ShopFragment;
import app.editor2.SingleDownloadObserver;
import app.util.ClickUtils;

import java.util.ArrayList;

public final class StencilShopAdapter extends RecyclerView.Adapter {

    /**
     * Keyset entries; primaryId decides whether keyset (CutoutStencil) or keysetInfo (PhotoItem)
     * is read.
     */
    public ArrayList items = new ArrayList();
    public LayoutInflater inflater;
    public RequestOptions imageOptions;
    /**
     * A bitmap request builder shared by all rows, with the placeholder, error image and
     * imageOptions already applied; each bind only adds a URL and a target view.
     */
    public RequestBuilder requestManager;
    public StencilShopCallback callback;

    public StencilShopAdapter(FragmentActivity activity, RequestManager glideManager, ArrayList arrayList) {
        Context context = activity;
        inflater = LayoutInflater.from(context);
        // A null or empty list leaves items empty. Otherwise the entries are copied into this
        // adapter's own list, so later adds or removals on the passed list do not affect it.
        if (!(arrayList == null || arrayList.size() <= 0)) {
            items.clear();
            items.addAll(arrayList);
        }
        // MultiTransformation applies its steps in order: the image is centre-cropped first, then
        // its corners are rounded by the bg_shop_image_radius dimension.
        imageOptions = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.bg_shop_image_radius))));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int halfScreenWidth = displayMetrics.widthPixels / 2;
        // ic_no_date shows while an image loads and replaces it if loading fails.
        requestManager = ((RequestBuilder) ((RequestBuilder) glideManager.asBitmap().placeholder(R.drawable.ic_no_date)).error(R.drawable.ic_no_date)).apply(imageOptions);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StencilShopHolder stencilShopHolder = (StencilShopHolder) holder;
        Keyset keyset = (Keyset) items.get(position);
        int i = keyset.primaryId;
        String url;
        // Stencil items: the thumbnail URL is the server base followed by cutoutThumbHigh.
        if (i == 0) {
            CutoutStencil cutoutStencil = keyset.keyset;
            if (cutoutStencil != null) {
                int i2 = cutoutStencil.cutoutStencilType;
                StringBuilder sb = new StringBuilder();
                sb.append(ImageUrls.serverUrl("https://media.example/library/"));
                sb.append(cutoutStencil.cutoutThumbHigh);
                url = sb.toString();
                requestManager.load(url).into(stencilShopHolder.previewView);
                // Status 0 and 2 hide the download area. Any other status shows it.
                switch (i2) {
                    case 0:
                        stencilShopHolder.downloadLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        stencilShopHolder.downloadLayout.setVisibility(View.GONE);
                        break;
                    default:
                        stencilShopHolder.downloadLayout.setVisibility(View.VISIBLE);
                        // downloadState 1 means downloading, which shows the ring with progress in
                        // place of the button.
                        stencilShopHolder.showProgress(cutoutStencil.downloadState == 1, cutoutStencil.progress);
                        break;
                }
            }
        } else if (i == 1) {
            // Photo items. A primaryId other than 0 or 1 binds nothing, and the row keeps whatever
            // it showed before.
            PhotoItem photoItem = keyset.keysetInfo;
            if (photoItem != null) {
                // For photo items the width field acts as the status; as with stencils, 0 and 2
                // hide the download area.
                int i3 = photoItem.width;
                // A non-empty caption is preferred; otherwise mimeType is appended to the server
                // base.
                if (TextUtils.isEmpty(photoItem.caption)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(ImageUrls.serverUrl("https://media.example/library/"));
                    sb2.append(photoItem.mimeType);
                    url = sb2.toString();
                } else {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(ImageUrls.serverUrl("https://media.example/library/"));
                    sb3.append(photoItem.caption);
                    url = sb3.toString();
                }
                requestManager.load(url).into(stencilShopHolder.previewView);
                switch (i3) {
                    case 0:
                        stencilShopHolder.downloadLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        stencilShopHolder.downloadLayout.setVisibility(View.GONE);
                        break;
                    default:
                        stencilShopHolder.downloadLayout.setVisibility(View.VISIBLE);
                        // scrollY == 1 is the downloading flag and scrollX is the percentage,
                        // mirroring downloadState and progress for stencils.
                        stencilShopHolder.showProgress(photoItem.scrollY == 1, photoItem.scrollX);
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_stencil_shop, parent, false);
        return new StencilShopHolder(view);
    }

    /**
     * flag 0 updates a stencil row and flag 1 updates a photo row. The passed object only supplies
     * values, which are copied into the stored entry at position. An empty list, a null argument
     * for the chosen flag, or any other flag changes nothing.
     */
    public void updateItem(CutoutStencil stencil, PhotoItem photoItem, int position, int flag) {
        if (items != null && items.size() > 0) {
            if (flag == 0) {
                if (stencil != null) {
                    ((Keyset) items.get(position)).keyset.progress = stencil.progress;
                    ((Keyset) items.get(position)).keyset.downloadState = stencil.downloadState;
                    // The circle_progress id is passed as payload. Because only the two-argument
                    // onBindViewHolder is overridden, RecyclerView still rebinds the whole row,
                    // which picks up the new progress.
                    notifyItemChanged(position, R.id.circle_progress);
                }
            } else if (flag == 1 && photoItem != null) {
                ((Keyset) items.get(position)).keysetInfo.scrollX = photoItem.scrollX;
                ((Keyset) items.get(position)).keysetInfo.scrollY = photoItem.scrollY;
                notifyItemChanged(position, R.id.circle_progress);
            }
        }
    }

    /**
     * Giving each position its own view type means a holder is only reused for the same position.
     */
    @Override public int getItemViewType(int position) {
        return position;
    }

    public interface StencilShopCallback {

    }

    public final class StencilShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewView;
        public AppCompatImageView downloadView;
        public RelativeLayout downloadLayout;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;

        public StencilShopHolder(View view) {
            super(view);
            this.previewView = view.findViewById(R.id.iv_stencil_shop_preview);
            this.downloadView = view.findViewById(R.id.iv_stencil_shop_download);
            this.progressView = view.findViewById(R.id.circle_progress);
            this.progressText = view.findViewById(R.id.tv_stencil_shop_progress);
            this.downloadLayout = view.findViewById(R.id.rl_stencil_shop_download);
            view.setOnClickListener(this);
            // The download button has its own listener, separate from the row click that opens the
            // detail screen.
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (!(position == -1 || callback == null)) {
                        Keyset keyset = (Keyset) items.get(position);
                        if (keyset != null && callback != null) {
                            ShopFragment shopFragment = (ShopFragment) callback;
                            // Without a network connection only a toast is shown and nothing is
                            // enqueued.
                            if (ClickUtils.isNetworkAvailable(shopFragment.getActivity())) {
                                int i = keyset.primaryId;
                                if (i == 0) {
                                    CutoutStencil cutoutStencil = keyset.keyset;
                                    if (cutoutStencil != null) {
                                        // Set before enqueueing so the next bind of this row shows
                                        // the ring; the row is not refreshed here.
                                        cutoutStencil.downloadState = 1;
                                        // The observer receives the fragment and this row's
                                        // position, and observation is tied to the fragment's view
                                        // lifecycle.
                                        DownLoadMultipleFileWork.enqueueDownload(shopFragment.getActivity(), cutoutStencil).observe(shopFragment.getViewLifecycleOwner(), new MultiDownloadObserver(shopFragment, position));
                                    }
                                } else if (i == 1) {
                                    PhotoItem photoItem = keyset.keysetInfo;
                                    if (photoItem != null) {
                                        // The photo-item downloading flag read by
                                        // onBindViewHolder.
                                        photoItem.scrollY = 1;
                                        DownLoadSingleFileWork.enqueueDownload(shopFragment.getActivity(), photoItem).observe(shopFragment.getViewLifecycleOwner(), new SingleDownloadObserver(shopFragment, position));
                                    }
                                }
                            } else {
                                Toast.makeText(shopFragment.getActivity(), R.string.fenvaro_no_network, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

        /** While downloading, the ring and "45%" show in place of the download button. */
        void showProgress(boolean downloading, int progress) {
            // The value and the percentage text are updated even while hidden, so they are current
            // once shown.
            progressView.setProgress(progress);
            progressText.setText(progress + "%");
            progressView.setVisibility(downloading ? View.VISIBLE : View.GONE);
            progressText.setVisibility(downloading ? View.VISIBLE : View.GONE);
            // Exactly one is visible: the download button, or the ring together with its
            // percentage text.
            downloadView.setVisibility(downloading ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (!(position == -1 || callback == null)) {
                Keyset keyset = (Keyset) items.get(position);
                if (keyset != null && callback != null) {
                    PhotoItem photoItem;
                    ShopFragment shopFragment = (ShopFragment) callback;
                    int i = keyset.primaryId;
                    Intent intent;
                    // Stencil rows pass cutoutThumbHigh as the detail URI, and a null stencil
                    // makes the tap do nothing.
                    if (i == 0) {
                        CutoutStencil cutoutStencil = keyset.keyset;
                        if (cutoutStencil != null) {
                            if (shopFragment.listener != null) {
                                shopFragment.listener.onStencilSelected(cutoutStencil);
                            }
                            intent = new Intent(shopFragment.getActivity(), ShopDetailActivity.class);
                            intent.putExtra("shopDetailRequestCode", shopFragment.shopRequestCode);
                            intent.putExtra("shopDetailUri", cutoutStencil.cutoutThumbHigh);
                            intent.putExtra("shopDetailFileName", cutoutStencil.name);
                            // 0 tells the detail screen it shows a stencil; the photo branch
                            // passes 1.
                            intent.putExtra("key_background_type", 0);
                            intent.putExtra("key_shop_style_type", shopFragment.styleType);
                            shopFragment.startActivity(intent);
                        }
                    } else if (i == 1) {
                        photoItem = keyset.keysetInfo;
                        if (shopFragment.listener != null) {
                            shopFragment.listener.onBackgroundSelected(photoItem);
                        }
                        intent = new Intent(shopFragment.getActivity(), ShopDetailActivity.class);
                        intent.putExtra("shopDetailRequestCode", shopFragment.shopRequestCode);
                        // Photo rows use the item's title as the detail URI and its name as the
                        // file name.
                        intent.putExtra("shopDetailUri", photoItem.title);
                        intent.putExtra("shopDetailFileName", photoItem.name);
                        intent.putExtra("key_background_type", 1);
                        intent.putExtra("key_shop_style_type", shopFragment.styleType);
                        shopFragment.startActivity(intent);
                    }
                }
            }
        }
    }

}
