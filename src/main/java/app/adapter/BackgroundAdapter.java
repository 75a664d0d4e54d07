/*
 * Shows background choices held as LayerState entries and applies the one the user taps to the
 * editor. The entry's zIndex picks one of two row layouts and also picks which branch handles the
 * tap. Thumbnails load through Glide request builders built once in the constructor. Both holders
 * send clicks to the static handleItemSelect. It reaches the BackgroundFragment through the
 * listener chain, records the old and new selection on it, and then sets a ratio, fill colour,
 * gradient, stencil or photo on the editor, or starts a download. Each download's observer gets
 * the group's entries, the row position and the group index.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import com.fenvaro.cutoutbackgroud.view.BackgroundImageView;
import com.fenvaro.lib.photos.download.remote.DownLoadMultipleFileWork;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;

import app.editor2.BackgroundFragment;
import app.editor2.ColorPickerPopup;
import app.editor2.DownloadItemObserver;
import app.editor2.DownloadObserver;
import app.callback.BackgroundCallback;
import app.util4.ImageUrls;
import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;
import app.editor.ui.ChangeCallback;
import app.editor.ui.EditorFragment.EditorProgressHandler;
import app.layers.GroupLayer;
import app.layers.Layer;
import action.ActionLogger;
import app.editor.model.EntryGroup;
import app.editor.model.KeysetBuilder;
import app.editor.model.LayerState;
import app.overlay.EditorController;
import app.overlay.StickerLayerView;
import app.sticker.element.BackgroundSticker;
import app.util2.AppUtils;
import app.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list; getItemViewType, both bind branches and both click handlers cast every element to
     * LayerState, so only LayerState objects may be added.
     */
    public ArrayList items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    public com.bumptech.glide.request.RequestOptions requestOptions;
    public com.bumptech.glide.RequestBuilder requestManager;
    /**
     * handleItemSelect casts this to BackgroundGroupAdapter.BackgroundHolder.BackgroundHost, so
     * any other implementation fails the cast on the first click.
     */
    public ItemListener listener;
    /**
     * Thumbnail loader for zIndex 5 and 6 rows, sized to the item dimension.
     */
    public com.bumptech.glide.RequestBuilder shapeRequest;
    public int itemSize;
    /**
     * Loader for colour-layout rows, sized to the larger background dimension.
     */
    public com.bumptech.glide.RequestBuilder imageRequest;
    public int selectedIndex = -1;
    public int category = 0;

    /**
     * The caller's builder is kept unchanged and is used only for image rows whose zIndex is
     * neither 5 nor 6.
     */
    public BackgroundAdapter(Context context, com.bumptech.glide.RequestBuilder requestBuilder) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = (outMetrics.widthPixels / 6);
        this.requestManager = requestBuilder;
        itemSize = context.getResources().getDimensionPixelSize(R.dimen.bg_background_item_size);
        int bgRadius = context.getResources().getDimensionPixelSize(R.dimen.bg_radius);
        // CenterInside runs before RoundedCorners, so the corners are cut on the fitted bitmap
        // rather than the source; this one options object is shared by both loaders below.
        requestOptions = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(bgRadius)));
        com.bumptech.glide.RequestBuilder requestBuilder2 = com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .apply(requestOptions);
        // Both loaders show the same shape drawable while loading and on error, so a failed URL
        // looks like an empty tile rather than a blank.
        this.shapeRequest = (com.bumptech.glide.RequestBuilder) requestBuilder2
                .override(itemSize, itemSize)
                .placeholder(R.drawable.ic_background_shape)
                .error(R.drawable.ic_background_shape);
        com.bumptech.glide.RequestBuilder requestBuilder3 = com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .apply(requestOptions);
        int bgSize = context.getResources().getDimensionPixelSize(R.dimen.bg_background_size);
        this.imageRequest = (com.bumptech.glide.RequestBuilder) requestBuilder3
                .override(bgSize, bgSize)
                .placeholder(R.drawable.ic_background_shape)
                .error(R.drawable.ic_background_shape);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0, so RecyclerView binds nothing.
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps zIndex to view type: 5 and 6 give type 2, the image layout, and every other value
        // gives type 1, the colour layout. For example, a zIndex 3 entry becomes type 1 and gets a
        // ColorViewHolder.
        int mode = ((LayerState) items.get(position)).zIndex;
        if (mode == 5 || mode == 6) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ColorViewHolder) {
            ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
            LayerState layerState = (LayerState) items.get(position);
            // The image loads even for zIndex 1 rows, where showImage is then hidden, so a
            // recycled holder never keeps a stale picture in that view.
            imageRequest.load(layerState.endFrame)
                    .into(colorViewHolder.showImage);
            // visible marks the selected row; only that row shows the border.
            if (layerState.visible) {
                colorViewHolder.borderImage.setVisibility(View.VISIBLE);
                // zIndex 1 rows draw a filled circle in the colour held in opacity, with an icon
                // on top instead of the image.
                if (layerState.zIndex == 1) {
                    colorViewHolder.colorImage.setCircleBackgroundColor(layerState.opacity);
                    colorViewHolder.colorImage.setVisibility(View.VISIBLE);
                    colorViewHolder.showImage.setVisibility(View.GONE);
                    // Only the selected row switches icons, choosing by enabled. An unselected
                    // zIndex 1 row always gets the first icon (see the else branch).
                    if (layerState.enabled) {
                        colorViewHolder.colorImage.setImageResource(R.drawable.ic_color_absorption);
                    } else {
                        colorViewHolder.colorImage.setImageResource(R.drawable.ic_color_absorption_finish);
                    }
                } else {
                    colorViewHolder.colorImage.setVisibility(View.GONE);
                    colorViewHolder.showImage.setVisibility(View.VISIBLE);
                }
            } else {
                colorViewHolder.borderImage.setVisibility(View.GONE);
                if (layerState.zIndex == 1) {
                    colorViewHolder.colorImage.setCircleBackgroundColor(layerState.opacity);
                    colorViewHolder.colorImage.setVisibility(View.VISIBLE);
                    colorViewHolder.showImage.setVisibility(View.GONE);
                    colorViewHolder.colorImage.setImageResource(R.drawable.ic_color_absorption);
                } else {
                    colorViewHolder.colorImage.setVisibility(View.GONE);
                    colorViewHolder.showImage.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            LayerState layerState = (LayerState) items.get(position);
            // Holders are recycled, so the download icon and percent text are hidden first and
            // shown again only for rows that need them.
            imageViewHolder.downloadIcon.setVisibility(View.GONE);
            imageViewHolder.progressText.setVisibility(View.GONE);
            if (layerState.zIndex == 6) {
                PhotoItem mediaMetadata = layerState.textStyle;
                // A null textStyle issues no load, so showImage keeps whatever the holder showed
                // before.
                if (mediaMetadata != null) {
                    // width == 1 on the PhotoItem marks an item that still needs a download.
                    // scrollY == 1 means one is running, and scrollX is then shown as the percent.
                    // The remote thumbnail is base URL plus artist.
                    if (mediaMetadata.width == 1) {
                        int progress = mediaMetadata.scrollX;
                        int flag = mediaMetadata.scrollY;
                        if (flag == 1) {
                            imageViewHolder.progressText.setText(progress + "%");
                            imageViewHolder.progressText.setVisibility(View.VISIBLE);
                        }
                        imageViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        String thumbUrl = ImageUrls.getBaseUrl() + mediaMetadata.artist;
                        shapeRequest.load(thumbUrl)
                                .into(imageViewHolder.showImage);
                    } else if (!TextUtils.isEmpty(mediaMetadata.title) && !AppUtils.isNetworkAvailable(context)) {
                        shapeRequest.load(mediaMetadata.title)
                                .into(imageViewHolder.showImage);
                    } else {
                        String thumbUrl = ImageUrls.getBaseUrl() + mediaMetadata.artist;
                        shapeRequest.load(thumbUrl)
                                .into(imageViewHolder.showImage);
                    }
                }
            } else if (layerState.zIndex == 5) {
                CutoutStencil cutStayle = ((LayerState) items.get(position)).transform;
                if (cutStayle != null) {
                    // Stencil rows follow the same pattern. cutoutStencilType 1 means not yet
                    // downloaded, downloadState 1 shows progress as a percent, and once downloaded
                    // a non-empty local thumbnail path is used before the remote URL.
                    if (cutStayle.cutoutStencilType == 1) {
                        int progress = cutStayle.progress;
                        int flag = cutStayle.downloadState;
                        if (flag == 1) {
                            imageViewHolder.progressText.setText(progress + "%");
                            imageViewHolder.progressText.setVisibility(View.VISIBLE);
                        }
                        imageViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        String thumbUrl = ImageUrls.getBaseUrl() + cutStayle.artist;
                        shapeRequest.load(thumbUrl)
                                .into(imageViewHolder.showImage);
                    } else if (TextUtils.isEmpty(cutStayle.cutoutThumbLocalPath)) {
                        String thumbUrl = ImageUrls.getBaseUrl() + cutStayle.artist;
                        shapeRequest.load(thumbUrl)
                                .into(imageViewHolder.showImage);
                    } else {
                        shapeRequest.load(cutStayle.cutoutThumbLocalPath)
                                .into(imageViewHolder.showImage);
                    }
                }
            } else {
                // Only reached if an image holder is bound to an entry whose zIndex is not 5 or 6;
                // it loads endFrame with the caller's builder.
                requestManager.load(((LayerState) items.get(position)).endFrame)
                        .into(imageViewHolder.showImage);
            }
            if (layerState.visible) {
                imageViewHolder.borderImage.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.borderImage.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int i) {
        // View type 1 inflates the colour layout; any other value, in practice 2, inflates the
        // image layout.
        if (i == 1) {
            View view = inflater.inflate(R.layout.adapter_background_color_detail, viewGroup, false);
            return new ColorViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.adapter_background_detail, viewGroup, false);
            return new ImageViewHolder(view);
        }
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView showImage;
        public AppCompatImageView borderImage;
        public AppCompatImageView downloadIcon;
        public AppCompatTextView progressText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Looked up but not stored; only the fields below are used in binding.
            AppCompatImageView image = itemView.findViewById(R.id.cutout_adapter_img);
            this.showImage = itemView.findViewById(R.id.cutout_adapter_show);
            this.borderImage = itemView.findViewById(R.id.cutout_adapter_border);
            RelativeLayout mainLayout = itemView.findViewById(R.id.rl_cutout_shape_adapter);
            this.downloadIcon = itemView.findViewById(R.id.iv_background_download);
            this.progressText = itemView.findViewById(R.id.circle_progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION, returned while the holder is removed or waiting for
            // layout, so items.get would be out of range.
            int position = this.getAdapterPosition();
            if (position == -1) {
                return;
            }
            // Clicks that ClickUtils.canClick(399) rejects are dropped before any selection work
            // starts.
            if (!ClickUtils.canClick(399)) {
                return;
            }
            handleItemSelect(BackgroundAdapter.this, position, (LayerState) items.get(position));
        }
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public BackgroundImageView colorImage;
        public AppCompatImageView showImage;
        public AppCompatImageView borderImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.colorImage = itemView.findViewById(R.id.cutout_adapter_color_img);
            this.showImage = itemView.findViewById(R.id.cutout_adapter_color_show);
            this.borderImage = itemView.findViewById(R.id.cutout_adapter_color_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Same guard as the image holder: no position means no list index to read.
            int position = this.getAdapterPosition();
            if (position == -1) {
                return;
            }
            // Shares the same click gate with image rows, so taps on either row type pass through
            // one check.
            if (!ClickUtils.canClick(399)) {
                return;
            }
            handleItemSelect(BackgroundAdapter.this, position, (LayerState) items.get(position));
        }
    }

    /**
     * pos is the row in this adapter and item.startFrame is used as the group index. The fragment
     * fields are written before the switch so every branch sees the new selection. previousType is
     * captured before backgroundType changes, so the `previousType == 5` flag given to applyRatio
     * tells whether the last choice was a stencil.
     */
    public static void handleItemSelect(BackgroundAdapter adapter, int pos, LayerState item) {
        if (adapter.listener == null) {
            return;
        }
        // Walks from this adapter's listener to the host's parent adapter listener, which must be
        // the BackgroundFragment. If either link is null the click does nothing.
        BackgroundGroupAdapter.BackgroundListener editor = ((BackgroundGroupAdapter.BackgroundHolder.BackgroundHost) adapter.listener).parent.adapter.listener;
        if (editor == null) {
            return;
        }
        BackgroundFragment f = (BackgroundFragment) editor;
        int layer = item.startFrame;
        f.previousType = f.backgroundType;
        int mode = item.zIndex;
        f.backgroundPosition = layer;
        f.backgroundTitlePosition = pos;
        // Mode 2 leaves backgroundType as it was, so the visibility update and later config keep
        // showing the previous category.
        if (mode != 2) {
            f.backgroundType = mode;
        }
        f.updateViewVisibility(f.backgroundType);
        switch (mode) {
            case 0: {
                // Applies the fragment's ratio first. It then clears the editor's fill, with
                // fillMode 0 and showImage off, before redrawing, so no earlier colour or image
                // stays on screen.
                EditorProgressHandler blurProgressHandler = (EditorProgressHandler) ((BackgroundFragment) f).backgroundCallback;
                float args = ((BackgroundFragment) f).radioSize;
                int chanel = ((BackgroundFragment) f).previousType;
                boolean flag = chanel == 5;
                blurProgressHandler.applyRatio(args, flag);
                BackgroundCallback bgListener = ((BackgroundFragment) f).backgroundCallback;
                if (bgListener != null) {
                    EditorProgressHandler listener = (EditorProgressHandler) bgListener;
                    listener.editor.resetState();
                    listener.editor.setSelectionMode(false);
                    final EditorController editorController = listener.editor.editorController;
                    if (editorController != null) {
                        editorController.fillMode = 0;
                        editorController.showImage = false;
                        editorController.refresh();
                    }
                    listener.editor.setLoading(false);
                }
                ((BackgroundFragment) f).backgroundAdapter.selectItem(pos, layer);
                ((BackgroundFragment) f).updateBackgroundConfig();
                break;
            }
            // Colour pick from the image: only when the current layer is a StickerLayerView does
            // the editor hide the layer and its active child, switch the child into absorb mode
            // and sample a colour.
            case 1: {
                BackgroundCallback bgListener = ((BackgroundFragment) f).backgroundCallback;
                if (bgListener != null) {
                    float chanel1 = ((BackgroundFragment) f).radioSize;
                    boolean flag = ((BackgroundFragment) f).previousType == 5;
                    ((EditorProgressHandler) bgListener).applyRatio(chanel1, flag);
                    bgListener = ((BackgroundFragment) f).backgroundCallback;
                    EditorProgressHandler colorListener = (EditorProgressHandler) bgListener;
                    colorListener.editor.pendingRefresh = true;
                    colorListener.editor.setLayerLocked(false);
                    Layer layers = colorListener.editor.getCurrentLayer();
                    if (layers instanceof StickerLayerView) {
                        colorListener.editor.stickerLayer = (StickerLayerView) layers;
                        colorListener.editor.layerList.select(colorListener.editor.stickerLayer);
                        GroupLayer curLayer = colorListener.editor.stickerLayer;
                        if (curLayer != null) {
                            curLayer.setVisibility(8);
                            BackgroundSticker curElement = colorListener.editor.stickerLayer.activeChild;
                            if (curElement != null) {
                                curElement.setVisibility(8);
                                curElement.enterAbsorbMode();
                                curElement.absorbMode = true;
                                // (0, 0) is read as never touched, so the sample point moves to
                                // the container centre. For example, a rect from (0,0) to
                                // (400,600) samples at (200,300).
                                if (curElement.touchX == 0.0F && curElement.touchY == 0.0F) {
                                    curElement.touchX = curElement.containerRect.centerX();
                                    curElement.touchY = curElement.containerRect.centerY();
                                }
                                curElement.pickColorAt(curElement.touchX, curElement.touchY);
                            }
                            StickerLayerView curLayer2 = colorListener.editor.stickerLayer;
                            // Turns off touch on the layer and blocks taps while picking, so taps
                            // do not move the sticker.
                            curLayer2.interactive = false;
                            curLayer2.tapBlocked = true;
                            curLayer2.tapPending = true;
                        }
                        colorListener.editor.setSelectionMode(false);
                        EditorController editorController = colorListener.editor.editorController;
                        if (editorController != null) {
                            // Fills with whatever pickedColor holds after the sampling above.
                            editorController.setFillColor(colorListener.editor.pickedColor);
                        }
                    }
                }
                ((BackgroundFragment) f).backgroundAdapter.selectItem(pos, layer);
                ((BackgroundFragment) f).backgroundAdapter.updateItemState(((BackgroundFragment) f).absorbColor, pos, layer, false);
                ((BackgroundFragment) f).updateBackgroundConfig();
                break;
            }
            // Runs no selectItem, so the highlighted row stays where it was. The ActionLogger
            // call, with code 171, runs only when the editor has an actionLog.
            case 2: {
                BackgroundCallback bgListener = ((BackgroundFragment) f).backgroundCallback;
                if (bgListener != null) {
                    EditorProgressHandler deleteProgressHandler = (EditorProgressHandler) bgListener;
                    deleteProgressHandler.editor.update = true;
                    if (deleteProgressHandler.editor.actionLog != null) {
                        ActionLogger.selectPhoto(deleteProgressHandler.editor, null, 171);
                    }
                    deleteProgressHandler.editor.setLoading(false);
                }
                ((BackgroundFragment) f).updateBackgroundConfig();
                break;
            }
            case 3: {
                BackgroundCallback bgListener = ((BackgroundFragment) f).backgroundCallback;
                EditorProgressHandler colorListener = (EditorProgressHandler) bgListener;
                float chanel2 = ((BackgroundFragment) f).radioSize;
                int chanelLayer = ((BackgroundFragment) f).previousType;
                boolean flag = chanelLayer == 5 ? true : false;
                colorListener.applyRatio(chanel2, flag);
                // Locked entries open a colour picker anchored to the controller's anchor view and
                // colour. Its ChangeCallback wraps the same handler, and the fragment is told once
                // it is shown.
                if (item.locked) {
                    bgListener = ((BackgroundFragment) f).backgroundCallback;
                    if (bgListener != null) {
                        EditorProgressHandler listener = (EditorProgressHandler) bgListener;
                        listener.editor.resetState();
                        listener.editor.setSelectionMode(false);
                        if (listener.editor.editorController != null) {
                            ColorPickerPopup popup = new ColorPickerPopup(listener.editor, listener.editor.editorController.anchorView, listener.editor.editorController.anchorColor);
                            popup.listener = new ChangeCallback(listener);
                            popup.showAtLocation(popup.contentView, Gravity.BOTTOM, 0, 0);
                        }
                        listener.editor.setLoading(false);
                        f.onColorPickerShown();
                    }
                } else {
                    bgListener = ((BackgroundFragment) f).backgroundCallback;
                    if (bgListener != null) {
                        // label must be a colour string that Color.parseColor accepts, such as
                        // "#FF0000", which gives 0xFFFF0000. An unparseable label throws
                        // IllegalArgumentException.
                        int color = Color.parseColor(item.label);
                        EditorProgressHandler listener = (EditorProgressHandler) bgListener;
                        listener.editor.resetState();
                        listener.editor.setSelectionMode(false);
                        EditorController editorController = listener.editor.editorController;
                        if (editorController != null) {
                            editorController.setFillColor(color);
                        }
                        listener.editor.setLoading(false);
                    }
                }
                ((BackgroundFragment) f).backgroundAdapter.selectItem(pos, layer);
                ((BackgroundFragment) f).updateBackgroundConfig();
                break;
            }
            case 4: {
                BackgroundCallback bgListener = ((BackgroundFragment) f).backgroundCallback;
                if (bgListener != null) {
                    EditorProgressHandler colorListener = (EditorProgressHandler) bgListener;
                    float chanel3 = ((BackgroundFragment) f).radioSize;
                    boolean chanelLayer = ((BackgroundFragment) f).previousType == 5;
                    colorListener.applyRatio(chanel3, chanelLayer);
                    bgListener = ((BackgroundFragment) f).backgroundCallback;
                    KeysetBuilder keysetBuilder = item.keysetBuilder;
                    EditorProgressHandler gradientListener = (EditorProgressHandler) bgListener;
                    gradientListener.editor.resetState();
                    gradientListener.editor.setSelectionMode(false);
                    EditorController editorController = gradientListener.editor.editorController;
                    if (editorController != null) {
                        // fillMode 3 makes the controller draw with the paint shader set below
                        // instead of a flat colour.
                        editorController.fillMode = 3;
                        // primaryKeyId picks the gradient direction: "center" runs top to bottom
                        // through the horizontal middle, "left" runs top-left to bottom-right,
                        // "right" runs top-right to bottom-left, and any other value acts as
                        // "center". For example, a 1080x1920 view with "center" runs from (540,0)
                        // to (540,1920).
                        switch ((String) keysetBuilder.primaryKeyId) {
                            case "center":
                                // entries are the colours and keyFormat the stop positions.
                                // LinearGradient throws if positions is non-null and its length
                                // differs from the colours array. MIRROR reflects the gradient
                                // beyond its ends.
                                editorController.paint.setShader(new LinearGradient(editorController.getWidth() / 2.0F, 0.0F, editorController.getWidth() / 2.0F, editorController.getHeight(), (int[]) keysetBuilder.entries, (float[]) keysetBuilder.keyFormat, Shader.TileMode.MIRROR));
                                break;
                            case "left":
                                editorController.paint.setShader(new LinearGradient(0.0F, 0.0F, editorController.getWidth(), editorController.getHeight(), (int[]) keysetBuilder.entries, (float[]) keysetBuilder.keyFormat, Shader.TileMode.MIRROR));
                                break;
                            case "right":
                                editorController.paint.setShader(new LinearGradient(editorController.getWidth(), 0.0F, 0.0F, editorController.getHeight(), (int[]) keysetBuilder.entries, (float[]) keysetBuilder.keyFormat, Shader.TileMode.MIRROR));
                                break;
                            default:
                                editorController.paint.setShader(new LinearGradient(editorController.getWidth() / 2.0F, 0.0F, editorController.getWidth() / 2.0F, editorController.getHeight(), (int[]) keysetBuilder.entries, (float[]) keysetBuilder.keyFormat, Shader.TileMode.MIRROR));
                                break;
                        }

                        editorController.refresh();
                    }
                    gradientListener.editor.setLoading(false);
                }
                ((BackgroundFragment) f).backgroundAdapter.selectItem(pos, layer);
                ((BackgroundFragment) f).updateBackgroundConfig();
                break;
            }
            case 5: {
                CutoutStencil transform = item.transform;
                if (transform != null) {
                    // The stencil's offsets are copied to the fragment before the branch, so the
                    // download path keeps them as well.
                    f.stencilX = transform.cutoutX;
                    f.stencilY = transform.cutoutY;
                    // An undownloaded stencil is first selected and flagged as downloading. It is
                    // enqueued only when the group index and row position are in range, and
                    // downloadState 1 makes the bind show percent progress. Without a network a
                    // toast is shown and the method returns before any config update.
                    if (transform.cutoutStencilType == 1) {
                        if (ClickUtils.isNetworkAvailable(f.getActivity())) {
                            f.downloading = true;
                            f.backgroundAdapter.selectItem(pos, layer);
                            List<EntryGroup> gropdata = ((BackgroundFragment) f).backgroundGroups;
                            if (gropdata != null && gropdata.size() > 0 && layer < ((BackgroundFragment) f).backgroundGroups.size()) {
                                List<LayerState> detail = ((BackgroundFragment) f).backgroundGroups.get(layer).entries;
                                if (detail != null && pos < detail.size()) {
                                    transform.downloadState = 1;
                                    DownLoadMultipleFileWork.enqueueDownload(f.getActivity(), transform)
                                            .observe(f.getViewLifecycleOwner(), new DownloadItemObserver(f, detail, pos, layer));
                                }
                            }
                        } else {
                            Toast.makeText(f.getActivity(), R.string.fenvaro_no_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // An already downloaded stencil is applied directly and its config saved
                        // at once.
                        BackgroundCallback bgListener = ((BackgroundFragment) f).backgroundCallback;
                        if (bgListener != null) {
                            EditorProgressHandler objectsListener = (EditorProgressHandler) bgListener;
                            objectsListener.editor.applyStencil(transform, false);
                            objectsListener.editor.setLoading(false);
                        }
                        f.backgroundAdapter.selectItem(pos, layer);
                        ((BackgroundFragment) f).updateBackgroundConfig();
                    }
                }
                break;
            }
            case 6: {
                PhotoItem textStyleItemList = item.textStyle;
                // Photo entries use the same split. width == 1 starts a single-file download; only
                // the group index is range-checked here, not pos. scrollY 1 turns on the percent
                // display in the bind.
                if (textStyleItemList.width == 1) {
                    if (ClickUtils.isNetworkAvailable(f.getActivity())) {
                        f.downloading = true;
                        f.backgroundAdapter.selectItem(pos, layer);
                        List<EntryGroup> details = ((BackgroundFragment) f).backgroundGroups;
                        if (details != null && layer < ((BackgroundFragment) f).backgroundGroups.size() && layer >= 0) {
                            List<LayerState> detail = ((BackgroundFragment) f).backgroundGroups.get(layer).entries;
                            textStyleItemList.scrollY = 1;
                            DownLoadSingleFileWork.enqueueDownload(f.getActivity(), textStyleItemList)
                                    .observe(f.getViewLifecycleOwner(), new DownloadObserver(f, detail, pos, layer));
                        }
                    } else {
                        Toast.makeText(f.getActivity(), R.string.fenvaro_no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    BackgroundCallback bgListener2 = ((BackgroundFragment) f).backgroundCallback;
                    if (bgListener2 != null) {
                        int chanel4 = ((BackgroundFragment) f).previousType;
                        boolean flag = chanel4 == 5;
                        // 9:16 aspect ratio
                        ((EditorProgressHandler) bgListener2).applyRatio(0.5625f, flag);
                        bgListener2 = ((BackgroundFragment) f).backgroundCallback;
                        EditorProgressHandler objectsListener = (EditorProgressHandler) bgListener2;
                        // Local photos are applied directly, after a fixed ratio rather than the
                        // fragment's radioSize.
                        objectsListener.editor.applyPhoto(textStyleItemList, false);
                        objectsListener.editor.setLoading(false);
                    }
                    f.backgroundAdapter.selectItem(pos, layer);
                    ((BackgroundFragment) f).updateBackgroundConfig();
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Marker type only; handleItemSelect requires the stored instance to be a BackgroundHost.
     */
    public interface ItemListener {
    }
}
