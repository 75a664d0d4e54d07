/*
 * A LinearLayout that, on creation, attaches an InsetsBottomListener to receive window insets. On
 * API 30 and later, when created with an Activity context, it asks the window's insets controller
 * for light status bars, which gives dark status-bar icons. On older versions it sets the legacy
 * system UI flags so that it lays out behind the status bar.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.LinearLayout;

import app.editor.ui.InsetsBottomListener;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class FitSystemWindowLinearLayout extends LinearLayout {

    /**
     * Set once to 0 in the static block.
     */
    public final static int defaultFlags;

    static {
        defaultFlags = 0;
    }

    /**
     * This is the two-argument constructor used when the view is inflated from XML; no default
     * style attribute is applied.
     */
    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setupForInsets(context);
    }

    private void setupForInsets(Context context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, new InsetsBottomListener(this));
        if (Build.VERSION.SDK_INT >= 30) {
            // A context that is not itself an Activity skips the status-bar change.
            if (context instanceof Activity) {
                WindowInsetsControllerCompat windowInsetsController;
                Window window = ((Activity) context).getWindow();
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowInsetsController insetsController = window.getInsetsController();
                    // With no insets controller, the status-bar appearance is left unchanged.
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
}
