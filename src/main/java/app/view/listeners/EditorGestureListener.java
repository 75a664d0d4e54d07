/*
 * Applies gesture updates to an EditorGestureFrameLayout. Both callbacks do the same thing: the
 * gesture writes its matrix into the layout's transformMatrix, inverseMatrix is recomputed from
 * it, and the layout is invalidated so it redraws.
 */
package app.view.listeners;

import com.fenvaro.cutoutbackgroud.view.EditorGestureFrameLayout;

public final class EditorGestureListener implements c3.a_2.c_2 {
    public final EditorGestureFrameLayout layout;

    public EditorGestureListener(EditorGestureFrameLayout layout) {
        this.layout = layout;
    }

    // Copies the gesture's matrix into the layout and keeps its inverse in sync.
    @Override
    public final void a(c3.d_2 gesture) {
        EditorGestureFrameLayout layout = this.layout;
        gesture.c(layout.transformMatrix);
        // Must come after the copy so the inverse matches the new transform and not the previous
        // one.
        layout.transformMatrix.invert(layout.inverseMatrix);
        layout.invalidate();
    }

    @Override
    public final void b(c3.d_2 gesture) {
        EditorGestureFrameLayout layout = this.layout;
        gesture.c(layout.transformMatrix);
        // invert returns false and leaves inverseMatrix unchanged when the matrix cannot be
        // inverted, such as at zero scale; that result is not checked.
        layout.transformMatrix.invert(layout.inverseMatrix);
        layout.invalidate();
    }
}
