package model;

import android.graphics.Path;

/** One stroke, lasso or shape of a cut-out, as the views replay it. */
public class CutoutStep {
    public int mode;
    public float strokeWidth;
    public float scaledStrokeWidth;
    public float blurRadius;
    /** In view coordinates. */
    public Path path;
    /** In the picture's pixels. */
    public Path bitmapPath;
    public Path outlinePath;
    public float left;
    public float right;
    public float top;
    public float bottom;
    public boolean showOriginal;
    public float translateX;
    public float translateY;
    public float scaleX;
    public float scaleY;
    public float rotation;
}
