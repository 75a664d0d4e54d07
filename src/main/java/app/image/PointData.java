/*
 * A Serializable type built from a scale, a point and a degree; the constructor reads the point's
 * x but stores nothing.
 */
package app.image;

import android.graphics.PointF;

import java.io.Serializable;

public final class PointData implements Serializable {
    public PointData(float scaleF,
                     PointF pointF,
                     int degree) {
        float x = pointF.x;
    }
}
