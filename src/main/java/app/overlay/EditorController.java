/*
 * Draws the editor's bottom background layer: a picture scaled to cover the canvas when one is
 * set, otherwise a rectangle filled with paint, or nothing while fillMode is 0. Every colour
 * setter goes through setFillColor, which drops any gradient shader and the picture flag. setImage
 * switches the picture on or off. Both end in refresh, which only invalidates. The layer takes no
 * gesture, since every touch callback reports nothing handled.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.editor.model.Rotation;
import app.layers.LayerCanvas;
import app.layers.ResizableLayer;
import gesture.RotationDetector;

/**
 * The canvas background, its bottom layer (type 1): nothing (fillMode 0), a colour (1), a
 * gradient shader in paint (3), or a picture (showImage) drawn to cover the canvas. anchorView and
 * anchorColor are what the colour popup opens with.
 */
public final class EditorController extends ResizableLayer {
    public boolean active = true;
    public int fillMode = 0;
    /**
     * draw checks this before fillMode, so a shown picture hides any colour or gradient.
     */
    public boolean showImage = false;
    public Bitmap image;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public int anchorView;
    public Rotation anchorColor = new Rotation();
    public Rotation rotation = new Rotation();
    /**
     * setVisibility only stores the value here and triggers no redraw.
     */
    public int visibility;

    public EditorController(Context context, LayerCanvas parent) {
        super(context, parent);
    }

    public void setFillColor(int color) {
        // Mode 1 with the shader cleared makes drawRect use the plain colour, since a shader left
        // on the paint would keep drawing the gradient.
        fillMode = 1;
        showImage = false;
        paint.setShader(null);
        paint.setColor(color);
        refresh();
    }

    public void setColor(int color) {
        setFillColor(color);
    }

    public void applyColor(int color) {
        setFillColor(color);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        // A null bitmap turns the picture off, so draw falls back to the fill.
        showImage = bitmap != null;
        refresh();
    }

    public void update() {
        refresh();
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    @Override
    public void draw(Canvas canvas) {
        // A recycled bitmap is not drawn, because drawing it would throw. The fill is drawn in its
        // place.
        if (showImage && image != null && !image.isRecycled()) {
            // Centre-crop the picture onto the canvas.
            float scale = Math.max(bounds.width() / image.getWidth(), bounds.height() / image.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Example: a 1000x500 canvas and a 500x500 picture give a scale of max(2, 1) = 2, so
            // the picture becomes 1000x1000 with an offset of (0, -250), and the extra height is
            // cut evenly from top and bottom.
            matrix.postTranslate((bounds.width() - image.getWidth() * scale) / 2f, (bounds.height() - image.getHeight() * scale) / 2f);
            canvas.drawBitmap(image, matrix, imagePaint);
        } else if (fillMode != 0) {
            // Covers the layer's own size from its origin. With fillMode 3 the paint's shader
            // supplies the gradient.
            canvas.drawRect(new RectF(0, 0, bounds.width(), bounds.height()), paint);
        }
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled by the background.
        return false;
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotate(RotationDetector detector) {
        return false;
    }
}
