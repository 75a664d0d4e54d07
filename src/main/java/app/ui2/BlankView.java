/*
 * Defines a final View subclass that adds nothing beyond a context-only constructor.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

public final class BlankView extends View {
    public BlankView(Context context) {
        super(context);
    }
}
