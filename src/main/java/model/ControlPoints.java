package model;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;

/** The shape frame's four side handles: where each is touched, and the ends of the centre guides. */
public class ControlPoints {
    public final RectF leftRect = new RectF();
    public final RectF topRect = new RectF();
    public final RectF rightRect = new RectF();
    public final RectF bottomRect = new RectF();
    public final PointF leftCenter = new PointF();
    public final PointF topCenter = new PointF();
    public final PointF rightCenter = new PointF();
    public final PointF bottomCenter = new PointF();
    /** Half the side of a handle's touch area, and the radius of its dot. */
    public float handleTouchRadius;
    public float handleRadius;

    public ControlPoints(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        handleTouchRadius = 16 * density;
        handleRadius = 5 * density;
    }
}
