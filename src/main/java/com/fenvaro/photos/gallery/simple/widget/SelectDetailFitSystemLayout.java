/*
 * A FrameLayout for the select-detail screen that, on creation, attaches a
 * SelectDetailInsetsListener and asks for insets to be sent again. On API 30 and later, with an
 * Activity context, it switches the status bar to light appearance (dark icons). On older versions
 * it sets the legacy fullscreen layout flags. After inflation it keeps a reference to its
 * detail_content_layout child for other code to use.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;

import app.gallery.ui.SelectDetailInsetsListener;

import belbenor.cutout.backgroundchanger.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class SelectDetailFitSystemLayout extends FrameLayout {

    /**
     * This stays null until onFinishInflate runs, and also if no child has the id
     * detail_content_layout.
     */
    public ViewGroup detailContentLayout;

    public final static int defaultFlags;

    static {
        defaultFlags = 0;
    }

    public SelectDetailFitSystemLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setupForInsets(context);
    }

    private void setupForInsets(Context context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, new SelectDetailInsetsListener(this));
        // Asking for a fresh dispatch makes the new listener receive insets even if the window
        // already sent them.
        ViewCompat.requestApplyInsets(this);
        if (Build.VERSION.SDK_INT >= 30) {
            // Only an Activity context gives access to the window, so any other context leaves the
            // status bar unchanged.
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                WindowInsetsControllerCompat windowInsetsController;
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowInsetsController insetsController = window.getInsetsController();
                    // A null controller leaves the status-bar appearance as it is.
                    if (insetsController != null) {
                        windowInsetsController = WindowInsetsControllerCompat.toWindowInsetsControllerCompat(insetsController);
                    } else {
                        windowInsetsController = null;
                    }
                } else {
                    windowInsetsController = new WindowInsetsControllerCompat(window, this);
                }
                if (windowInsetsController != null) {
                    windowInsetsController.setAppearanceLightStatusBars(true);
                }
            }
        } else {
            // layout stable | layout fullscreen
            setSystemUiVisibility(1280);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        detailContentLayout = findViewById(R.id.detail_content_layout);
    }
}
