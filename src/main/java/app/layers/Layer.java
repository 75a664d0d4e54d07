/*
 * Contract for one layer in a LayerList. It merges the platform gesture and scale listeners with
 * the rotation listener and adds drawing, sizing, visibility, bounds and selection hooks, which
 * GestureCanvas, LayerCanvas and LayerList call.
 */
package app.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import gesture.RotationDetector;
import requests.Request;

public interface Layer<FirstReq extends Request, Req> extends GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, RotationDetector.RotationListener {

	/**
	 * LayerList.insertLayer places type 1 first and type 2 right after it, and appends every other
	 * type.
	 */
	int getLayerType();
	void draw(Canvas canvas);
	void invalidate();
	void refresh();
	boolean isIgnoringInput();
	boolean isLocked();
	boolean resize (float w, float h, Matrix transform);
	boolean onTouchEvent(MotionEvent event);
	void dispatchTouch(MotionEvent event);
	void setVisibility(int visibility);
	int getVisibility();
    boolean updateBounds(RectF rect, RectF inner, RectF outer);
	void drawForeground(Canvas canvas);
	boolean isVisible();

	/**
	 * When the selected layer returns true, GestureCanvas drops that tap.
	 */
	boolean consumeDirty();

	@Override
	void onRotationEnd(RotationDetector detector);

	@Override
	boolean onRotationBegin(RotationDetector detector);

	@Override
	boolean onScaleBegin(ScaleGestureDetector detector);

	@Override
	void onScaleEnd(ScaleGestureDetector detector);
}
