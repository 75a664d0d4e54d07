package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cutoutnative.CutoutNative;

/**
 * The base of both cut-out views: the picture being cut, where it lies, the pinch distance and
 * the two mask operations that the views hand to the native cut-out library.
 */
public class DetailView extends FrameLayout {
    public Bitmap sourceBitmap;
    /** The picture that the shape view (CutoutView) cuts. */
    public Bitmap originBitmap;
    public RectF bitmapRect;
    public int viewWidth;
    public int viewHeight;
    public float bitmapRadio = 1f;

    public DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The distance between the first two fingers. */
    public float spacing(MotionEvent event) {
        return getPointerDistance(event);
    }

    public float getPointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /** Keeps target's pixels where ai is opaque, with ai's alpha. 0 when done. */
    public int nativeApplyAiMask(Bitmap target, Bitmap ai, int w, int h) {
        return CutoutNative.applyAiMask(target, ai, w, h);
    }

    /** Turns dst into src inside dst's cleared (lasso) area, transparent outside. 0 when done. */
    public int nativeLasso(Bitmap src, Bitmap dst, int w, int h) {
        return CutoutNative.lasso(src, dst, w, h);
    }

    public interface OnCutoutListener {
        void onOperationStateChanged(int state, int undoCount, int redoCount);

        void onZoomChanged(float scale);

        void onSaveResult(Bitmap bitmap, String path);

        void onCropResult(Bitmap bitmap, Bitmap cropped);

        void onCropSaved(Bitmap bitmap, String path);

        void onTaskFinished(boolean saved);
    }

    public interface CutoutViewListener {
        void onStateChanged(int state, int undoCount, int redoCount);

        void onShapeChanged();

        void onScaleChanged(float scale);
    }
}
