/*
 * Sizes and hosts a layered editing surface. onMeasure fits a rectangle of the chosen aspect
 * ratio, or the design rectangle's ratio, inside the space left after padding. onLayout pushes
 * that size, the design rectangle and the outer rectangle into the attached canvas and its layers,
 * and onDraw hands drawing to the canvas. setEditor attaches a canvas and, once the view has been
 * laid out, rescales its layers to the view's current size. Touches go to the selected layer, or
 * to the canvas's move, scale and gesture detectors when that layer is locked or there is none; a
 * down event hit-tests layers from the top down.
 */
package com.fenvaro.layerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import belbenor.cutout.backgroundchanger.R;

import callbacks.Invalidator;
import callbacks.LayerOverListener;

import app.layers.GestureCanvas;
import app.layers.Layer;
import app.layers.LayerCanvas;
import app.layers.RectCanvas;

public class EditorView extends View implements Invalidator {
    /**
     * Set on the first onLayout; setEditor and setLayerOverEditor do their work only once it is
     * true.
     */
    public boolean laidOut;

    /**
     * editorWidth and editorHeight are the fitted size from onMeasure and become the measured
     * size. maxWidth and maxHeight are filled in onDraw with the canvas's maximum bitmap size, not
     * with the measure limits, which onMeasure keeps in locals of the same names.
     */
    public int editorWidth, editorHeight, maxHeight, maxWidth;

    /**
     * This is only the default; the constructor replaces it with the layer_editor_padding
     * dimension. onMeasure subtracts it from both sides, so twice per axis.
     */
    public int padding = 5;

    public GestureCanvas gestureCanvas;

    /**
     * Width-to-height ratio used for fitting; 0 means onMeasure takes the ratio from designRect.
     */
    public float ratio = 0;
    /**
     * Design-space rectangle; its ratio 720/1280 = 0.5625 is the default fit, and it is handed to
     * the canvas and layers as the inner bounds.
     */
    public RectF designRect = new RectF(0, 0, 720, 1280);

    /**
     * unitRect is static, so it is set when the class loads, before any instance field; the copy
     * is therefore 0,0,1,1 even though unitRect is declared later.
     */
    public RectF outerRect = new RectF(unitRect);
    public static final RectF unitRect = new RectF(0, 0, 1, 1);

    /**
     * onLayout resets this to 0,0,editorWidth,editorHeight and gives it to the canvas as its
     * bounds.
     */
    public RectF viewRect = new RectF(unitRect);

    /**
     * Fallback maximum height when the height spec minus padding is zero or less; at 0, the width
     * is used instead.
     */
    public int screenHeight = 0;
    /**
     * While true, onMeasure keeps the previous editor size instead of refitting it.
     */
    public boolean finalSave = false;

    public VelocityTracker velocityTracker;

