package app.component;

/** Something that renders from a canvas of type T and holds what it rendered until released. */
public interface Invalidator<T> {
    void release();
}
