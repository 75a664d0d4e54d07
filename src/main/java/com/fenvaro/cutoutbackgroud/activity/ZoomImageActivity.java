/*
 * Shows one saved image full screen, arriving through a shared-element transition. A plain
 * ImageView (animView) receives the bitmap through Glide and takes part in the transition. When
 * the enter transition ends, TransitionEndListener hides it and shows the zoomable
 * SubsamplingScaleImageView. Leaving reverses that swap, and the listener is detached first so the
 * reversed transition cannot swap the views back. The image path comes from the savePath extra.
 */
package com.fenvaro.cutoutbackgroud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import belbenor.cutout.backgroundchanger.R;

import app.editor.ui.BitmapLoadListener;
import app.editor.ui.ZoomCloseClickListener;
import app.editor.ui.ZoomImageListener;
import app.util2.SharedElementTransition;

import com.bumptech.glide.Glide;
import com.fenvaro.cutoutbackgroud.scaleview.SubsamplingScaleImageView;

public class ZoomImageActivity extends AppCompatActivity implements View.OnClickListener {
    public Transition enterTransition;
    public final TransitionEndListener transitionListener = new TransitionEndListener();

    public AppCompatImageView zoomBackButton;  // 返回键!!
    public SubsamplingScaleImageView zoomImageView;  // 大图!!
    public ImageView animView;  // 原图!!
    public String imagePath;

    /**
     * After onCreate replaces the back button's listener, only taps on the zoom view reach here;
     * both branches close the same way.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.editor_zoom_back) {
            this.zoomImageView.setVisibility(View.INVISIBLE);
            this.animView.setVisibility(View.VISIBLE);
            finishAfterTransition();
        } else if (view.getId() == R.id.zoom_image_view) {
            this.zoomImageView.setVisibility(View.INVISIBLE);
            this.animView.setVisibility(View.VISIBLE);
            finishAfterTransition();
        }
    }

    /**
     * With no return transition set, the window plays the enter transition in reverse, so the
     * listener is removed first; otherwise its onTransitionEnd would show the zoom view again at
     * the end of the exit. animView is made visible because it is the view that animates back.
     */
    @Override
    public final void finishAfterTransition() {
        if (this.enterTransition != null) {
            this.enterTransition.removeListener(this.transitionListener);
        }
        this.animView.setVisibility(View.VISIBLE);
        this.zoomImageView.setVisibility(View.GONE);
        super.finishAfterTransition();
    }

    @Override
    public final void onBackPressed() {
        // Detaches the listener for the same reason before the default back handling runs the
        // return transition.
        if (this.enterTransition != null) {
            this.enterTransition.removeListener(this.transitionListener);
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window feature and flags are set before super.onCreate and setContentView, because
        // requesting a feature after content is added throws.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Window barWindow = getWindow();
        barWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Layout extends under both transparent system bars, which is why the back button gets a
        // status-bar-height top margin below.
        barWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        barWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        barWindow.setNavigationBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setSharedElementEnterTransition(new SharedElementTransition());
            window.setSharedElementExitTransition(new SharedElementTransition());
            window.setAllowReturnTransitionOverlap(true);
            window.setAllowEnterTransitionOverlap(true);
            // The listener goes on the window's enter transition, not on the shared-element
            // transitions set above.
            this.enterTransition = window.getEnterTransition();
            if (this.enterTransition != null) {
                this.enterTransition.addListener(this.transitionListener);
            }
        }
        setContentView(R.layout.activity_zoom_image);
        animView = findViewById(R.id.iv_anim);
        zoomImageView = findViewById(R.id.zoom_image_view);
        zoomImageView.setOnClickListener(this);
        zoomBackButton = findViewById(R.id.editor_zoom_back);
        zoomBackButton.setOnClickListener(this);
        RelativeLayout layout = findViewById(R.id.rl_zoom_main);

        // Holds the enter transition; it does not run until startPostponedEnterTransition is
        // called.
        postponeEnterTransition();
        zoomImageView.setMinimumTileDpi(160);
        zoomImageView.setMinimumDpi(80);

        // push the back button below the status bar
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Stays 0 when the platform has no such dimension, leaving the button at the top edge.
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)zoomBackButton.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        zoomBackButton.setLayoutParams(layoutParams);

        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent.
            this.imagePath = intent.getStringExtra("savePath");
        }

        getResources().getDimensionPixelOffset(R.dimen.bg_zoom_image_padding_left);
        // Replaces the listener set above, so back-button taps go to ZoomCloseClickListener
        // instead of onClick.
        zoomBackButton.setOnClickListener(new ZoomCloseClickListener(this));
        zoomImageView.setOnStateChangedListener(new ZoomImageListener(this));

        // The bitmap goes into animView, the view that takes part in the transition, and
        // BitmapLoadListener is told whether the load succeeded or failed.
        Glide.with(animView).asBitmap().load(imagePath).listener(new BitmapLoadListener(this)).into(this.animView);
    }

    /**
     * Only the end callback acts, swapping the static image for the zoomable view; cancel, pause,
     * resume and start are ignored, so a cancelled enter transition leaves animView showing.
     */
    public final class TransitionEndListener implements Transition.TransitionListener {
        @Override
        public final void onTransitionEnd(Transition transition) {
            animView.setVisibility(View.GONE);
            zoomImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onTransitionCancel(Transition transition) {
        }

        @Override
        public final void onTransitionPause(Transition transition) {
        }

        @Override
        public final void onTransitionResume(Transition transition) {
        }

        @Override
        public final void onTransitionStart(Transition transition) {
        }
    }

}
