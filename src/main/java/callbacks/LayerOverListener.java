package callbacks;

/** Told to redraw what covers the layers once the editor view is laid out. */
public interface LayerOverListener {
    void refresh();
}
