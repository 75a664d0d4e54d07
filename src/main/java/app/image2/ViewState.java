package app.image2;

import android.graphics.PointF;

import java.io.Serializable;

/// Serializable view state built from a scale, a center point and an int.
/// None of the values are stored; the constructor only reads `center.x`.
public final class ViewState implements Serializable {

    public ViewState(float scale, PointF center, int value) {
        // Reads center, so a null center throws NullPointerException.
        float x = center.x;
    }
}
