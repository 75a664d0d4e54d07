/*
 * Shows downloadable stencils in a RecyclerView, each with its thumbnail and, depending on its
 * type and download state, either a download button or a progress ring with a percentage. The
 * constructor copies the given items and builds one Glide request builder (center crop, rounded
 * corners, placeholder and error image) that every bind reuses. The download button sets the
 * item's downloadState to 1 and enqueues download work observed by a DownloadCallback for that
 * position. Tapping the item stores its details on MainActivity and opens ShopDetailActivity. Both
 * click paths run only once listener is set, and both cast it to MainActivity.
 */
package app.cutout.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.download.model.CutoutStencil;
import app.creation.DownloadCallback;

import belbenor.cutout.backgroundchanger.R;
import belbenor.cutout.editor.activity.MainActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.cutoutbackgroud.activity.ShopDetailActivity;
import com.fenvaro.cutoutbackgroud.view.CircleProgressView;
import com.fenvaro.lib.photos.download.remote.DownLoadMultipleFileWork;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.util4.ImageUrls;

import java.util.ArrayList;

public final class ShopStencilAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps its own list, so later changes to the caller's list are not seen. Every
     * element is cast to CutoutStencil when bound or clicked.
     */
    public ArrayList items = new ArrayList<>();
    /**
     * Holds a prepared RequestBuilder rather than a RequestManager, so each load call in
     * onBindViewHolder inherits the placeholder, error image and transformations.
     */
    public RequestBuilder requestManager;
    public RequestOptions requestOptions;
    public LayoutInflater inflater;
    /**
     * While null, both the item click and the download button do nothing. When set, it must be a
     * MainActivity, because both click paths cast it.
     */
    public ShopActionListener listener;

    public interface ShopActionListener {
    }

    public ShopStencilAdapter(Context context, RequestManager requestManager, ArrayList items) {
        inflater = LayoutInflater.from(context);
        // A null or empty argument leaves the list empty, so getItemCount returns 0.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
        // The radius is read in pixels. MultiTransformation applies its parts in order, so the
        // image is center-cropped first and the cropped result gets rounded corners.
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.bg_shop_image_radius);
        requestOptions = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(dimensionPixelOffset)));
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels / 2;
        // The same drawable serves as the placeholder while loading and as the image on failure.
        // The shared options are applied last.
        this.requestManager = ((RequestBuilder) ((RequestBuilder) requestManager.asDrawable().placeholder(R.drawable.ic_no_date)).error(R.drawable.ic_no_date)).apply(requestOptions);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, and RecyclerView reuses a holder only for an
        // equal type, so holders are never shared between positions.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        return new ShopItemViewHolder(inflater.inflate(R.layout.adapter_stencil_shop, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ShopItemViewHolder shopItemViewHolder = (ShopItemViewHolder) viewHolder;
        CutoutStencil cutoutStencil = (CutoutStencil) items.get(i);
        // A null entry skips binding altogether, so the holder keeps whatever it last showed.
        if (cutoutStencil != null) {
            int status = cutoutStencil.cutoutStencilType;
            // The thumbnail address is whatever ImageUrls.serverUrl returns, followed by the
            // item's cutoutThumbHigh path.
            String str = ImageUrls.serverUrl("https://cdn.example/photolib/") + cutoutStencil.cutoutThumbHigh;
            requestManager.load(str).into(shopItemViewHolder.imageView);
            // Types 0 and 2 both hide the download controls, and type 1 shows them. Any other
            // value changes no visibility, leaving the holder as it was last set.
            if (status == 2) {
                shopItemViewHolder.downloadContainer.setVisibility(View.GONE);
                return;
            } else if (status == 0) {
                shopItemViewHolder.downloadContainer.setVisibility(View.GONE);
                return;
            } else if (status == 1) {
                shopItemViewHolder.downloadContainer.setVisibility(View.VISIBLE);
                int progress = cutoutStencil.progress;
                // If downloadState is 1, the button is replaced by the ring and text. For example,
                // progress 42 sets the ring to 42 and the text to "42%". Any other state shows the
                // button and hides both progress views.
                if (cutoutStencil.downloadState == 1) {
                    shopItemViewHolder.progressView.setProgress(progress);
                    AppCompatTextView appCompatTextView = shopItemViewHolder.progressText;
                    appCompatTextView.setText(progress + "%");
                    shopItemViewHolder.progressView.setVisibility(View.VISIBLE);
                    shopItemViewHolder.progressText.setVisibility(View.VISIBLE);
                    shopItemViewHolder.downloadButton.setVisibility(View.GONE);
                    return;
                }
                shopItemViewHolder.progressText.setVisibility(View.GONE);
                shopItemViewHolder.progressView.setVisibility(View.GONE);
                shopItemViewHolder.downloadButton.setVisibility(View.VISIBLE);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Looks up the child views once. The whole item and the download button each get their own
     * click handler.
     */
    public final class ShopItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView imageView;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public RelativeLayout downloadContainer;

        public ShopItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_stencil_shop_preview);
            downloadButton = view.findViewById(R.id.iv_stencil_shop_download);
            progressView = view.findViewById(R.id.circle_progress);
            progressText = view.findViewById(R.id.tv_stencil_shop_progress);
            downloadContainer = view.findViewById(R.id.rl_stencil_shop_download);
            view.setOnClickListener(this);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is RecyclerView.NO_POSITION, returned while the holder is not bound to a
                    // position. Checking for it keeps items.get from throwing.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != -1 && listener != null) {
                        CutoutStencil cutoutStencil = (CutoutStencil) items.get(adapterPosition);
                        if (cutoutStencil != null && listener != null) {
                            MainActivity activity = (MainActivity) listener;
                            // Mark the item as downloading before the download work starts
                            cutoutStencil.downloadState = 1;
                            DownLoadMultipleFileWork.enqueueDownload(activity, cutoutStencil).observe(activity, new DownloadCallback(activity, adapterPosition));
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // The same guards as the download button, so a tap on an unbound or removed holder is
            // ignored.
            if (adapterPosition == -1 || listener == null) {
                return;
            }
            CutoutStencil cutoutStencil = (CutoutStencil) items.get(adapterPosition);
            if (cutoutStencil == null || listener == null) {
                return;
            }
            MainActivity activity = (MainActivity) listener;
            // The selection is stored in activity fields before the detail screen starts. The two
            // flags record that the stencil shop, not creation, opened it.
            activity.shopFileName = cutoutStencil.name;
            activity.shopPath = cutoutStencil.path;
            activity.shopType = cutoutStencil.cutoutStencilType;
            // Multiplying by 1.0F forces float division: 300 by 400 gives 0.75, not 0. A height of
            // 0 yields Infinity or NaN rather than an exception.
            activity.shopAspectRatio = cutoutStencil.cutoutWidth * 1.0F / cutoutStencil.cutoutHeight;
            activity.openedFromCreation = false;
            activity.openedFromStencilShop = true;
            Intent intent = new Intent(activity, ShopDetailActivity.class);
            intent.putExtra("shopDetailRequestCode", 4);
            intent.putExtra("key_shop_style_type", "default");
            intent.putExtra("shopDetailUri", cutoutStencil.cutoutThumbHigh);
            intent.putExtra("shopDetailFileName", cutoutStencil.name);
            activity.startActivity(intent);
        }
    }
}
