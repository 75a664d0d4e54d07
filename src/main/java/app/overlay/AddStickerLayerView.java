/*
 * Editor canvas layer group that holds add-sticker items, tracks which one is selected, and passes
 * touches, long presses and taps to the editor through listener3. It installs itself as the
 * group's listener. suppressCallback links the paths: a selection change sets it, so the next
 * touch or long press skips onStickerAction, and those handlers clear it again. A quick second tap
 * on the selected item opens that item's edit panel in the editor.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.editor.ui.EditorCallback;
import app.editor.ui.EditorFragment;
import app.layers.GroupLayer;
import app.layers.Layer;
import app.layers.LayerCanvas;
import app.sticker.StickerTarget;
import app.sticker.element.AddStickerItem;
import app.zoom.animation.BaseElement;
import app.zoom.animation.Element2;

import belbenor.cutout.backgroundchanger.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages sticker additions and selection.
 */
public final class AddStickerLayerView extends GroupLayer<AddStickerItem, Void>
        implements AddStickerItem.SelectionListener, GroupLayer.SelectionListener {

    /**
     * Empty marker type. Every use casts listener3 to EditorCallback, so any other implementation
     * fails those casts.
     */
    public interface Callback {}

    /**
     * Set by onSingleTapUp when a tap comes within 300 ms of the previous recorded tap.
     */
    public boolean doubleTap = false;
    /**
     * While true, attachItem skips copying the down position and the pending flags into a new
     * item.
     */
    public boolean firstLayout = true;
    /**
     * downX and downY are copied into a new item's totalDx and totalDy by attachItem.
     */
    public float downX = 0.0f;
    public float downY = 0.0f;
    public boolean flagA = false;
    public Callback listener3;
    /**
     * Wall-clock milliseconds of the last tap handled with an active item. It starts at 0, so the
     * first tap is never a double tap.
     */
    public long lastTapTime;
    /**
     * Refreshed from activeChild by the tap, long-press and getter methods, and set to each newly
     * attached item.
     */
    public AddStickerItem selectedItem;
    /**
     * Set by onSelectionChanged to skip one onStickerAction callback; dispatchTouch and
     * onLongPress clear it.
     */
    public boolean suppressCallback = false;

    public AddStickerLayerView(Context context, LayerCanvas owner) {
        super(context, owner);
        this.locked = true;
        this.listener = this;
    }

    @Override
    public final void dispatchTouch(MotionEvent event) {
        // Every child that is a BaseElement gets its touch state reset from this event, whatever
        // its visibility.
        ArrayList elements = this.children;
        if (elements != null) {
            Iterator iterator = elements.iterator();
            while (iterator.hasNext()) {
                Element2 el = (Element2) iterator.next();
                if (el instanceof BaseElement) {
                    ((BaseElement) el).resetTouchState(event);
                }
            }
        }
        Callback listener = this.listener3;
        // A suppression left by onSelectionChanged swallows only this one callback, and the flag
        // is cleared either way.
        if (listener != null && !this.suppressCallback) {
            ((EditorCallback) listener).onStickerAction(this);
        }
        this.suppressCallback = false;
    }

    @Override
    public final void onSelectionChanged(boolean selectedItem, Layer previousLayer) {
        Callback callback = this.listener3;
        if (callback != null) {
            // Set before the navigation check, so the next touch is suppressed even while the
            // editor navigates.
            this.suppressCallback = true;
            EditorFragment fragment = ((EditorCallback) callback).editor;
            if (!fragment.navigating) {
                if (fragment.popupMenu != null) {
                    fragment.hintView.setVisibility(View.VISIBLE);
                    fragment.popupMenu.dismiss();
                }
                // The editor's addStickerLayer is set only when the given layer is an add-sticker
                // group. In that case panels are closed, and the add panel is shown if that group
                // has an active item.
                if (previousLayer instanceof AddStickerLayerView) {
                    ((EditorCallback) callback).editor.addStickerLayer = (AddStickerLayerView) previousLayer;
                    if (((EditorCallback) callback).editor.addStickerLayer != null) {
                        ((EditorCallback) callback).editor.dismissPanels();
                        AddStickerItem activeItem = ((EditorCallback) callback).editor.addStickerLayer.activeChild;
                        if (activeItem != null) {
                            // When selected is true, an active item whose visibility is not 8 is
                            // set to 8 before the add panel appears.
                            if (selectedItem && activeItem.visibility != 8) {
                                activeItem.setVisibility(8);
                            }
                            ((EditorCallback) callback).editor.panelSwitcher.show(((EditorCallback) callback).editor.addPanel);
                        }
                    }
                }
                ((EditorCallback) callback).editor.updateUiState(selectedItem);
            }
        }
    }

    /**
     * Caches activeChild as selectedItem and returns it only when its visibility equals 8; any
     * other value gives null.
     */
    public final AddStickerItem getActiveItemOrNull() {
        AddStickerItem item = (AddStickerItem) this.activeChild;
        this.selectedItem = item;
        if (item.visibility != 8) {
            return null;
        }
        return item;
    }

    public final void attachItem(AddStickerItem item) {
        // Position state is copied only after the first layout. pendingCenter is then always
        // false, because z is false in this branch, and flagA picks which one of
        // hasPendingForRestore and hasPendingOffset is true.
        boolean z = this.firstLayout;
        if (!z) {
            item.hasPendingForRestore = !this.flagA;
            float f = this.downX;
            float f2 = this.downY;
            item.totalDx = f;
            item.totalDy = f2;
            item.pendingCenter = z;
            item.hasPendingOffset = this.flagA;
        }
        // Each attached item gets the plus icon and a reference back to this layer before joining
        // the children. It then becomes selectedItem.
        item.plusIcon = item.resources.getDrawable(R.drawable.bg_ic_plus);
        item.layerView = this;
        this.addChild(item);
        this.selectedItem = item;
    }

    @Override
    public final void removeChild(AddStickerItem item) {
        super.removeChild(item);
        if (this.children.size() == 0) {
           (item).stickerTarget.getClass();
        }
    }

    @Override
    public final void refresh() {
        // No-op
    }

    @Override
    public final void drawSelf(Canvas canvas) {
        // No-op
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        AddStickerItem activeItem = (AddStickerItem) this.activeChild;
        this.selectedItem = activeItem;
        if (activeItem != null && activeItem instanceof AddStickerItem
                && activeItem.visibility == 8 && activeItem.stickerTarget != null) {
            float x = event.getX();
            float y = event.getY();
            if (this.selectedItem.hitTest(x, y) && !this.owner.paused) {
                StickerTarget target = this.selectedItem.stickerTarget;
            }
        }
        // The same one-shot suppression as in dispatchTouch: the callback fires unless a selection
        // change just set the flag, which is then cleared.
        Callback listener = this.listener3;
        if (listener != null && !this.suppressCallback) {
            ((EditorCallback) listener).onStickerAction(this);
        }
        this.suppressCallback = false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // The base result is captured first and returned unchanged at every exit.
        boolean result = super.onSingleTapUp(event);
        AddStickerItem activeItem = (AddStickerItem) this.activeChild;
        this.selectedItem = activeItem;
        boolean contentVisible = false;
        // Finds the first child whose visibility equals 8, resets its touch, and stops; later
        // children are left alone.
        Iterator iterator = this.children.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            AddStickerItem childItem = (AddStickerItem) iterator.next();
            if (childItem.visibility == 8) {
                childItem.resetTouch();
                contentVisible = true;
                break;
            }
        }
        // Without an active item the tap timing is not updated.
        if (this.selectedItem == null) {
            return result;
        }
        // A double tap is a gap of at most 300 ms since the last recorded tap. With the last tap
        // at 10000 ms, a tap at 10250 gives 250, a double tap, while one at 10400 gives 400, which
        // is not.
        if (System.currentTimeMillis() - this.lastTapTime > 300) {
            this.doubleTap = false;
        } else {
            this.doubleTap = true;
        }
        AddStickerItem targetItem = this.selectedItem;
        if (targetItem.stickerTarget != null) {
            float x = event.getX();
            float y = event.getY();
            if (targetItem.hitTest(x, y) && !this.owner.paused) {
                if (this.doubleTap) {
                    AddStickerItem item = this.selectedItem;
                    StickerTarget targetHost = item.stickerTarget;
                    if (targetHost != null) {
                        // The item's sticker target is cast to EditorFragment, so it must be one.
                        EditorFragment editor = ((EditorFragment) targetHost);
                        // Ignored while the editor is already in edit mode. Otherwise the open
                        // panel is detached, edit mode starts, the item's controls are hidden, and
                        // the panel named by the item's tag opens for it.
                        if (!editor.inEditMode) {
                            Fragment panel = editor.currentPanel;
                            if (panel != null) {
                                editor.detachPanel(panel);
                                editor.currentPanel = null;
                            }
                            editor.inEditMode = true;
                            editor.onEditModeStarted();
                            item.setControlsVisible(false);
                            editor.openPanel(item.getPanelTag(), item);
                        }
                    }
                } else {
                    StickerTarget target = this.selectedItem.stickerTarget;
                }
            }
        }
        // Recorded for every tap that gets this far, hit or miss, so the gap is measured between
        // consecutive taps that had an active item.
        this.lastTapTime = System.currentTimeMillis();
        if (!contentVisible) {
           this.selectedItem.stickerTarget.getClass();
        }
        return result;
    }

}
