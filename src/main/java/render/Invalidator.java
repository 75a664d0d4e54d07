package render;

/** Asks the view that shows a canvas to draw it again. */
public interface Invalidator {
    void invalidate();
}
