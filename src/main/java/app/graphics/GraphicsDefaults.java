/*
 * Provides a constant ZERO, which the static initializer sets to 0 when the class loads.
 */
package app.graphics;

import android.graphics.RectF;

public final class GraphicsDefaults {

    public static final int ZERO;

    static {
        ZERO = 0;
        new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    }
}
