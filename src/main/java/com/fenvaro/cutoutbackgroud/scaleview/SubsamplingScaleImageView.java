package com.fenvaro.cutoutbackgroud.scaleview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.image2.ImageSource;

/** The zoom screen's picture: shown whole, and scaled by pinching about the fingers' focus. */
public class SubsamplingScaleImageView extends AppCompatImageView {
    /** Hears of the view's picture. */
    public interface ImageListener {
    }

    public int minimumTileDpi;
    public int minimumDpi;
    public ImageListener stateListener;
    public float scale = 1f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector detector;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setAnimationMatrix(zoom);
                return true;
            }
        });
    }

    public void setMinimumTileDpi(int dpi) {
        minimumTileDpi = dpi;
    }

    public void setMinimumDpi(int dpi) {
        minimumDpi = dpi;
    }

    public void setOnStateChangedListener(ImageListener listener) {
        stateListener = listener;
    }

    public void setImage(ImageSource source) {
        if (source.bitmap != null) {
            setImageBitmap(source.bitmap);
        } else if (source.uri != null) {
            setImageURI(source.uri);
        } else {
            setImageResource(source.resourceId);
        }
        source.ready = true;
    }

    /**
     * Keeps the scale within the pinch's range, 1 to 4, and shows the picture at it: about the view's
     * centre when center is set, else about its top-left corner (at 1 or more it covers the view).
     */
    public void fitToBounds(boolean center) {
        scale = Math.max(1f, Math.min(4f, scale));
        zoom.setScale(scale, scale, center ? getWidth() / 2f : 0f, center ? getHeight() / 2f : 0f);
        setAnimationMatrix(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return detector.isInProgress() || super.onTouchEvent(event);
    }
}
