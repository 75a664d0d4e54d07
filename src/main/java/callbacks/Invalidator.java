package callbacks;

/** The editor view's redraw, the same role as render.Invalidator (a View's invalidate serves it). */
public interface Invalidator extends render.Invalidator {
    void refresh();
}
