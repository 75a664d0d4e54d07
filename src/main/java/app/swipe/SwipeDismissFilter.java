package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import view.accessibility.z;

import l0.f_2;

/// Accessibility command that dismisses a view through `SwipeDismissBehavior`:
/// if the behavior allows it, the view is moved off by its width and hidden, and the behavior's
/// dismiss listener is told.
/// Methods (1):
/// - a(View) – dismiss the view and return true, or return false if it cannot be dismissed
public final class SwipeDismissFilter implements f_2 {
    public final SwipeDismissBehavior a;

    public SwipeDismissFilter(SwipeDismissBehavior behavior) {
        this.a = behavior;
    }

    @Override
    public final boolean a(View view) {
        // When s(view) is false nothing moves and false is returned.
        if (this.a.s(view)) {
            boolean rtl = z.e_2.d(view) == 1;
            int direction = this.a.c;
            // Move left for direction 0 in RTL or direction 1 in LTR, else right.
            boolean toLeft = direction == 0 && rtl || direction == 1 && !rtl;
            // Width 300 gives an offset of -300 to the left or 300 to the right; alpha 0 then
            // hides the view.
            int width = view.getWidth();
            z.i(view, toLeft ? -width : width);
            view.setAlpha(0.0F);
            SwipeDismissBehavior.OnDismissListener listener = this.a.getListener();
            if (listener != null) {
                listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }
}
