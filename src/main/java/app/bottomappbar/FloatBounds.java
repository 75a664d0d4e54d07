package app.bottomappbar;

/**
 * Holds four public float edges and adds no behaviour of its own.
 */
public final class FloatBounds extends kb.e_2 implements Cloneable {

    public float left;

    public float top;

    public float right;

    public float bottom;

}
