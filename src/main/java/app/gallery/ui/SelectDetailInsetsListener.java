package app.gallery.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.fenvaro.photos.gallery.simple.widget.SelectDetailFitSystemLayout;

/**
 * Insets of the picker's detail layout: its content (detail_content_layout) is padded clear of the
 * system bars, which the layout draws under. The insets are passed on unconsumed.
 */
public final class SelectDetailInsetsListener implements OnApplyWindowInsetsListener {
    public final SelectDetailFitSystemLayout layout;

    public SelectDetailInsetsListener(SelectDetailFitSystemLayout layout) {
        this.layout = layout;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ViewGroup content = layout.detailContentLayout;
        if (content != null) {
            Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            content.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        return windowInsetsCompat;
    }
}
