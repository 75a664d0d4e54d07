/*
 * EdgeTreatment subclass carrying four mutable float edges, each 0 until assigned.
 */
package app.bottomappbar;

import com.google.android.material.shape.EdgeTreatment;

public final class FloatBounds extends EdgeTreatment implements Cloneable {

    public float left;

    public float top;

    public float right;

    public float bottom;

}
