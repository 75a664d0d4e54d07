/*
 * Binds a list of Point3 menu entries into bottom-bar rows and turns a tap on a row into an editor
 * action. For each entry, x is loaded as the icon through the Glide request builder, y is the
 * title, and z is an action code that onClick switches on. Depending on z, a tap can do one of
 * several things: open a filter, stroke, transparency or edge sub-fragment seeded with the
 * selected sticker's current values, apply a background, toggle mirroring, delete the selected
 * layer, or dismiss the editor. The shared items list is replaced through setItems, and the
 * enabled and equalWidth flags only take effect on the next bind, for example after refresh.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.EdgeParams;
import app.editor.model.Point3;
import app.editor.ui.EditorFragment;
import app.editor2.EdgeFragment;
import app.editor2.FilterFragment;
import app.editor2.StrokeFragment;
import app.editor2.TransparencyFragment;
import app.layers.GroupLayer;
import app.layers.Layer;
import app.overlay.AddStickerLayerView;
import app.overlay.StickerLayerView;
import app.sticker.element.AddStickerItem;
import app.sticker.element.BackgroundSticker;
import app.util.ClickUtils;
import app.zoom.animation.BaseElement;

import belbenor.cutout.backgroundchanger.R;

import java.util.ArrayList;
import java.util.List;

public final class BottomMenuAdapter extends RecyclerView.Adapter {
    /**
     * Must be an EditorFragment, because onClick casts it to one. While it is null, taps do
     * nothing.
     */
    public ItemClickListener listener;
    /**
     * Each entry's z value is both the action code in onClick and the key for the colour and width
     * rules in onBindViewHolder.
     */
    public ArrayList<Point3> items = new ArrayList<>();
    /**
     * When true, every bind also sets the row width: entries with code 6 get width 0 and all
     * others get itemWidth.
     */
    public boolean equalWidth = false;
    public LayoutInflater inflater;
    /**
     * Holds 72 dp converted to pixels in the constructor, for example 216 px on a density-3
     * screen.
     */
    public int itemWidth;
    public com.bumptech.glide.RequestBuilder requestManager;
    /**
     * Only affects rows whose code is 0, which are tinted with disabledColor while this is false.
     * onClick never reads it, so taps are still handled.
     */
    public boolean enabled = true;
    /**
     * Starts at -1 and is replaced by a resource colour in the constructor.
     */
    public int disabledColor = -1;
    public int textColor;
    /** Set once the subject was cut out again: the menu is the cut-out subject's. */
    public boolean cutoutMode;


    /**
     * Resolves the inflater, the pixel width and both colours once from the context, so later
     * binds need no context. The request builder is reused for every icon load.
     */
    public BottomMenuAdapter(Context context, com.bumptech.glide.RequestBuilder requestManager) {
        inflater = LayoutInflater.from(context);
        itemWidth = ClickUtils.dpToPx(context, 72.0F);
        this.requestManager = requestManager;
        disabledColor = context.getResources().getColor(R.color.bg_bottom_icon_dis_enable_color);
        textColor = context.getResources().getColor(R.color.bg_bottom_text_color);
    }

    /**
     * Returns 0 both for an empty list and for a null one.
     */
    @Override
    public int getItemCount() {
        if (null != items && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    /**
     * Sets every visual property on both branches, because a recycled holder still carries the
     * line, arrow, tint and width of the row it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
        Point3 point3 = items.get(position);
        requestManager.load(point3.x).into(bottomViewHolder.icon);
        bottomViewHolder.title.setText(point3.y);
        // Only the first row shows the divider line and down arrow and hides its icon/title
        // container. Every other row does the opposite.
        if (position == 0) {
            bottomViewHolder.line.setVisibility(View.VISIBLE);
            bottomViewHolder.downArrow.setVisibility(View.VISIBLE);
            bottomViewHolder.container.setVisibility(View.GONE);
        } else {
            bottomViewHolder.line.setVisibility(View.GONE);
            bottomViewHolder.downArrow.setVisibility(View.GONE);
            bottomViewHolder.container.setVisibility(View.VISIBLE);
        }


        // Only code 0 follows the enabled flag; every other code always gets the normal text
        // colour and an untinted icon.
        if (point3.z == 0) {
            if (enabled) {//正常点击
                bottomViewHolder.title.setTextColor(textColor);
                bottomViewHolder.icon.clearColorFilter();
            } else {//禁用状态
                bottomViewHolder.icon.setColorFilter(disabledColor);
                bottomViewHolder.title.setTextColor(disabledColor);
            }
        } else {//其他点击
            bottomViewHolder.title.setTextColor(textColor);
            bottomViewHolder.icon.clearColorFilter();
        }

        // For example, with equalWidth set, a code-6 row collapses to width 0 and a code-2 row
        // becomes itemWidth pixels wide. With it unset, the layout width is not touched here.
        if (equalWidth) {
            if (point3.z == 6) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) bottomViewHolder.itemView.getLayoutParams();
                layoutParams.width = 0;
                bottomViewHolder.itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) bottomViewHolder.itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                bottomViewHolder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
     * There is a single view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_bottom, parent, false);
        return new BottomViewHolder(view);
    }

    /**
     * Rebinds every row; use it after changing enabled or equalWidth, since neither setter
     * notifies.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the entries are copied into the
     * adapter's own list, so later edits to the caller's list do not reach the adapter until
     * setItems is called again.
     */
    public void setItems(List<Point3> items) {
        if (null != items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once and makes the whole row view the click target.
     */
    public final class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayoutCompat container;
        public AppCompatImageView icon;
        public AppCompatTextView title;
        public AppCompatImageView downArrow;
        public AppCompatTextView line;


        public BottomViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_adapter_bottom);
            icon =  view.findViewById(R.id.adapter_bottom_icon);
            title =  view.findViewById(R.id.adapter_bottom_title);
            downArrow = view.findViewById(R.id.adapter_bottom_down);
            line = view.findViewById(R.id.adapter_bottom_line);
            view.setOnClickListener(this);

        }

        /**
         * Acts on the entry at the holder's current adapter position. A position of -1 means the
         * holder is not bound to an item, and such taps are ignored.
         */
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != -1 && listener != null) {
                Point3 item = items.get(position);

                // Throws ClassCastException if the listener is any other ItemClickListener.
                EditorFragment editorFragment = (EditorFragment) listener;
                switch (item.z) {
                    // Hides the menu. If the selected layer is a group, the group's visibility is
                    // set to 0 and its active child's to 16.
                    case 0:
                        editorFragment.setMenuVisible(false);
                        if (editorFragment.layerList.selected instanceof GroupLayer) {
                            GroupLayer groupLayer = (GroupLayer) editorFragment.layerList.selected;
                            BaseElement child1 = groupLayer.activeChild;
                            groupLayer.setVisibility(0);
                            if (child1 != null) {
                                child1.setVisibility(16);
                            }
                        }
                        break;
                    // Each tap creates a new filter fragment in mode 4. The layer is made
                    // non-interactive only when a sticker layer is selected, and that layer
                    // becomes the editor's stickerLayer.
                    case 1://滤镜
                        editorFragment.isBusy = false;
                        editorFragment.mode = 4;
                        editorFragment.filterFragment = new FilterFragment();
                        editorFragment.currentFragment = editorFragment.filterFragment;

                        if (editorFragment.layerList.selected instanceof StickerLayerView) {
                            editorFragment.stickerLayer = (StickerLayerView) editorFragment.layerList.selected;
                            editorFragment.setLayerInteractive(false);
                            BackgroundSticker sticker = editorFragment.stickerLayer.activeChild;
                            if (null != sticker) {
                                int filterPosition = sticker.filterPosition;
                                float filterValue = sticker.filterIntensity;
                                // Intensity is scaled onto a 0 to 100 bar and truncated by the
                                // cast, so 0.357 gives progress 35. syncingSeek is cleared before
                                // the progress change and set again after it.
                                editorFragment.syncingSeek = false;
                                editorFragment.seekBar.setMax(100);
                                editorFragment.seekBar.setProgress((int) (100 * filterValue));
                                editorFragment.syncingSeek = true;
                                Bundle args = new Bundle();
                                args.putInt("key_filter_position", filterPosition);
                                args.putInt("key_filter_title_position", sticker.filterTitlePosition);
                                editorFragment.filterFragment.setArguments(args);
                                // Filter position 0 hides the seek container, and any other
                                // position shows it.
                                if (filterPosition == 0) {
                                    editorFragment.seekContainer.setVisibility(View.GONE);
                                } else {
                                    editorFragment.seekContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        editorFragment.showFragment(editorFragment.filterFragment);
                        break;
                    // Opens the stroke fragment in mode 3 with the seek bar shown and enabled. For
                    // an active sticker, the bar runs from 0 to 15 and starts at strokeColorIndex,
                    // which is also passed as the stroke width argument.
                    case 2://描边
                        editorFragment.setSeekVisible(true);
                        editorFragment.isBusy = false;
                        editorFragment.seekBar.setEnabled(true);
                        editorFragment.mode = 3;
                        editorFragment.strokeFragment = new StrokeFragment();
                        editorFragment.currentFragment = editorFragment.strokeFragment;
                        editorFragment.setLayerInteractive(false);
                        if (editorFragment.layerList.selected instanceof StickerLayerView) {
                            StickerLayerView layer = (StickerLayerView) editorFragment.layerList.selected;
                            BackgroundSticker currentSticker = layer.activeChild;
                            if (null != currentSticker) {
                                int strokePosition = currentSticker.strokePosition;
                                editorFragment.seekBar.setMax(15);
                                editorFragment.seekBar.setProgress(currentSticker.strokeColorIndex);
                                Bundle args = new Bundle();
                                args.putInt("key_stroke_color_position", currentSticker.shapeType);
                                args.putBoolean("key_stroke_is_custom_color", currentSticker.filled);
                                args.putInt("key_stroke_color", currentSticker.fillColor);
                                args.putInt("key_stroke_width", currentSticker.strokeColorIndex);
                                args.putInt("key_stroke_position", strokePosition);
                                args.putInt("key_absorb_color", currentSticker.absorbColor);
                                editorFragment.strokeFragment.setArguments(args);
                                // The seek container is shown for stroke positions 1 to 4 and 8,
                                // and for negative positions. It is hidden for 0, 5, 6, 7 and 9
                                // upward, so 3 shows it and 6 hides it.
                                if (strokePosition == 0 || (strokePosition >= 5 && strokePosition != 8)) {
                                    editorFragment.seekContainer.setVisibility(View.GONE);
                                } else {
                                    editorFragment.seekContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        editorFragment.showFragment(editorFragment.strokeFragment);
                        break;
                    // Opens the transparency fragment in mode 5, passing the active sticker's
                    // alpha unchanged. With no sticker layer or no active sticker, the fragment
                    // gets no arguments.
                    case 3://透明度
                        editorFragment.isBusy = false;
                        editorFragment.mode = 5;
                        editorFragment.transparencyFragment = new TransparencyFragment();
                        editorFragment.currentFragment = editorFragment.transparencyFragment;
                        editorFragment.setLayerInteractive(false);
                        if (editorFragment.layerList.selected instanceof StickerLayerView) {
                            StickerLayerView layer = (StickerLayerView) editorFragment.layerList.selected;
                            BackgroundSticker currentSticker = layer.activeChild;
                            if (null != currentSticker) {
                                int alpha = currentSticker.alpha;
                                Bundle args = new Bundle();
                                args.putInt("key_transparent_value", alpha);
                                editorFragment.transparencyFragment.setArguments(args);
                            }
                        }
                        editorFragment.showFragment(editorFragment.transparencyFragment);
                        break;
                    // Opens the edge fragment in mode 0. The selected position argument comes from
                    // edgeParams.flags, and it is sent only when the active sticker has edge
                    // parameters.
                    case 4://边缘
                        editorFragment.setSeekVisible(true);
                        editorFragment.isBusy = false;
                        editorFragment.mode = 0;
                        editorFragment.edgeFragment = new EdgeFragment();
                        editorFragment.currentFragment = editorFragment.edgeFragment;
                        editorFragment.setLayerInteractive(false);
                        if (editorFragment.layerList.selected instanceof StickerLayerView) {
                            StickerLayerView layer = (StickerLayerView) editorFragment.layerList.selected;
                            BackgroundSticker currentSticker = layer.activeChild;
                            if (null != currentSticker) {
                                EdgeParams edgeParams = currentSticker.edgeParams;
                                if (edgeParams != null) {
                                    Bundle args = new Bundle();
                                    args.putInt("key_edge_select_position", edgeParams.flags);
                                    editorFragment.edgeFragment.setArguments(args);
                                }
                            }
                        }
                        editorFragment.showFragment(editorFragment.edgeFragment);
                        break;
                    // Works on either kind of selected layer, and any other selection does
                    // nothing.
                    case 5://背景
                        if (editorFragment.layerList.selected instanceof AddStickerLayerView) {
                            AddStickerLayerView layer = (AddStickerLayerView) editorFragment.layerList.selected;

                            AddStickerItem addStickerItem = layer.selectedItem;
                            // fragmentLocked is set before the commits, so a repeated tap skips
                            // this block until something else clears the flag. The open
                            // sub-fragment is removed first, and the item's controls are hidden
                            // before its bitmap is taken.
                            if ((!editorFragment.fragmentLocked) && addStickerItem != null) {

                                addStickerItem.setControlsVisible(false);
                                if (editorFragment.currentFragment != null) {
                                    editorFragment.removeFragment(editorFragment.currentFragment);
                                    editorFragment.currentFragment = null;
                                }
                                editorFragment.fragmentLocked = true;
                                editorFragment.commitTransaction();
                                editorFragment.commitAddSticker(addStickerItem.getStickerBitmap(), addStickerItem);

                            }
                            break;
                        } else if (editorFragment.layerList.selected instanceof StickerLayerView) {
                            StickerLayerView layer = (StickerLayerView) editorFragment.layerList.selected;
                            editorFragment.stickerLayer = layer;
                            if (null != editorFragment.stickerLayer) {
                                BackgroundSticker sticker = editorFragment.stickerLayer.activeChild;
                                // A background is applied only when the active sticker's
                                // visibility field is 8 or the layer holds exactly one item. The
                                // sticker's own background is used if it has one, otherwise the
                                // default; any other case shows a tip toast.
                                if (null != sticker && (sticker.visibility == 8 || editorFragment.stickerLayer.getItemCount() == 1)) {
                                    if (sticker.background != null) {
                                        editorFragment.applyBackground(sticker);
                                    } else {
                                        editorFragment.applyDefaultBackground();
                                    }
                                } else {
                                    Toast.makeText(editorFragment, editorFragment.getResources().getString(R.string.background_select_tip), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        } else {
                            break;
                        }
                    // Closes the editor outright.
                    case 6:
                        editorFragment.dismissEditor();
                        break;
                    // Mirror mode toggles between 1 and 3, and any other value is kept as it is.
                    // The transform, matrix and refresh steps then run in that order with the
                    // resulting mode.
                    case 7:
                        if (editorFragment.layerList.selected instanceof StickerLayerView) {
                            StickerLayerView layer = (StickerLayerView) editorFragment.layerList.selected;
                            BackgroundSticker currentSticker = layer.activeChild;
                            if (null != currentSticker) {
                                if (currentSticker.mirrorMode == 1) {
                                    currentSticker.mirrorMode = 3;
                                } else if (currentSticker.mirrorMode == 3) {
                                    currentSticker.mirrorMode = 1;
                                }
                                currentSticker.updateTransform(currentSticker.mirrorMode);
                                currentSticker.updateMatrix();
                                currentSticker.refresh();
                            }
                        }
                        break;
                    // Removes and invalidates the selected layer if there is one, and hides the
                    // menu in either case. Codes outside 0 to 8 fall through the switch with no
                    // effect.
                    case 8://删除
                        Layer selected = editorFragment.layerList.selected;
                        if (null != selected) {
                            editorFragment.layerList.removeLayer(selected);
                            selected.invalidate();
                        }
                        editorFragment.setMenuVisible(false);
                        break;
                }
            }
        }
    }

    /**
     * Declares no methods; the only use shown is as the type of the listener that onClick casts to
     * EditorFragment.
     */
    public interface ItemClickListener {

    }
}
