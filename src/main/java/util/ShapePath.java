package util;

import android.graphics.Path;

/** A path of the cut-out views: a stroke, a lasso or a shape. */
public class ShapePath extends Path {
}