    /**
     * When true, onTouchEvent consumes every event and passes none on.
     */
    public boolean shieldGesture = false;

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Use software rendering before Android P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        padding = getResources().getDimensionPixelSize(R.dimen.layer_editor_padding);
        // Paired with onAttachedToWindow, which obtains a new tracker if onDetachedFromWindow has
        // recycled this one.
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        // Reports the view as a text editor, so the input method framework may connect to it.
        return true;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!laidOut) laidOut = true;
        // Uses the size computed in onMeasure rather than the layout arguments.
        viewRect.set(0, 0, editorWidth, editorHeight);
        if (gestureCanvas != null) { // 根据editor的实际大小设置editor的范围
            RectF bounds = viewRect;
            RectF innerBounds = designRect;
            RectF outerBounds = outerRect;
            RectCanvas canvas = (RectCanvas) gestureCanvas;
            // innerBounds is not compared, so a designRect change alone does not cause an update.
            // A canvas that is not yet dirty is always updated once.
            boolean changed1 = !canvas.bounds.equals(bounds) ||
                    !canvas.outerBounds.equals(outerBounds) || !canvas.dirty;
            if (changed1) {
                canvas.dirty = true;
                canvas.bounds.set(bounds);
                canvas.innerBounds.set(innerBounds);
                canvas.outerBounds.set(outerBounds);
                for (Layer layer : ((LayerCanvas) canvas).layers) {
                    layer.updateBounds(bounds, innerBounds, outerBounds);
                }
            }
        }
    }

    public void setRotateView(boolean isRotate) {

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These locals shadow the fields of the same names. Example: a 1080x1920 spec with padding
        // 5 gives limits of 1070 by 1910.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - padding * 2;
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - padding * 2;
        // A height of zero or less falls back to screenHeight, or to a square limit equal to the
        // width.
        if (maxHeight <= 0) {
            if (screenHeight > 0) {
                maxHeight = screenHeight;
            } else {
                maxHeight = maxWidth;
            }
        }

        float designRatio = designRect.width() / designRect.height();
        float ratio = this.ratio != 0 ? this.ratio : designRatio;

        if (!finalSave) {
            // Wider than tall: fill the width, then refit to the height if the derived height is
            // too tall; the int casts truncate.
            if (ratio > 1) {
                editorWidth = maxWidth;
                editorHeight = (int) (maxWidth / ratio);

                if (editorHeight > maxHeight) {
                    editorHeight = maxHeight;
                    editorWidth = (int) (maxHeight * ratio);
                }
            } else if (ratio == 1) {
                // Square: the smaller limit sets both sides.
                if (maxWidth < maxHeight) {
                    editorWidth = maxWidth;
                    editorHeight = maxWidth;
                } else {
                    editorWidth = maxHeight;
                    editorHeight = maxHeight;
                }
            } else {
                // Example with the default 0.5625 and limits 1070x1910: height 1910 gives width
                // 1074, which is over 1070, so the width becomes 1070 and the height
                // (int)(1070/0.5625) = 1902.
                editorHeight = maxHeight;
                editorWidth = (int) (maxHeight * ratio);

                if (editorWidth > maxWidth) {
                    editorWidth = maxWidth;
                    editorHeight = (int) (maxWidth * 1 / ratio);
                }
            }
        }
        Log.e("EditorView", "getFinalBitmap mEditorWidth =" + editorWidth + " mEditorHeight=" + editorHeight);
        // Padding is not added back, so the measured size is the fitted editor size alone.
        setMeasuredDimension(editorWidth, editorHeight);
    }

    public Bitmap getFinalBitmap() {

        return null;
    }

    public void setRadio(float radio) {
        this.ratio = radio; // 0的时候默认为ratio的比例
        requestLayout();
    }

    public int getEditorWidth() {
        return editorWidth;
    }

    public int getEditorHeight() {
        return editorHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setExchangeMode(boolean isExchange) {
        requestLayout();
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setFinalSave(boolean finalSave) {
        this.finalSave = finalSave;
        requestLayout();
    }

    public void setEditor(GestureCanvas canvas) {
        // Before the first layout, or with a null canvas, the canvas is only stored.
        if (laidOut && canvas != null) {
            float w = getWidth(), h = getHeight();
            RectCanvas canvas2 = (RectCanvas) canvas;
            RectF bounds = canvas2.bounds;
            // The canvas is resized when its stored bounds differ from 0,0 and the view's width
            // and height; a canvas that is not yet dirty is handled even if they match.
            boolean resize = bounds.left != 0 || bounds.top != 0 || bounds.right != w || bounds.bottom != h;
            if (resize || !canvas2.dirty) {
                LayerCanvas lcanvas = (LayerCanvas) canvas2;
                Matrix transform = null;
                // Layers are only rescaled once the canvas has been sized before
                if (lcanvas.dirty) {
                    // offsetX..offsetY and panX..panY hold the horizontal and vertical extents the
                    // layers were last sized for.
                    float oldWidth = lcanvas.offsetY - lcanvas.offsetX, oldHeight = lcanvas.panY - lcanvas.panX;
                    float newWidth = w, newHeight = h;
                    transform = new Matrix();
                    // Example: old extent 0..500 and new width 1000 scale by 2 about x=250, which
                    // maps 0..500 onto -250..750; the shift of round(500 - 250) = 250 then maps it
                    // onto 0..1000.
                    transform.setScale(newWidth / oldWidth, newHeight / oldHeight, (lcanvas.offsetY + lcanvas.offsetX) / 2, (lcanvas.panY + lcanvas.panX) / 2);
                    transform.postTranslate(Math.round(newWidth / 2 - oldWidth / 2), Math.round(newHeight / 2 - oldHeight / 2));
                }

                for (Layer drawable : lcanvas.layers) {
                    drawable.resize(w, h, transform);
                }

                // Records the new extents, so the next resize scales from this size.
                lcanvas.offsetX = 0;
                lcanvas.offsetY = w;
                lcanvas.panX = 0;
                lcanvas.panY = h;

                // canvas2 and lcanvas are the same object, so from now on setEditor takes the
                // rescale branch.
                canvas2.dirty = true;
                canvas2.bounds.set(0, 0, w, h);
            }
        }
        // Stored in every case; with null, onDraw draws nothing and onTouchEvent returns false.
        gestureCanvas = canvas;
    }

    // 设置图层覆盖图
    public void setLayerOverEditor(LayerOverListener layerOverEditor) {
        // The listener is refreshed only after the first layout.
        if (laidOut && layerOverEditor != null) {
            int width = getWidth(), height = getHeight();
            layerOverEditor.refresh();
        }
    }

    @Override
    public final void refresh() {
        // postInvalidate can be called from any thread; the redraw runs on the UI thread.
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas != null) {
            // Feeds getMaxWidth and getMaxHeight, which stay 0 until the first draw.
            maxWidth = canvas.getMaximumBitmapWidth();
            maxHeight = canvas.getMaximumBitmapHeight();
        }

        if (gestureCanvas != null) {
            gestureCanvas.drawContent(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Releases the tracker obtained in the constructor or on attach.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            event.getAction();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setShieldGesture(boolean shieldGesture) {
        this.shieldGesture = shieldGesture;
    }

    public void setWBalanceMode(boolean experimental) {
        if (gestureCanvas != null) {
            gestureCanvas.experimental = experimental;
            int last = gestureCanvas.layers.size() - 1;
            // Index 0 is skipped, so the bottom layer keeps its visibility; all others are hidden
            // in experimental mode and shown otherwise. With zero or one layer the loop does not
            // run.
            for (int n = last; n > 0; n--) {
                Layer layer = gestureCanvas.layers.getLayer(n);
                if (gestureCanvas.experimental) {
                    layer.setVisibility(View.INVISIBLE);
                } else {
                    layer.setVisibility(View.VISIBLE);
                }
            }
            // Leaving the mode selects the top layer again.
            if (!gestureCanvas.experimental) {
                gestureCanvas.layers.selectAt(last);
            }
            gestureCanvas.invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this view while it is ignored.
        if (shieldGesture) return true;
        if (gestureCanvas != null) {
            Layer active = gestureCanvas.layers.selected;
            boolean down = event.getActionMasked() == MotionEvent.ACTION_DOWN;

            if (down) {
                // The hidden active layer keeps the touch; otherwise hit-test from the top layer down
                boolean handled = gestureCanvas.experimental
                        || (active != null && active.getVisibility() == View.GONE && active.onDown(event));
                if (!handled) {
                    // Goes from the top down: the first layer whose onDown accepts the event is
                    // selected and set GONE, and the previous selection is made visible. If no
                    // layer accepts, the selection is unchanged.
                    for (int a = gestureCanvas.layers.size() - 1; a >= 0; a--) {
                        if (gestureCanvas.layers.getLayer(a).onDown(event)) {
                            if (active != null) active.setVisibility(View.VISIBLE);
                            gestureCanvas.layers.selectAt(a);
                            active = gestureCanvas.layers.selected;
                            active.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }

            if (active != null) {
                for (Layer layer : gestureCanvas.layers) {
                    if (layer.getVisibility() == View.GONE)
                        break;
                }
            }

            // An up event also goes to dispatchTouch, before the normal handling below.
            if (active != null && event.getAction() == MotionEvent.ACTION_UP) {
                active.dispatchTouch(event);
            }

            // Outside experimental mode, an unlocked selection takes the event directly. In
            // experimental mode it is only refreshed, and the method returns false.
            if (active != null && !active.isLocked()) {
                if (!gestureCanvas.experimental) {
                    return active.onTouchEvent(event);
                }
                active.refresh();
            } else {
                // With a locked selection or none, the move and scale detectors see every event;
                // the gesture detector sees it only when neither is scaling or dragging and
                // experimental mode is off.
                gestureCanvas.moveDetector.onTouchEvent(event);
                gestureCanvas.scaleDetector.onTouchEvent(event);
                if (!gestureCanvas.scaling && !gestureCanvas.dragging && !gestureCanvas.experimental) {
                    return gestureCanvas.gestureDetector.onTouchEvent(event);
                }
                // Outside experimental mode, or with no selection, the event is consumed here.
                // Otherwise the locked selection is refreshed and the method falls through to
                // false.
                if (!gestureCanvas.experimental || active == null) {
                    return true;
                }
                active.refresh();
            }

            return false;
        }
        return false;
    }
}
