/*
 * Shows the sticker layers of a LayerList as a popup list that the user reorders by dragging. The
 * constructor sizes the popup from the item count and starts a LayerLoadTask, which builds
 * TextLayoutParams entries off the main thread and hands them to the adapter in onPostExecute.
 * ItemDragCallback.onMove swaps entries in the layers list as the drag passes rows; clearView then
 * moves the matching Layer inside the LayerList, notifies its listeners and reloads. The loading
 * flag, set during a load, blocks moves and changes the drag directions.
 */
package ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belbenor.cutout.backgroundchanger.R;

import app.adapter.LayerAdapter;

import app.editor.model.TextLayoutParams;

import app.layers.Layer;
import app.layers.LayerList;

import app.overlay.AddStickerLayerView;
import app.overlay.StickerLayerView;

import app.sticker.element.AddStickerItem;
import app.sticker.element.BackgroundSticker;

import app.editor.ui.EditorFragment;
import app.editor.ui.InsetsBottomListener;

import app.util.ClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LayerPopup extends PopupWindow implements LayerAdapter.LayerAdapterListener, View.OnClickListener {
    public LayerListener listener;
    public Activity activity;
    public LayerAdapter adapter;
    public View contentView;
    /**
     * Adapter positions of the latest drag step, written by onMove and compared in clearView;
     * equal values mean no reorder is pending.
     */
    public int fromPosition = 0;
    /**
     * After each load the adapter's items refer to this same list, so the swaps onMove makes here
     * reorder the adapter's rows directly.
     */
    public ArrayList<TextLayoutParams> layers = new ArrayList<>();
    public int layerCount = 0;
    public LayerList layerStack;
    /**
     * True from the start of doInBackground to the end of onPostExecute; while set, onMove swaps
     * nothing and clearView applies nothing.
     */
    public boolean loading = false;
    /**
     * 310dp in pixels, used as the list height once there are more than five entries.
     */
    public int maxHeight = 0;
    public RecyclerView recyclerView;
    /**
     * Set only by the constructor before the first load and cleared by clearView, so the height
     * cap in onPostExecute applies only to loads before the first reorder.
     */
    public boolean sortPending = false;


    public int toPosition = 0;



    public final class ItemDragCallback extends ItemTouchHelper.Callback {
        public ItemDragCallback() {
        }

        // Applies the finished drag to the layer stack and reloads the list
        @Override
        public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            LayerPopup layerPopup = LayerPopup.this;
            // Runs when the drag is released; nothing happens while loading or when the last step
            // left both positions equal.
            if (!layerPopup.loading && layerPopup.fromPosition != layerPopup.toPosition) {
                // The target stack index comes from the entry now at fromPosition, and the layer
                // from the entry now at toPosition, which after onMove's swaps is the dragged one.
                int intValue = ((TextLayoutParams) layerPopup.layers.get(layerPopup.fromPosition)).lineLimit;
                Layer layer = ((TextLayoutParams) LayerPopup.this.layers.get(LayerPopup.this.toPosition)).span;
                LayerList layerList = LayerPopup.this.layerStack;
                ArrayList arrayList = layerList.items;
                // Removing and re-adding at that index shifts the layer to its new slot; remove
                // drops the first equal element.
                arrayList.remove(layer);
                arrayList.add(intValue, layer);
                // Every registered LayerList listener is told the order changed.
                Iterator<LayerList.LayerListener> it = layerList.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onLayersChanged();
                }

                LayerPopup.this.sortPending = false;
                // Making the positions equal stops a second clearView from reapplying the same
                // move; the reload rebuilds the entries from the new stack order.
                LayerPopup.this.toPosition = LayerPopup.this.fromPosition;
                new LayerLoadTask().execute(new String[0]);
            }
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        // Movement flags: UP|DOWN normally, END while the list is reloading
        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags;
            if (LayerPopup.this.loading) {
                flags = 32;
            } else {
                flags = 3;
            }
            // Puts flags in the idle byte and, shifted by 16, the drag byte, the layout
            // ItemTouchHelper's makeMovementFlags uses, with no swipe directions; e.g. 3 gives
            // 0x30003.
            return ((flags << 0) | 0) | ((flags | 0) << 16);
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            LayerPopup layerPopup = LayerPopup.this;
            if (!layerPopup.loading) {
                // Each call covers one step of the drag, from the dragged holder's current
                // position to the target's.
                layerPopup.fromPosition = viewHolder.getAdapterPosition();
                LayerPopup.this.toPosition = target.getAdapterPosition();
                LayerPopup current = LayerPopup.this;
                int position = current.fromPosition;
                // Neighbours are swapped one at a time, carrying the item along; e.g. from 2 to 4
                // swaps (2,3) then (3,4), so the item lands at 4 and the two it passed each move
                // up one.
                if (position < current.toPosition) {
                    while (true) {
                        LayerPopup popup = LayerPopup.this;
                        if (position >= popup.toPosition) {
                            break;
                        }
                        Collections.swap(popup.layers, position, position + 1);
                        position++;
                    }
                } else {
                    while (true) {
                        LayerPopup popup = LayerPopup.this;
                        if (position <= popup.toPosition) {
                            break;
                        }
                        Collections.swap(popup.layers, position, position - 1);
                        position--;
                    }
                }
                LayerPopup moved = LayerPopup.this;
                RecyclerView.Adapter listAdapter = moved.adapter;
                int from = moved.fromPosition;
                int to = moved.toPosition;

                listAdapter.notifyItemMoved(from, to);
            }
            return true;
        }
    }

    public interface LayerListener {
    }

    public final class LayerLoadTask extends AsyncTask<String, Void, List<TextLayoutParams>> {
        // Collects sticker layers from the top down; the layer at index 0 is skipped
        @Override // android.os.AsyncTask
        public final List<TextLayoutParams> doInBackground(String[] params) {
            LayerPopup layerPopup = LayerPopup.this;
            // Set here on the worker thread and cleared in onPostExecute on the main thread.
            layerPopup.loading = true;
            ArrayList arrayList = layerPopup.layerStack.items;
            ArrayList<TextLayoutParams> loaded = new ArrayList<>();
            // Walking from the end puts the last stack element at list position 0, and each entry
            // is built with its stack index size.
            for (int size = arrayList.size() - 1; size > 0; size--) {
                Layer layer = (Layer) arrayList.get(size);
                // Only StickerLayerView and AddStickerLayerView layers with a non-null active
                // child produce entries; any other layer is left out.
                if (layer instanceof StickerLayerView) {

                    BackgroundSticker backgroundSticker = ((StickerLayerView) layer).activeChild;
                    if (backgroundSticker != null) {
                        TextLayoutParams textLayoutParams = new TextLayoutParams(backgroundSticker.imagePath, layer.isVisible(), layer, backgroundSticker, size);
                        loaded.add(textLayoutParams);
                    }
                } else if (layer instanceof AddStickerLayerView) {

                    AddStickerItem addStickerItem = ((AddStickerLayerView) layer).activeChild;
                    if (addStickerItem != null) {
                        TextLayoutParams addedItem = new TextLayoutParams(addStickerItem.sourceBitmap, layer.isVisible(), layer, addStickerItem, size);
                        loaded.add(addedItem);
                    }
                }
            }
            // This returns a new list; onPostExecute hands it to the adapter.
            return loaded;
        }

        @Override // android.os.AsyncTask
        public final void onPostExecute(List<TextLayoutParams> list) {
            super.onPostExecute(list);
            LayerAdapter layerListAdapter = LayerPopup.this.adapter;
            // The cast relies on doInBackground returning an ArrayList.
            ArrayList<TextLayoutParams> arrayList = (ArrayList<TextLayoutParams>) list;
            LayerPopup.this.layers = arrayList;
            layerListAdapter.items = (List) arrayList;
            layerListAdapter.notifyDataSetChanged();
            LayerPopup popup = LayerPopup.this;
            if (popup.sortPending) {
                ArrayList<TextLayoutParams> loadedLayers = popup.layers;
                // With more than five entries the list is fixed at maxHeight, matching the
                // constructor's over-five branch; layerCount is recorded only in this case.
                if (loadedLayers != null && loadedLayers.size() > 5) {
                    LayerPopup countTarget = LayerPopup.this;
                    countTarget.layerCount = countTarget.layers.size();

                    LayerPopup sizeTarget = LayerPopup.this;
                    View view = sizeTarget.recyclerView;

                    int height = sizeTarget.maxHeight;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = height;
                    view.setLayoutParams(layoutParams);
                }
            }
            LayerPopup.this.loading = false;
        }
    }

    public LayerPopup(Activity activity, LayerList layerList, int itemCount) {
        this.layerStack = layerList;
        this.activity = activity;
        this.contentView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.popup_cutout_layer, null);
        setContentView(this.contentView);
        this.activity.getWindowManager().getDefaultDisplay().getWidth();
        // Fixed width of 120dp, converted to pixels.
        setWidth(ClickUtils.dpToPx(activity, 120.0f));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.LayerPopupAnimStyle);
        this.maxHeight = ClickUtils.dpToPx(this.activity, 310.0f);
        int bottomHeight = ClickUtils.dpToPx(this.activity, 32.0f);
        // Above five items the height is the 310dp list plus the 32dp bottom row; otherwise 62dp
        // per item plus 32dp, e.g. three items give 218dp.
        if (itemCount > 5) {
            setHeight(this.maxHeight + bottomHeight);
        } else {
            setHeight((ClickUtils.dpToPx(this.activity, 62.0f) * itemCount) + bottomHeight);
        }
        RecyclerView recyclerView = (RecyclerView) this.contentView.findViewById(R.id.background_layer_recycler);
        this.recyclerView = recyclerView;
        ((LinearLayoutCompat) this.contentView.findViewById(R.id.ll_background_layer_bottom)).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        LayerAdapter layerListAdapter = new LayerAdapter(this.activity, (List) this.layers);
        this.adapter = layerListAdapter;
        this.recyclerView.setAdapter(layerListAdapter);
        LayerAdapter callbackAdapter = this.adapter;
        // The popup receives the adapter's callbacks as its LayerAdapterListener.
        callbackAdapter.listener = this;
        new ItemTouchHelper(new ItemDragCallback()).attachToRecyclerView(this.recyclerView);
        setOnDismissListener(new LayerDismissListener(this));
        // sortPending is set before the first load so its onPostExecute can cap the list height.
        if (!this.loading) {
            this.sortPending = true;
            new LayerLoadTask().execute(new String[0]);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only the bottom row closes the popup; it shows the editor's bottom bar, and dismiss()
        // then also fires LayerDismissListener, which sets the same visibility again.
        if (view.getId() == R.id.ll_background_layer_bottom) {
            LayerListener layerListener = this.listener;
            if (layerListener != null) {
                ((EditorFragment) ((InsetsBottomListener) layerListener).callback).bottomBar.setVisibility(View.VISIBLE);
            }
            dismiss();
        }
    }
}
