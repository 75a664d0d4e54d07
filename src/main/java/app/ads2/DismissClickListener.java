package app.ads2;

import android.view.View;

import dismiss.DismissListener;

/// Click listener that notifies the wrapped `DismissListener`, if there is one.
/// Methods (1):
/// - onClick(View) — call `DismissListener.onDismiss()` when the listener is not null
public final class DismissClickListener implements View.OnClickListener {
    public final DismissListener listener;

    public DismissClickListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        DismissListener listener = this.listener;
        // A null listener is allowed; the click is then ignored.
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
