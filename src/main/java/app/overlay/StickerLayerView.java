/*
 * Editor canvas layer group that holds background stickers and drives the editor's sticker and
 * cutout panels from taps and touches through listener2, which every use casts to EditorFragment.
 * Taps and touches act on whichever layer the editor's layer list has selected, which may not be
 * this one. They pick the cutout panel for items in cutout mode and the sticker panel otherwise.
 * The ready flag lets the next bounds update or resize report true once, when the group is
 * interactive and not empty.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.cutout.CutoutParams;
import app.editor.model.Crop;
import app.editor.model.Preset;
import app.editor.ui.EditorFragment;
import gesture.RotationDetector;
import app.layers.GestureCanvas;
import app.layers.GroupLayer;
import app.layers.Layer;
import app.layers.LayerCanvas;
import app.layers.LayerList;
import app.sticker.element.BackgroundSticker;
import app.sticker.model.StickerItem;
import app.zoom.animation.BaseElement;
import app.zoom.animation.Element2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Layer group holding the background stickers.
 */
public final class StickerLayerView extends GroupLayer<BackgroundSticker, List<StickerItem>>
        implements BackgroundSticker.SelectionListener, GroupLayer.SelectionListener {

    /**
     * Empty marker type; each use casts listener2 to EditorFragment.
     */
    public interface Callback {}

    /**
     * Refers to the children list as it stands when this field is initialised.
     */
    public final ArrayList items = this.children;
    public boolean enabled = true;
    /**
     * When false, the next updateBounds or resize sets it back to true and may report true that
     * one time.
     */
    public boolean ready = true;
    /**
     * Required, along with at least one child, for that one-time true result.
     */
    public boolean interactive = true;
    public boolean dirty = false;
    public int maxDimension = 1440;
    /**
     * When set, dispatchTouch clears the active child's touch flags and marks the editor busy.
     */
    public boolean tapPending = false;
    public CutoutParams overlayConfig;
    public BackgroundSticker selectedItem;
    public Callback listener2;
    /**
     * Returned by isIgnoringInput. Layers with it set are left out of the delete-control count in
     * onSingleTapUp.
     */
    public boolean locked2 = false;
    public BackgroundSticker pendingItem;
    public Preset layerSettings = new Preset();

    public StickerLayerView(Context context, LayerCanvas owner) {
        super(context, owner);
        // Starts with locked set, layer settings at index 0 holding a fresh crop, and itself as
        // the group listener.
        this.locked = true;
        Preset settings = this.layerSettings;
        Crop crop = new Crop();
        crop.scaleX = 0.5625f;
        crop.scaleY = 720f;
        crop.rotation = 1280f;
        settings.index = 0;
        settings.crop = crop;
        this.listener = this;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        Callback callback = this.listener2;
        if (callback != null) {
            EditorFragment fragment1 = (EditorFragment) callback;
            if (!fragment1.navigating) {
                // Uses the editor's selected layer, which may be a different sticker layer from
                // the one receiving the tap.
                Layer layer = fragment1.layerList.selected;
                // Any open popup menu is dismissed first and the hint view is shown again.
                if (fragment1.popupMenu != null) {
                    fragment1.hintView.setVisibility(View.VISIBLE);
                    fragment1.popupMenu.dismiss();
                }
                if (layer instanceof StickerLayerView) {
                    StickerLayerView stickerLayer = (StickerLayerView) layer;
                    fragment1.dismissPanels();
                    BackgroundSticker item = stickerLayer.activeChild;
                    if (item != null) {
                        // Items in cutout mode always show the delete control and open the cutout
                        // panel.
                        if (((BackgroundSticker) item).inCutoutMode) {
                            ((BackgroundSticker) item).deleteVisible = true;
                            fragment1.panelSwitcher.show(fragment1.cutoutPanel);
                        } else {
                            LayerList layerList = fragment1.layerList;
                            // Counts the editor's sticker layers whose isIgnoringInput is false,
                            // and shows the delete control only above one. Three such layers give
                            // 3 and show it, while a single layer gives 1 and hides it. A null
                            // layer list counts as 0.
                            int count = 0;
                            if (layerList != null) {
                                for (Layer value : (ArrayList<Layer>) layerList.items) {
                                    if (value instanceof StickerLayerView) {
                                        if (!((StickerLayerView) value).isIgnoringInput()) {
                                            count++;
                                        }
                                    }
                                }
                            }
                            if (count > 1) {
                                ((BackgroundSticker) item).deleteVisible = true;
                            } else {
                                ((BackgroundSticker) item).deleteVisible = false;
                            }
                            fragment1.panelSwitcher.show(fragment1.stickerPanel);
                        }
                        // The editor is told about the item whichever panel was chosen.
                        fragment1.onItemSelected((BackgroundSticker) item);
                    }
                }
            }
        }
        // The base tap handling runs after the editor updates, and its result is returned.
        return super.onSingleTapUp(e);
    }

    @Override
    public final void onSelectionChanged(boolean active, Layer layer) {
        Callback callback = this.listener2;
        if (callback != null) {
            ((EditorFragment) callback).updateUiState(active);
        }
    }

    @Override
    public final boolean isIgnoringInput() {
        return this.locked2;
    }

    public final int getItemCount() {
        int size;
        ArrayList zoomChildren = this.children;
        if (zoomChildren != null) {
            size = zoomChildren.size();
        } else {
            size = 1;
        }
        return size;
    }

    @Override
    public final void refresh() {
        // No-op
    }

    @Override
    public final void drawSelf(Canvas canvas) {
        // No-op
    }

    public final void resetItemStates() {
        // Marks every child as needing centering and clears any pending offset.
        Iterator iterator = this.children.iterator();
        while (iterator.hasNext()) {
            BackgroundSticker backgroundSticker = (BackgroundSticker) iterator.next();
            backgroundSticker.needsCentering = true;
            backgroundSticker.hasPendingOffset = false;
        }
    }

    @Override
    public final boolean onRotationBegin(RotationDetector detector) {
        // Returns false for every rotation start.
        return false;
    }

    @Override
    public final boolean updateBounds(RectF rect, RectF previousRect, RectF animationDirection) {
        // The base update always runs; the return value only reports the one-time ready change.
        // With ready false, interactive true and two children it returns true and sets ready, and
        // the next call returns false.
        super.updateBounds(rect, previousRect, animationDirection);
        if (!this.ready) {
            this.ready = true;
            if (this.interactive && this.children.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidate() {
        // Redraws through the owning canvas instead of this layer, and does nothing without an
        // owner.
        GestureCanvas gestureCanvas = this.owner;
        if (gestureCanvas != null) {
            gestureCanvas.invalidate();
        }
    }

    @Override
    public final boolean resize(float x, float y, Matrix matrix) {
        // The same one-time ready check as updateBounds, made after the base resize.
        super.resize(x, y, matrix);
        if (!this.ready) {
            this.ready = true;
            if (this.interactive && this.children.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void dispatchTouch(MotionEvent event) {
        // Only children that are BaseElements with visibility equal to 8 get their touch state
        // reset.
        ArrayList elements = this.children;
        if (elements != null) {
            Iterator iterator = elements.iterator();
            while (iterator.hasNext()) {
                Element2 el = (Element2) iterator.next();
                if (el instanceof BaseElement) {
                    BaseElement be = (BaseElement) el;
                    if (be != null && be.visibility == 8) {
                        be.resetTouchState(event);
                    }
                }
            }
        }
        // With a pending tap, the active child's touch, scroll and rotate flags are cleared, it is
        // refreshed, and the editor is marked busy.
        if (this.listener2 != null && this.tapPending) {
            BackgroundSticker bs = (BackgroundSticker) this.activeChild;
            if (bs != null) {
                bs.touchActive = false;
                bs.isScroll = false;
                bs.isRotate = false;
                bs.refresh();
            }
            ((EditorFragment) this.listener2).setBusy(true);
        }
        Callback callback = this.listener2;
        if (callback != null) {
            EditorFragment editorFragment = (EditorFragment) callback;
            // As in onSingleTapUp, this acts on the editor's selected layer. Its active sticker
            // gets visibility 8 and the panel matching its mode opens. The editor is then told of
            // the selection and of an active UI state.
            if (!editorFragment.navigating) {
                Layer selectedLayer = editorFragment.layerList.selected;
                if (selectedLayer instanceof StickerLayerView) {
                    BackgroundSticker sticker = (BackgroundSticker) ((StickerLayerView) selectedLayer).activeChild;
                    if (sticker != null) {
                        sticker.setVisibility(8);

                        if (sticker.inCutoutMode) {
                            editorFragment.panelSwitcher.show(editorFragment.cutoutPanel);
                        } else {
                            editorFragment.panelSwitcher.show(editorFragment.stickerPanel);
                        }

                        editorFragment.onItemSelected(sticker);
                        editorFragment.updateUiState(true);
                    }
                }
            }
        }
    }
}
