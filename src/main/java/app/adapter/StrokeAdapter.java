/*
 * Shows the stroke styles for the editor as fixed-width thumbnails and keeps track of the selected
 * one. The owner sets `listener`, which tap handling casts to `StrokeFragment`. A tap reads the
 * style from that fragment's `strokeItems` and applies it to the active sticker on the editor's
 * selected layer. Only if it was applied does the tap move the highlight, show or hide the width
 * seek bar, and set up the colour list; otherwise a tip toast appears.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.callback.StrokeCallback;
import app.editor.model.TextStyle;
import app.editor.ui.EditorFragment;
import app.editor.ui.EditorFragment.StrokeListener;
import app.editor2.StrokeFragment;
import app.layers.Layer;
import app.overlay.StickerLayerView;
import app.sticker.element.BackgroundSticker;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public final class StrokeAdapter extends RecyclerView.Adapter {
    public StrokeHost listener;
    public ArrayList items = new ArrayList<>();
    public int selectedPosition = 0;
    public int previousPosition = 0;
    public LayoutInflater inflater;
    /**
     * One sixth of the screen width in pixels; on a 1080 px wide screen each cell is 180 px, so
     * six cells fit across.
     */
    public int itemWidth;
    public RequestBuilder imageRequest;

    public StrokeAdapter(FragmentActivity activity, RequestBuilder imageRequest) {
        inflater = LayoutInflater.from(activity);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division drops the remainder, so the six cells can fall a few pixels short of
        // the full width.
        itemWidth = displayMetrics.widthPixels / 6;
        this.imageRequest = imageRequest;
    }

    @Override
    public final int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TextStyle textStyle = (TextStyle) items.get(position);
        // The thumbnail comes from the style's `id` through the builder passed in by the owner.
        imageRequest.load(textStyle.id).into(viewHolder.showImage);
        if (position == selectedPosition) {
            viewHolder.showImage.setSelected(true);
            viewHolder.borderImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.showImage.setSelected(false);
            viewHolder.borderImage.setVisibility(View.INVISIBLE);
        }
        // Every bind, of any row, overwrites `previousPosition` with the current selection.
        previousPosition = selectedPosition;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_stroke, parent, false);
        // The layout's own width is overridden here, before the holder exists, so every cell takes
        // `itemWidth`.
        view.getLayoutParams().width = itemWidth;
        return new ViewHolder(view);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView showImage;
        public AppCompatImageView borderImage;

        public ViewHolder(View view) {
            super(view);
            showImage = view.findViewById(R.id.stroke_adapter_show);
            borderImage = view.findViewById(R.id.stroke_adapter_border);
            RelativeLayout colorLayout = view.findViewById(R.id.rl_stroke_adapter);
            AppCompatImageView nullImage = view.findViewById(R.id.stroke_adapter_null);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            int position = getAdapterPosition();
            if (position != -1 && listener != null) {
                StrokeFragment strokeFragment = (StrokeFragment) listener;
                strokeFragment.strokePosition = position;
                // The style comes from the fragment's `strokeItems` at this position, not from
                // this adapter's `items`, so the two lists must stay in the same order.
                TextStyle style = (TextStyle) strokeFragment.strokeItems.get(position);
                StrokeCallback colorCallback = strokeFragment.colorPickerCallback;
                // The stroke is applied only to a sticker layer of type 8 or with a single item
                boolean initialized = false;
                if (colorCallback != null) {
                    StrokeListener colorListener = (StrokeListener) colorCallback;
                    // Stroke is switched off on the editor before the layer checks, so it stays
                    // off even when the style ends up not being applied.
                    colorListener.editor.setStrokeEnabled(false);
                    EditorFragment editor = colorListener.editor;
                    Layer layer = editor.layerList.selected;
                    if (layer instanceof StickerLayerView) {
                        StickerLayerView stickerLayerView = (StickerLayerView) layer;
                        // The editor's current sticker layer is updated whenever a sticker layer
                        // is selected, even if its active child then fails the check below.
                        editor.stickerLayer = stickerLayerView;
                        BackgroundSticker backgroundSticker = stickerLayerView.activeChild;
                        if (backgroundSticker != null) {
                            if (backgroundSticker.visibility == 8 || stickerLayerView.getItemCount() == 1) {
                                initialized = true;
                                backgroundSticker.strokePosition = position;
                                backgroundSticker.applyStyle(style);
                                // Width controls show for positions 1 to 4 and 8; positions 0, 5
                                // to 7 and 9 upward hide them.
                                if ((position != 0 && position < 5) || position == 8) {
                                    editor.seekContainer.setVisibility(View.VISIBLE);
                                    editor.seekBar.setProgress(style.size);
                                } else {
                                    editor.seekContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // Without a colour callback this line is skipped, and the fragment keeps
                    // `isInitialized` from the previous tap.
                    strokeFragment.isInitialized = initialized;
                }
                if (strokeFragment.isInitialized) {
                    StrokeAdapter strokeAdapter = strokeFragment.strokeAdapter;
                    // Only the old and new rows are rebound, so just those two thumbnails change
                    // their border.
                    strokeAdapter.previousPosition = strokeAdapter.selectedPosition;
                    strokeAdapter.selectedPosition = position;
                    strokeAdapter.notifyItemChanged(position);
                    strokeAdapter.notifyItemChanged(strokeAdapter.previousPosition);

                    // Position 0 hides the colour picker; any other position restores the style's
                    // colour and scroll offset.
                    if (strokeFragment.strokePosition == 0) {
                        strokeFragment.strokeColorLayout.setVisibility(View.GONE);
                    } else {
                        // `Color.parseColor` reads the style's `fontName` as a colour string and
                        // throws `IllegalArgumentException` if it is not one.
                        strokeFragment.strokeColorAdapter.selectColor(Color.parseColor(style.fontName));
                        ((LinearLayoutManager) strokeFragment.strokeColorRecycler.getLayoutManager()).scrollToPositionWithOffset(style.alpha, strokeFragment.halfScreenWidth);
                        strokeFragment.strokeColorLayout.setVisibility(View.VISIBLE);
                        if (style.underline) {
                            strokeFragment.strokeColorBorderLabel.setVisibility(View.VISIBLE);
                        } else {
                            strokeFragment.strokeColorBorderLabel.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Shown when no sticker accepted the style, telling the user to select one
                    // first.
                    Toast.makeText(strokeFragment.getActivity(), strokeFragment.getResources().getString(R.string.background_select_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Empty marker type: the tap handler casts it to `StrokeFragment` before use.
     */
    public interface StrokeHost {
    }
}
