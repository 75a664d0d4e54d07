/*
 * Keeps a layout clear of the navigation bar by setting its bottom margin from the window insets.
 * The stored key callback is used as the layout itself, so it must be a
 * FitSystemWindowLinearLayout for the cast to succeed.
 */
package app.editor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.fenvaro.photos.gallery.simple.widget.FitSystemWindowLinearLayout;

import ui.dialog.LayerPopup;

public final class InsetsBottomListener implements LayerPopup.LayerListener, OnApplyWindowInsetsListener {

    public final KeyEvent.Callback callback;

    public InsetsBottomListener(KeyEvent.Callback keyCallback) {
        callback = keyCallback;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        View layout = (FitSystemWindowLinearLayout) callback;
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
        // The margin is the bar's bottom inset minus its top inset, so a bar with a bottom inset
        // of 48 and a top inset of 0 gives 48.
        int bottomMargin = insets.bottom - insets.top;
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
            layout.setLayoutParams(layoutParams);
        }

        // The insets are returned unconsumed, so other listeners still receive them.
        return windowInsetsCompat;
    }
}
