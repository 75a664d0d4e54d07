/*
 * Extends GestureCanvas with the three rects and the dirty flag that LayerCanvas passes to newly
 * inserted layers, each rect starting as its own copy of the unit rect.
 */
package app.layers;

import android.content.Context;
import android.graphics.RectF;

public abstract class RectCanvas extends GestureCanvas {
	public static final RectF UNIT_RECT = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

	public RectF bounds;
	public RectF outerBounds;
	public RectF innerBounds;
	public boolean dirty;

	public RectCanvas(Context context) {
		super(context);
		bounds = new RectF(UNIT_RECT);
		innerBounds = new RectF(UNIT_RECT);
		outerBounds = new RectF(UNIT_RECT);
		dirty = false;
	}
}
