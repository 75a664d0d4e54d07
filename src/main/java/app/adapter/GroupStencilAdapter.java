/*
 * Shows a grid of downloadable cutout stencils, each with a rounded preview from the photo server
 * and an overlay for downloading. The owner assigns `host` after construction, and every tap casts
 * it to `GroupStencilFragment`. A tap on the row reports the stencil to that fragment's listener
 * and opens `ShopDetailActivity` as background type 0. A tap on the download button marks the
 * stencil as downloading and queues a multi-file download, observed with
 * `DownloadProgressObserver` for that position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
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

import app.download.model.CutoutStencil;
import app.util4.ImageUrls;
import app.editor2.DownloadProgressObserver;
import app.editor2.GroupStencilFragment;
import app.util.ClickUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.CircleProgressView;
import com.fenvaro.lib.photos.download.remote.DownLoadMultipleFileWork;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public final class GroupStencilAdapter extends RecyclerView.Adapter {
    /**
     * While null, taps do nothing; when set, it must be a `GroupStencilFragment` or the casts in
     * the tap handlers throw `ClassCastException`.
     */
    public ShopHost host;
    /**
     * Filled once from the constructor argument with shared `CutoutStencil` references; later
     * changes to the argument list are not reflected.
     */
    public ArrayList items = new ArrayList<>();
    public LayoutInflater inflater;
    public RequestOptions options;
    public RequestBuilder imageRequest;

    public GroupStencilAdapter(FragmentActivity activity, RequestManager requestManager, ArrayList stencils) {
        this.inflater = LayoutInflater.from(activity);
        if (stencils != null && stencils.size() > 0) {
            this.items.clear();
            this.items.addAll(stencils);
        }

        // 图片加载个性化配置
        int radius = activity.getResources().getDimensionPixelOffset(R.dimen.bg_shop_image_radius);
        // Preview cells are centre-cropped and then rounded with the radius from
        // `bg_shop_image_radius`.
        this.options = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));

        // 获取设备分辨率
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int swidth = displayMetrics.widthPixels;
        int realwidth = swidth / 2;
        // Every bind reuses this bitmap request; `ic_no_date` covers both loading and failure.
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
        CutoutStencil stencil = (CutoutStencil) items.get(position);
        if (stencil != null) {
            // `cutoutStencilType` picks the overlay state, while `progress` and `downloadState` on
            // the same object drive the ring once a download starts.
            int downloadState = stencil.cutoutStencilType;
            // Unlike the background adapter, there is no fallback field: an empty
            // `cutoutThumbHigh` yields just the server prefix.
            String photoUri = ImageUrls.serverUrl("https://cdn.example/photolib/") + stencil.cutoutThumbHigh;
            imageRequest.load(photoUri).into(viewHolder.previewImage);
            // 2 and 0 hide the download overlay, 1 shows the download button, or the progress while downloading
            if(downloadState == 2){
                viewHolder.downloadLayout.setVisibility(View.GONE);
            }else if (downloadState == 0){
                viewHolder.downloadLayout.setVisibility(View.GONE);
            }else if (downloadState == 1){
                // In state 1 with `downloadState` 1, the ring and text show the percent, for
                // example 75 gives "75%", and the button hides. Otherwise only the button shows.
                // States other than 0, 1 and 2 leave the overlay untouched.
                viewHolder.progressView.setProgress(stencil.progress);
                viewHolder.progressText.setText(stencil.progress + "%");
                viewHolder.progressText.setVisibility(stencil.downloadState == 1 ? View.VISIBLE : View.GONE);
                viewHolder.progressView.setVisibility(stencil.downloadState == 1 ? View.VISIBLE : View.GONE);
                viewHolder.downloadButton.setVisibility(stencil.downloadState == 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView attaches it after this
        // method returns.
        View view = inflater.inflate(R.layout.adapter_stencil_shop, parent, false);
        return new ViewHolder(view);
    }

    // Every position gets its own view type
    @Override
    public final int getItemViewType(int position) {
        // Bind never shows the download overlay again once hidden, so a holder must stay with one
        // position. A distinct type per position keeps holders from being reused by other items.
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
            previewImage = view.findViewById(R.id.iv_stencil_shop_preview);
            downloadButton = view.findViewById(R.id.iv_stencil_shop_download);
            progressView = view.findViewById(R.id.circle_progress);
            progressText = view.findViewById(R.id.tv_stencil_shop_progress);
            downloadLayout = view.findViewById(R.id.rl_stencil_shop_download);
            // The whole row opens the detail screen; the download button consumes its own taps.
            view.setOnClickListener(this);
            downloadButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Skips taps that arrive while the holder has no adapter position or no host is
                // set.
                if (position == -1 || host == null) {
                    return;
                }
                CutoutStencil stencil = (CutoutStencil) items.get(position);
                if (stencil == null || host == null) {
                    return;
                }
                GroupStencilFragment shopFragment2 = (GroupStencilFragment) host;
                if (ClickUtils.isNetworkAvailable(shopFragment2.getActivity())) {
                    // Marked before queueing, so a rebind during the download shows progress
                    // instead of the button.
                    stencil.downloadState = 1;
                    // Progress updates reach the fragment through an observer tied to its view
                    // lifecycle and to the position at the moment of the tap.
                    DownLoadMultipleFileWork.enqueueDownload(shopFragment2.getActivity(), stencil).observe(shopFragment2.getViewLifecycleOwner(), new DownloadProgressObserver(shopFragment2, position));
                }else{
                    // Without a network only a toast is shown and `downloadState` is left as it
                    // was.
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
            CutoutStencil stencil = (CutoutStencil) items.get(position);
            if (stencil == null || host == null) {
                return;
            }
            GroupStencilFragment shopFragment2 = (GroupStencilFragment) host;
            if(shopFragment2.listener != null){
                // The listener, if set, sees the stencil before the detail screen opens.
                shopFragment2.listener.onGroupStencilSelected(stencil);
            }
            Intent intent = new Intent(shopFragment2.getActivity(), ShopDetailActivity.class);
            intent.putExtra("shopDetailRequestCode", 1);
            // The same `cutoutThumbHigh` used for the preview is passed as the detail URI, with
            // type 0 marking a stencil.
            intent.putExtra("shopDetailUri", stencil.cutoutThumbHigh);
            intent.putExtra("shopDetailFileName", stencil.name);
            intent.putExtra("key_background_type", 0);
            intent.putExtra("key_shop_style_type", shopFragment2.styleType);
            shopFragment2.startActivity(intent);
        }
    }

    /**
     * Empty marker type: the tap handlers cast it to `GroupStencilFragment` before using it.
     */
    public interface ShopHost {
    }
}
