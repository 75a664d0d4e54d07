package com.fenvaro.cutout.view;

import model.ControlPoints;
import app.cutout.CutoutParams;
import model.CutoutStep;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import belbenor.cutout.backgroundchanger.R;

import utils.BitmapBounds;
import app.util.ClickUtils;
import util.ShapePath;

import java.util.ArrayList;

public abstract class CutoutView extends DetailView {

    /**
     * Shown through fitMatrix over the tiled background instead of the editing layers while
     * previewMode is on.
     */
    public Bitmap previewBitmap;
    public OverlayView overlayView;

    public BitmapLayerView bitmapView;
    public Canvas resultCanvas;
    /**
     * Rebuilt from scratch on every handleTouch call to map view points into bitmap pixels, so it
     * carries no state between calls.
     */
    public Matrix touchMatrix = new Matrix();

    /**
     * Maps bitmap pixels to view pixels: a uniform scale by fitScale, then a shift by fitOffsetX
     * and fitOffsetY that centres the bitmap inside viewRect.
     */
    public Matrix fitMatrix = new Matrix();
    public float fitOffsetX = 0.0F;
    public float fitOffsetY = 0.0F;

    /**
     * View bounds inset by viewPadding on every side; the bitmap is fitted into this area.
     */
    public RectF viewRect = new RectF();

    public int viewPadding = 20;
    /**
     * Mutable copy of the source bitmap that holds the replayed steps. BitmapLayerView,
     * getDrawBitmap and getEraserBitmap rebuild it, and OverlayView draws nothing until it exists.
     */
    public Bitmap resultBitmap;

    /**
     * Running box around touched points in view coordinates, copied into each CutoutStep and read
     * by getCropRectFScale. fitBitmap can seed it inverted (left at viewWidth, right at 0) so that
     * the first min and max calls snap it onto real points.
     */
    public float boundsLeft = 0.0F;
    public float boundsRight = 0.0F;
    public float boundsBottom = 0.0F;
    public float boundsTop = 0.0F;

    /**
     * Brush width in bitmap pixels, so it is the on-screen size divided by fitScale; pointRadius
     * stays in view pixels.
     */
    public float brushWidth = 10.0F;
    public float paintSize = 10.0F;
    public float defaultPaintSize = 10.0F;
    public float pointRadius = 25.0F;

    public boolean previewMode = false;
    public PaintFlagsDrawFilter drawFilter;

    public Paint previewPaint;
    public BitmapDrawable backgroundDrawable;
    public final Matrix shaderMatrix = new Matrix();
    public ShapeDrawable shaderDrawable;
    public BitmapShader shader;

    public boolean shaderFlipped = false;
    public Matrix cacheMatrix = new Matrix();
    public Bitmap cacheBitmap;

    /**
     * Half the side of the square magnifier; the constructor replaces this default and
     * magnifierSize with dp-based values, keeping size equal to twice the border.
     */
    public int magnifierBorder = 150;
    public int magnifierSize = 300;
    /**
     * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. Live paths, guide lines and the
     * magnifier are drawn only while it is false.
     */
    public boolean pointerUp = true;

    public float startX;
    public float startY;
    public float lastTouchX;
    public float lastTouchY;
    public float lastMoveX;
    public float lastMoveY;
    /**
     * Frame centre saved on each lift. Later handle, pinch and rotate steps pass this value, minus
     * handleOffsetX and handleOffsetY, to handleTouch so the shape stays where it was while it
     * changes size or angle.
     */
    public float cropCenterX;
    public float cropCenterY;

    /**
     * Number of applied steps in shapeStack; shapeStack.size() minus this value is the redo count
     * that getNextSize returns.
     */
    public int historyIndex = 0;

    /**
     * allShapes is the list every renderer replays, and shapeStack is the history list whose size
     * feeds the state and listener callbacks. After each commit, if their sizes differ, shapeStack
     * is rebuilt as a copy of allShapes.
     */
    public ArrayList<CutoutStep> allShapes = new ArrayList<>();
    public ArrayList<CutoutStep> shapeStack = new ArrayList<>();

    /**
     * Path of the step being built, in bitmap coordinates. A new one is created on each
     * ACTION_DOWN and handed to the step on lift.
     */
    public ShapePath currentPath;
    /**
     * Shift in bitmap pixels that is applied before shapeScaleX and shapeScaleY whenever the shape
     * is drawn or replayed.
     */
    public float shapeOffsetX = 0.0F;
    public float shapeOffsetY = 0.0F;

    /**
     * Hit and draw areas of the delete, rotate and confirm icons. layoutShape moves them onto the
     * top-left, bottom-right and top-right corners of the rotated frame; only their size matters
     * before that.
     */
    public Rect deleteRect = new Rect();
    public Rect rotateRect = new Rect();
    public Rect okRect = new Rect();
    /**
     * Unrotated frame around the shape in view pixels, padded by cropPadding on each side.
     */
    public RectF cropRect = new RectF();
    /**
     * Frame corners after rotation about the frame centre, stored as x,y pairs in the order
     * top-left, top-right, bottom-left, bottom-right. cropBasePoints holds the same corners before
     * rotation, and cropHalfPoints holds them after a further 0.5 scale about the centre.
     */
    public final float[] cropPoints = new float[8];
    public float[] cropBasePoints = new float[8];
    public final float[] cropHalfPoints = new float[8];
    /**
     * Bounds of the shape path in its own units, recomputed whenever a side handle stretches the
     * path.
     */
    public RectF shapeBounds = new RectF();

    public float shapeScaleX = 1.0F;
    public float shapeScaleY = 1.0F;
    /**
     * Total rotation in degrees that turns savedShapePath into shapeWorkPath. lastRotation is the
     * previous raw finger angle, used to get the change per event.
     */
    public float shapeRotation = 0.0F;
    public float lastRotation = 0.0F;

    /**
     * View pixels per bitmap pixel on each axis; fitScale is the smaller of the two.
     */
    public float fitScaleX = 1.0F;
    public float fitScaleY = 1.0F;

    public float touchX;
    public float touchY;
    /**
     * Shift of the frame centre away from the layout point, derived from shapeBounds.left and top;
     * it is subtracted from cropCenterX and cropCenterY when the shape is laid out again.
     */
    public float handleOffsetX;
    public float handleOffsetY;
    /**
     * Distance in bitmap units between the finger and the frame centre at the moment the body was
     * grabbed, so the shape does not jump to centre under the finger.
     */
    public float dragOffsetX;
    public float dragOffsetY;
    public int cropPadding = 20;

    public Matrix shapeMatrix = new Matrix();
    /**
     * Vertical gap between the finger and the working point. It is added to every raw y in
     * onTouchEvent and removed again for hit tests. baseOffset is the value at zoom 1, and
     * setOffset or the end of a gesture sets touchOffset to baseOffset divided by zoomScale.
     */
    public float touchOffset = 60.0F;
    public float baseOffset = 60.0F;

    public boolean showPoint = false;
    public int pointRadiusPx = 30;
    public int basePointSize = 30;

    public int themeColor = Color.BLUE;
    public boolean handleDragging = false;
    public boolean hasMoved = false;
    public boolean alignedX = false;
    public boolean alignedY = false;
    public boolean shouldUpdate = true;

    public int saveType = 3;
    public int operateMode = 0;

    /**
     * shapePath is a scratch copy rebuilt on each overlay draw. savedShapePath is the reference
     * outline, and shapeWorkPath is that outline with the current rotation and handle stretches
     * applied.
     */
    public ShapePath shapePath;
    public ShapePath savedShapePath;
    /**
     * State code reported to the listener; commitShape and the lift branch of handleTouch set it
     * to 2.
     */
    public int state = 3;

    /**
     * Selects what a shape touch acts on. hitTestShape sets 0 for the body, 1 delete, 3 rotate, 4
     * confirm, 5 to 8 the left, top, right and bottom handles, and 9 for a miss; onTouchEvent sets
     * 2 for a two-finger pinch and resets it to 0 on every lift.
     */
    public int shapeMode = 0;
    public float firstPointerX, firstPointerY;
    public float secondPointerX, secondPointerY;

    /**
     * Finger spacing at the previous pinch step; each move measures growth against it and then
     * replaces it.
     */
    public float pinchStartDistance = 1.0F;
    public float fitScale = 0.0F;
    /**
     * Shape scale ratio that applyZoomRotate consumes. lastZoomRatio holds its value at the
     * previous call, and 0 means no call yet in the current touch.
     */
    public float zoomRatio = 0.0F;
    public float lastZoomRatio = 0.0F;

    public boolean showHandles = false;
    public boolean isHandleHit = false;
    public boolean hasCutoutParams = false;
    public boolean allowDraw = true;
    public ShapePath strokePath;

    public ShapePath eraserPath;
    public ShapePath lassoPath;
    public ShapePath shapeWorkPath;
    /**
     * fullPath mirrors the stroke in view coordinates, and scaledPath mirrors it in view
     * coordinates minus the fit offset, which is the space of the magnifier cache bitmap.
     */
    public Path scaledPath;
    public Path fullPath;
    public Paint strokePaint;

    public Paint shapePaint;
    public Paint eraserPaint;
    public Paint handlePaint;

    public Paint maskPaint;
    public VelocityTracker velocityTracker;
    public float downX;
    public float downY;
    /**
     * True when ACTION_DOWN comes within 500 ms of the last recorded tap; a tap lift while zoomed
     * then resets the zoom.
     */
    public boolean doubleTapZoom = false;
    public long lastTapTime = 0L;

    /**
     * Whole-view zoom, kept between 1 and 8 and applied through setScaleX and setScaleY.
     */
    public float zoomScale = 1.0F;
    /**
     * Set when a second finger lands and cleared on lift. While it is set, single-finger drawing
     * moves are ignored, and on lift it triggers the rescale of brush and marker sizes.
     */
    public boolean gestureActive = false;
    /**
     * Dash and gap length in view pixels. It is divided by fitScale or zoomScale to get the dash
     * actually used.
     */
    public float dashLength = 25.0F;
    public float shadowRadius = 2.0F;
    public Paint outlinePaint;
    public float baseShadowRadius = 2.0F;

    public int shadowColor = Color.WHITE;
    public Paint pointPaint;

    /**
     * Becomes true once the finger has moved past the zoom-dependent slop; it decides whether
     * in-progress paths survive a second finger.
     */
    public boolean isTapCandidate = false;
    public int touchSlop = 0;
    public ControlPoints controlPoints;
    /**
     * Set when the second finger lifted close to where it landed before any stroke movement, so
     * the final lift clears the paths instead of committing them.
     */
    public boolean clearedOnMultiTouch = false;
    public int shutSize;
    public Paint dashedPaint;

    public Paint bitmapPaint;

    public Context context;
    public Drawable deleteIcon;
    public Drawable rotateIcon;
    public Drawable okIcon;

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        // The overlay is added after the bitmap layer so it draws on top, and both fill the parent
        // (-1 is MATCH_PARENT).
        overlayView = new OverlayView(context);
        bitmapView = new BitmapLayerView(context);
        addView(bitmapView, new ViewGroup.LayoutParams(-1, -1));
        addView(overlayView, new ViewGroup.LayoutParams(-1, -1));
        this.context = context;
        viewPadding = ClickUtils.dpToPx(context, 10.0F);
        // Both offsets start from the same dp value. baseOffset stays unzoomed, while touchOffset
        // is later divided by zoomScale.
        touchOffset = baseOffset = ClickUtils.dpToPx(context, -50.0F);

        this.shadowColor = getResources().getColor(R.color.cutout_point_circle_inner_color);

        new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL);

        Resources resources = context.getResources();
        controlPoints = new ControlPoints(resources);

        resources.getColor(R.color.cutout_theme_color);

        // Clears no flags and sets anti-aliasing and bitmap filtering on every canvas that uses
        // this filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        pointRadiusPx = resources.getDimensionPixelSize(R.dimen.cutout_point_size);
        brushWidth = ClickUtils.dpToPx(context, defaultPaintSize);
        // The cursor radius is half the brush, in view pixels.
        pointRadius = (int) (brushWidth * 0.5f);

        bitmapPaint = new Paint();
        // Alpha 80 of 255 for drawing resultBitmap into the magnifier copy.
        bitmapPaint.setAlpha(80);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(brushWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLUE);

        previewPaint = new Paint();
        previewPaint.setAntiAlias(true);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);
        previewPaint.setAlpha(254);

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setStrokeJoin(Paint.Join.ROUND);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
        handlePaint.setStrokeWidth(2f);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setAlpha(125);
        handlePaint.setColor(Color.WHITE);

        shutSize = resources.getDimensionPixelSize(R.dimen.cutout_shut_size);
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStrokeJoin(Paint.Join.ROUND);
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);
        dashedPaint.setStrokeWidth(shutSize);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(Color.RED);

        // Dashes of 20 with gaps of 20 and phase 10; fitBitmap and the end of a zoom gesture
        // replace this effect with scaled lengths.
        float[] dashIntervals = new float[]{20, 20};
        DashPathEffect dashEffect = new DashPathEffect(dashIntervals, dashIntervals[0] / 2);

        dashedPaint.setPathEffect(dashEffect);

        // Opaque red stroke used to mark mode 1 steps in resultBitmap.
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        eraserPaint.setAntiAlias(true);

        eraserPaint.setColor(0xffff0000);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStyle(Paint.Style.STROKE);

        eraserPaint.setStrokeWidth(brushWidth);

        maskPaint = new Paint();
        // DST_IN keeps the destination multiplied by the source alpha, and with alpha 0 every
        // pixel under the path becomes transparent; this clears regions rather than painting them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setAlpha(0);

        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeWidth(brushWidth);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(5f);
        pointPaint.setAlpha(200);
        // Shadow offset and blur are shrunk in step with zoomScale at the end of each gesture.
        pointPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, shadowColor);

        int fillColor = getResources().getColor(R.color.cutout_shape_color);

        shapePaint = new Paint();
        shapePaint.setStrokeJoin(Paint.Join.ROUND);
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setStrokeWidth(1f);
        shapePaint.setColor(fillColor);
        shapePaint.setStyle(Paint.Style.FILL);

        themeColor = context.getResources().getColor(R.color.cutout_theme_color);
        int strokeWidth = ClickUtils.dpToPx(context, 2f);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);

        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(themeColor);
        // Tiled background drawn behind previewBitmap in preview mode.
        Bitmap bgBitmap = BitmapBounds.decodeResource(context, R.drawable.img_cutout_bg_white);
        backgroundDrawable = new BitmapDrawable(context.getResources(), bgBitmap);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        backgroundDrawable.setTileModeXY(tileMode, tileMode);
        backgroundDrawable.setDither(true);

        magnifierBorder = ClickUtils.dpToPx(context, 50f);
        magnifierSize = magnifierBorder * 2;

        // The magnifier is a square shape whose paint gets a bitmap shader; only its bounds and
        // the shader's local matrix change per frame.
        shaderDrawable = new ShapeDrawable(new RectShape());
        shaderDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        shaderMatrix.setScale(1.0f, 1.0f);

        lassoPath = new ShapePath();
        strokePath = new ShapePath();
        shapePath = new ShapePath();
        savedShapePath = new ShapePath();
        eraserPath = new ShapePath();
        shapeWorkPath = new ShapePath();
        fullPath = new Path();
        scaledPath = new Path();
        // Platform touch slop in pixels, halved or dropped at high zoom when deciding whether the
        // finger has moved.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        deleteIcon = resources.getDrawable(R.drawable.editor_ic_selected_delete);
        rotateIcon = resources.getDrawable(R.drawable.editor_ic_selected_rotate);
        okIcon = resources.getDrawable(R.drawable.ic_cutout_ok);

        int iconSize = resources.getDimensionPixelSize(R.dimen.cutout_sizeElementIcon);

        // The icon rects start at the origin with only their size set; layoutShape later offsets
        // them by the gap between their centre and a frame corner.
        deleteRect.set(0, 0, iconSize, iconSize);
        rotateRect.set(0, 0, iconSize, iconSize);
        okRect.set(0, 0, iconSize, iconSize);
        ClickUtils.dpToPx(context, 1f);
    }

    /**
     * Encodes the history position: 3 when shapeStack is empty, 2 when historyIndex is at its end,
     * 1 when it is at 0, and 0 otherwise. With five steps, index 5 gives 2, index 0 gives 1 and
     * index 3 gives 0.
     */
    private int getCurrentSate() {
        int stackSize = shapeStack.size();
        if (stackSize == 0) {
            return 3;
        } else if (historyIndex == stackSize) {
            return 2;
        } else if (historyIndex == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Widens the running bounds to include region; a null region leaves them unchanged.
     */
    private void setBoundsLimit(RectF region) {
        if (region != null) {
            boundsLeft = Math.min(boundsLeft, region.left);
            boundsRight = Math.max(boundsRight, region.right);
            boundsTop = Math.min(boundsTop, region.top);
            boundsBottom = Math.max(boundsBottom, region.bottom);
        }
    }

    /**
     * Turns the pending shape into a mode 2 step. The step gets its own copy of shapeWorkPath,
     * which already carries the rotation and stretches, plus the shift and scale that renderers
     * apply before drawing it. It returns at once when shapeWorkPath is empty, so a second call
     * from the confirm icon or setOperateMode stores nothing more.
     */
    public final void commitShape() {
        if (!shapeWorkPath.isEmpty()) {
            setBoundsLimit(cropRect);
            CutoutStep step = new CutoutStep();
            step.mode = 2;
            step.strokeWidth = 1f;
            currentPath = new ShapePath();
            currentPath.addPath(shapeWorkPath);
            step.translateX = shapeOffsetX;
            step.translateY = shapeOffsetY;
            step.scaleX = shapeScaleX;
            step.scaleY = shapeScaleY;
            float rotation = shapeRotation;
            step.path = currentPath;
            step.left = boundsLeft;
            step.right = boundsRight;
            step.top = boundsTop;
            step.bottom = boundsBottom;
            step.rotation = rotation;
            allShapes.add(step);
            shapeStack.add(step);
            // The working paths are cleared only after the step has taken its copy, which removes
            // the shape from the overlay.
            lassoPath.reset();
            strokePath.reset();
            savedShapePath.reset();
            shapeWorkPath.reset();
            // setCutoutParameter fills the two lists from separate sources, so their sizes can
            // differ. Rebuilding shapeStack from allShapes keeps historyIndex pointing at the end
            // of a list that matches what is replayed.
            if (shapeStack.size() != allShapes.size()) {
                shapeStack.clear();
                shapeStack.addAll(allShapes);
            }
            historyIndex = shapeStack.size();
            state = 2;
            if (listener != null) {
                // The redo count passed here is shapeStack.size() minus historyIndex, which is 0
                // right after the assignment above.
                listener.onStateChanged(state, historyIndex, shapeStack.size() - historyIndex);
                listener.onShapeChanged();
            }
        }
    }

    /**
     * Fits the bitmap into viewRect without distortion and rescales the brush and dash sizes to
     * bitmap pixels. With a 1000x800 viewRect starting at (20,20) and a 2000x1000 bitmap,
     * fitScaleX is 0.5 and fitScaleY 0.8, so fitScale is 0.5. The bitmap centre (1000,500) scales
     * to (500,250), giving offsets 520-500 = 20 and 420-250 = 170. It does nothing until a bitmap
     * is set.
     */
    public final void fitBitmap() {
        if (originBitmap != null) {
            fitMatrix.reset();
            fitScaleX = viewRect.width() * 1.0f / originBitmap.getWidth();
            fitScaleY = viewRect.height() * 1.0f / originBitmap.getHeight();

            fitScale = Math.min(fitScaleX, fitScaleY);
            fitMatrix.postScale(fitScale, fitScale);
            fitOffsetX = viewRect.centerX() - bitmapRect.centerX() * fitScale;
            fitOffsetY = viewRect.centerY() - bitmapRect.centerY() * fitScale;
            fitMatrix.postTranslate(fitOffsetX, fitOffsetY);
            touchX = viewWidth / 2;
            touchY = viewHeight / 2;
            float size = ClickUtils.dpToPx(context, paintSize);
            pointRadius = size * 0.5f;
            // If dpToPx turns paintSize into 30 px, the brush at fitScale 0.5 is 60 bitmap pixels,
            // which looks 30 px wide on screen.
            int scaledBrush = (int) (size / fitScale);
            brushWidth = scaledBrush;
            // dashedPaint draws in bitmap space inside BitmapLayerView, so its width and dash
            // lengths are divided by fitScale to look constant on screen.
            float shut = (int) (shutSize / fitScale);
            float adjustedSize = dashLength / fitScale;

            DashPathEffect eraser = new DashPathEffect(new float[]{adjustedSize, adjustedSize}, adjustedSize / 2);

            dashedPaint.setPathEffect(eraser);
            dashedPaint.setStrokeWidth(shut);
            // With no restored parameters and no steps, the bounds are inverted so that the first
            // touched point sets all four edges.
            if (!hasCutoutParams && allShapes.size() == 0) {
                boundsLeft = viewWidth;
                boundsTop = viewHeight;
                boundsRight = 0;
                boundsBottom = 0;
            }
            invalidate();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return onTouchEvent(event);
    }

    /**
     * Maps a view point into bitmap pixels, grows the path of the current operateMode and, on
     * ACTION_UP, stores a step. In mode 2 it forwards the mapped and raw points to hitTestShape
     * instead of drawing. It does nothing until a bitmap and bitmapRect exist.
     */
    public final void handleTouch(MotionEvent event, float touchX, float touchY) {
        if (originBitmap != null && touchMatrix != null && bitmapRect != null) {
            touchMatrix.reset();
            // Mapping example with fitScale 0.5 and offsets (20,170): touch (270,420) scales to
            // (540,840), and subtracting (40,340) gives bitmap point (500,500), which maps back to
            // 500*0.5+20 = 270 and 500*0.5+170 = 420. With bitmapRect anchored at (0,0), as
            // setBitmap and onSizeChanged create it, the translation from scaledBounds is zero.
            float[] point = new float[]{touchX, touchY};
            float inverseScale = 1.0f / fitScale;
            touchMatrix.postScale(inverseScale, inverseScale);
            RectF scaledBounds = new RectF();
            touchMatrix.mapRect(scaledBounds, bitmapRect);
            touchMatrix.postTranslate(-scaledBounds.left, -scaledBounds.top);
            touchMatrix.mapPoints(point);
            float transformedX = point[0] - fitOffsetX * inverseScale;
            float transformedY = point[1] - fitOffsetY * inverseScale;
            // Bounds grow with the unmapped view point, and only in modes other than 2 and 3.
            if (operateMode != 2 && operateMode != 3) {
                boundsLeft = Math.min(touchX, boundsLeft);
                boundsTop = Math.min(touchY, boundsTop);
                boundsBottom = Math.max(touchY, boundsBottom);
                boundsRight = Math.max(touchX, boundsRight);
            }
            // The action is not masked, so pointer-down, pointer-up and ACTION_CANCEL events match
            // no case and change nothing here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentPath = new ShapePath();
                    if (operateMode == 3) {
                        strokePath.moveTo(transformedX, transformedY);
                    } else if (operateMode == 1) {
                        lassoPath.moveTo(transformedX, transformedY);
                    } else if (operateMode == 2) {
                        // Seeds the last position used by the snap test in hitTestShape with the
                        // shifted down point.
                        lastTouchX = downX;
                        lastTouchY = downY;
                        hitTestShape(transformedX, transformedY, true, (int) touchX, (int) touchY);
                    } else if (operateMode == 0) {
                        eraserPath.moveTo(transformedX, transformedY);
                    }
                    // currentPath records every point whatever the mode, because it is the path
                    // the step keeps.
                    currentPath.moveTo(transformedX, transformedY);
                    fullPath.moveTo(touchX, touchY);
                    scaledPath.moveTo(touchX - fitOffsetX, touchY - fitOffsetY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (operateMode == 3) {
                        strokePath.lineTo(transformedX, transformedY);
                    } else if (operateMode == 1) {
                        lassoPath.lineTo(transformedX, transformedY);
                    } else if (operateMode == 2) {
                        hitTestShape(transformedX, transformedY, false, (int) touchX, (int) touchY);
                    } else if (operateMode == 0) {
                        eraserPath.lineTo(transformedX, transformedY);
                    }
                    // Guards against a move arriving with no path, such as after clearPaths, by
                    // starting a fresh path at this point.
                    if (currentPath == null) {
                        currentPath = new ShapePath();
                        currentPath.moveTo(transformedX, transformedY);
                    }
                    currentPath.lineTo(transformedX, transformedY);
                    fullPath.lineTo(touchX, touchY);
                    scaledPath.lineTo(touchX - fitOffsetX, touchY - fitOffsetY);
                    break;
                case MotionEvent.ACTION_UP:
                    // Mode 2 stores its step through commitShape, which the confirm icon or
                    // setOperateMode triggers, so a lift adds nothing here.
                    if (operateMode != 2) {
                        CutoutStep step = new CutoutStep();
                        // Mode 0 paths are closed and given width 1 so renderers fill the outline;
                        // other modes keep the current brush width so their strokes replay at the
                        // size they were drawn.
                        if (operateMode == 0) {
                            eraserPath.close();
                            currentPath.close();
                            fullPath.close();
                            step.strokeWidth = 1.0f;
                        } else {
                            step.strokeWidth = brushWidth;
                        }
                        step.mode = operateMode;
                        step.path = currentPath;
                        step.left = boundsLeft;
                        step.right = boundsRight;
                        step.top = boundsTop;
                        step.bottom = boundsBottom;
                        // The step takes a copy because fullPath is reset a few lines below.
                        step.outlinePath = new Path(fullPath);
                        allShapes.add(step);
                        shapeStack.add(step);

                        lassoPath.reset();

                        strokePath.reset();
                        eraserPath.reset();
                        fullPath.reset();
                        scaledPath.reset();
                        // Same resynchronisation as in commitShape, so historyIndex lands on the
                        // end of a list that matches allShapes.
                        if (shapeStack.size() != allShapes.size()) {
                            shapeStack.clear();
                            shapeStack.addAll(allShapes);
                        }
                        historyIndex = shapeStack.size();
                        state = 2;
                        if (listener != null) {
                            listener.onStateChanged(state, historyIndex, 0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Chooses and applies the shape action. On a down it picks shapeMode from the first area
     * containing the finger. On every call it runs delete or confirm when one is chosen. On moves
     * while the finger is down it repositions the shape. coordX and coordY are bitmap points,
     * while rawX and rawY are view points still carrying touchOffset.
     */
    public final void hitTestShape(float coordX, float coordY, boolean isDown, int rawX, int rawY) {
        if (isDown) {
            isHandleHit = false;
            // Side handles only respond while the shape is (almost) unrotated
            boolean isStraightEnough = Math.abs(shapeRotation) < 3f;
            // touchOffset is subtracted because onTouchEvent added it to the finger's y, so this
            // test uses where the finger really is. The side handles are tested first, so they win
            // over overlapping icons, then delete, rotate, confirm and the frame body.
            if (controlPoints.leftRect.contains(rawX, rawY - touchOffset) && isStraightEnough) {
                shapeMode = 5;
                handleDragging = true;
                isHandleHit = true;
            } else if (controlPoints.topRect.contains(rawX, rawY - touchOffset) && isStraightEnough) {
                shapeMode = 6;
                handleDragging = true;
                isHandleHit = true;
            } else if (controlPoints.rightRect.contains(rawX, rawY - touchOffset) && isStraightEnough) {
                shapeMode = 7;
                handleDragging = true;
                isHandleHit = true;
            } else if (controlPoints.bottomRect.contains(rawX, rawY - touchOffset) && isStraightEnough) {
                shapeMode = 8;
                handleDragging = true;
                isHandleHit = true;
            } else if (deleteRect.contains(rawX, (int) (rawY - touchOffset))) {
                shapeMode = 1;
                handleDragging = false;
            } else if (rotateRect.contains(rawX, (int) (rawY - touchOffset))) {
                shapeMode = 3;
                handleDragging = true;
            } else if (okRect.contains(rawX, (int) (rawY - touchOffset))) {
                shapeMode = 4;
                handleDragging = false;
            } else if (cropRect.contains(rawX, rawY - touchOffset)) {
                shapeMode = 0;
                handleDragging = false;
                // Uses the touchX field, the shifted down point, rather than coordX, so the grab
                // offset is measured in view pixels and converted to bitmap units per axis.
                dragOffsetX = (touchX - cropRect.centerX()) / fitScaleX;
                dragOffsetY = (touchY - cropRect.centerY()) / fitScaleY;
            } else {
                handleDragging = false;
                shapeMode = 9;
            }
        }
        // Any hit, including an icon, keeps the frame and icons visible; a miss hides them until a
        // later hit.
        if (shapeMode == 9) {
            showHandles = false;
        } else {
            showHandles = true;
        }
        // Delete and confirm act on every call while the mode holds, and commitShape ignores an
        // empty path. Delete empties both shape paths without storing a step.
        if (shapeMode == 1) {
            savedShapePath.reset();
            shapeWorkPath.reset();
            if (listener != null) {
                listener.onShapeChanged();
            }
        } else if (shapeMode == 4) {
            commitShape();
        }
        // Only moves made while the finger is down reposition the shape; a miss stops here.
        if (!isDown && !pointerUp) {
            if (shapeMode == 9) {
                return;
            }
            // Only a body drag keeps its grab offset, so handles, icons and pinches centre the
            // shape on the given point.
            if (shapeMode != 0) {
                dragOffsetX = 0;
                dragOffsetY = 0;
            }
            if (shapeMode == 3 || shapeMode == 2) {
                shouldUpdate = true;
            } else {
                // Snap to the view centre lines while the finger barely moves
                float centerXOffset = cropRect.centerX() - viewWidth / 2;
                float centerYOffset = cropRect.centerY() - viewHeight / 2;
                alignedX = Math.abs(centerXOffset) < 3f;
                alignedY = Math.abs(centerYOffset) < 3f;
                float deltaX = Math.abs(rawX - lastTouchX);
                float deltaY = Math.abs(rawY - lastTouchY);
                // With the frame centre 2 px from the view centre and the finger 1 px from its
                // last point, shouldUpdate turns false and the shape holds on the centre line. A
                // move of more than 3 px on either axis, a handle drag, or neither centre being
                // near turns it back on.
                if (alignedX && deltaX < 3f) {
                    shouldUpdate = false;
                }
                if (alignedY && deltaY < 3f) {
                    shouldUpdate = false;
                }
                if (!alignedX && !alignedY || deltaX > 3f || deltaY > 3f || handleDragging) {
                    shouldUpdate = true;
                }
            }
            if (shouldUpdate) {
                // (width + left) * scale / 2 is the scaled centre of the bounds. With left 10,
                // width 40 and scale 2, that is 50 so the shape's centre lands on coordX minus the
                // grab offset.
                shapeOffsetX = coordX - (shapeBounds.width() + shapeBounds.left) * shapeScaleX / 2 - dragOffsetX;
                shapeOffsetY = coordY - (shapeBounds.height() + shapeBounds.top) * shapeScaleY / 2 - dragOffsetY;
                // Lays out the frame at the view point, shifted by the grab offset converted back
                // to view pixels.
                layoutShape((int) (rawX - dragOffsetX * fitScaleX), (int) (rawY - dragOffsetY * fitScaleY));
            }
            lastTouchX = rawX;
            lastTouchY = rawY;
        }
    }

    /**
     * Builds the frame, its rotated corners, the icon positions and the handle areas around a view
     * point. halfWidth and halfHeight are half the shape's on-screen size, and the frame adds
     * cropPadding on every side. For bounds 100 wide, shapeScaleX 4 and fitScaleX 0.5, halfWidth
     * is 100, so around centre x 500 with zero left and padding 20 the frame spans 380 to 620.
     */
    public final void layoutShape(int centerX, int centerY) {
        float halfScaleX = shapeScaleX * fitScaleX / 2;
        float halfScaleY = shapeScaleY * fitScaleY / 2;
        float halfWidth = shapeBounds.width() * halfScaleX;
        float halfHeight = shapeBounds.height() * halfScaleY;
        handleOffsetX = shapeBounds.left * halfScaleX;
        handleOffsetY = shapeBounds.top * halfScaleY;
        float left = (int) (centerX - halfWidth + handleOffsetX - cropPadding);
        float top = (int) (centerY - halfHeight + handleOffsetY - cropPadding);
        float right = (int) (centerX + halfWidth + handleOffsetX + cropPadding);
        float bottom = (int) (centerY + halfHeight + handleOffsetY + cropPadding);
        cropRect.set(left, top, right, bottom);
        cropBasePoints[0] = left;
        cropBasePoints[1] = top;
        cropBasePoints[2] = right;
        cropBasePoints[3] = top;
        cropBasePoints[4] = left;
        cropBasePoints[5] = bottom;
        cropBasePoints[6] = right;
        cropBasePoints[7] = bottom;
        // setRotate and setScale each replace the whole matrix, so the second mapping only halves
        // the already rotated corners about the same centre.
        shapeMatrix.reset();
        shapeMatrix.setRotate(shapeRotation, cropRect.centerX(), cropRect.centerY());
        shapeMatrix.mapPoints(cropPoints, cropBasePoints);
        shapeMatrix.setScale(0.5f, 0.5f, cropRect.centerX(), cropRect.centerY());
        shapeMatrix.mapPoints(cropHalfPoints, cropPoints);
        // Each icon is moved by the gap between its centre and its corner. A 48 px rect at the
        // origin has centre (24,24), so corner (100,200) moves it by (76,176) to (76,176,124,224).
        int deleteDx = (int) cropPoints[0] - deleteRect.centerX();
        int deleteDy = (int) cropPoints[1] - deleteRect.centerY();
        deleteRect.offset(deleteDx, deleteDy);
        int rotateDx = (int) cropPoints[6] - rotateRect.centerX();
        int rotateDy = (int) cropPoints[7] - rotateRect.centerY();
        rotateRect.offset(rotateDx, rotateDy);
        int okDx = (int) cropPoints[2] - okRect.centerX();
        int okDy = (int) cropPoints[3] - okRect.centerY();
        okRect.offset(okDx, okDy);

        // Side handle hit areas sit on the midpoints of the rotated crop edges
        float[] corners = cropPoints;
        float leftX = (corners[4] + corners[0]) * 0.5F;
        float leftY = (corners[5] + corners[1]) * 0.5F;
        float topX = (corners[0] + corners[2]) * 0.5F;
        float topY = (corners[1] + corners[3]) * 0.5F;
        float rightX = (corners[2] + corners[6]) * 0.5F;
        float rightY = (corners[3] + corners[7]) * 0.5F;
        float bottomX = (corners[6] + corners[4]) * 0.5F;
        float bottomY = (corners[7] + corners[5]) * 0.5F;
        // Each handle's hit area is a square of side twice handleTouchRadius from ControlPoints,
        // centred on an edge midpoint.
        float leftRadius = controlPoints.handleTouchRadius;
        controlPoints.leftRect.set(leftX - leftRadius, leftY - leftRadius, leftX + leftRadius, leftY + leftRadius);
        float topRadius = controlPoints.handleTouchRadius;
        controlPoints.topRect.set(topX - topRadius, topY - topRadius, topX + topRadius, topY + topRadius);
        float rightRadius = controlPoints.handleTouchRadius;
        controlPoints.rightRect.set(rightX - rightRadius, rightY - rightRadius, rightX + rightRadius, rightY + rightRadius);
        float bottomRadius = controlPoints.handleTouchRadius;
        controlPoints.bottomRect.set(bottomX - bottomRadius, bottomY - bottomRadius, bottomX + bottomRadius, bottomY + bottomRadius);

        // Guide line end points on the edges of the half-size crop frame
        float[] halfCorners = cropHalfPoints;
        controlPoints.leftCenter.x = (halfCorners[4] + halfCorners[0]) * 0.5F;
        controlPoints.leftCenter.y = (halfCorners[5] + halfCorners[1]) * 0.5F;
        controlPoints.topCenter.x = (halfCorners[0] + halfCorners[2]) * 0.5F;
        controlPoints.topCenter.y = (halfCorners[1] + halfCorners[3]) * 0.5F;
        controlPoints.rightCenter.x = (halfCorners[2] + halfCorners[6]) * 0.5F;
        controlPoints.rightCenter.y = (halfCorners[3] + halfCorners[7]) * 0.5F;
        controlPoints.bottomCenter.x = (halfCorners[6] + halfCorners[4]) * 0.5F;
        controlPoints.bottomCenter.y = (halfCorners[7] + halfCorners[5]) * 0.5F;
    }

    public float getBitmapRadio() {
        return bitmapRadio;
    }

    /**
     * Returns the touched box padded by half the brush width, or an empty rect while any edge is
     * exactly 0. Bounds (100,50,300,250) with brushWidth 20 give (90,40,310,260).
     */
    public RectF getCropRectFScale() {
        RectF region = new RectF();
        if (boundsLeft != 0 && boundsTop != 0 && boundsRight != 0 && boundsBottom != 0) {
            float padding = brushWidth / 2;
            int left = (int) (boundsLeft - padding);
            int top = (int) (boundsTop - padding);
            int right = (int) (boundsRight + padding);
            float bottom = (int) boundsBottom + padding;
            region.set(left, top, right, bottom);
        }
        return region;
    }

    /**
     * Replays every step onto a fresh mutable copy of the source using maskPaint, so marked areas
     * become transparent. Mode 1 is stroked at its own width, mode 2 is filled after applying its
     * shift and scale, and mode 0 is filled as a closed outline; other modes are not drawn. Throws
     * if no bitmap is set.
     */
    public Bitmap getDrawBitmap() {
        Bitmap sourceBitmap = originBitmap;

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        resultBitmap = bitmap;
        resultCanvas = new Canvas(bitmap);
        Canvas canvas = resultCanvas;
        canvas.setDrawFilter(drawFilter);
        for (CutoutStep shapeStep : allShapes) {
            int step = shapeStep.mode;
            if (step == 1) {
                maskPaint.setStyle(Paint.Style.STROKE);
                maskPaint.setStrokeWidth(shapeStep.strokeWidth);
                canvas.drawPath(shapeStep.path, maskPaint);
            } else if (step == 2) {
                maskPaint.setMaskFilter(null);
                maskPaint.setStrokeWidth(shapeStep.strokeWidth);
                maskPaint.setStyle(Paint.Style.FILL);
                canvas.save();
                // The shape step's path already carries its rotation, so only the shift and scale
                // are reapplied here, in that order.
                canvas.translate(shapeStep.translateX, shapeStep.translateY);
                canvas.scale(shapeStep.scaleX, shapeStep.scaleY);
                canvas.drawPath(shapeStep.path, maskPaint);
                canvas.restore();
            } else if (step == 0) {
                maskPaint.setStrokeWidth(shapeStep.strokeWidth);
                maskPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(shapeStep.path, maskPaint);
            }
        }
        // Puts maskPaint back to stroke style, because the overlay and the live mode 3 stroke use
        // it as a stroke.
        maskPaint.setMaskFilter(null);
        maskPaint.setStyle(Paint.Style.STROKE);
        return resultBitmap;
    }

    /**
     * Replays every step onto a fresh copy of the source as visible marks rather than cuts: mode 1
     * strokes and mode 2 shapes in opaque red, mode 0 outlines with dashedPaint in whatever style
     * it last had, and any other mode through maskPaint. Steps without a path are skipped.
     */
    public Bitmap getEraserBitmap() {
        Bitmap sourceBitmap = originBitmap;

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        resultBitmap = bitmap;
        resultCanvas = new Canvas(bitmap);
        Canvas canvas = resultCanvas;
        canvas.setDrawFilter(drawFilter);
        for (CutoutStep shapeStep : allShapes) {
            int step = shapeStep.mode;
            Path stepPath = shapeStep.path;

            if (stepPath != null) {
                if (step == 1) {
                    eraserPaint.setColor(Color.RED);

                    eraserPaint.setStrokeWidth(shapeStep.strokeWidth);
                    canvas.drawPath(shapeStep.path, eraserPaint);
                } else if (step == 2) {
                    shapePaint.setColor(Color.RED);
                    canvas.save();
                    canvas.translate(shapeStep.translateX, shapeStep.translateY);
                    canvas.scale(shapeStep.scaleX, shapeStep.scaleY);
                    canvas.drawPath(shapeStep.path, shapePaint);
                    canvas.restore();
                } else if (step == 0) {
                    canvas.drawPath(stepPath, dashedPaint);
                } else {
                    maskPaint.setStrokeWidth(shapeStep.strokeWidth);
                    canvas.drawPath(shapeStep.path, maskPaint);
                }
            }
        }
        return resultBitmap;
    }

    public DetailView.CutoutViewListener listener;

    /**
     * Number of steps after historyIndex; 0 whenever the index is at the end of the stack.
     */
    public int getNextSize() {
        return shapeStack.size() - historyIndex;
    }

    public float getOffset() {
        return touchOffset;
    }

    public int getOperateMode() {
        return operateMode;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public String getSaveName() {
        return saveName;
    }

    public String saveName;

    public int getSaveType() {
        return saveType;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public Path getShapePath() {
        return shapePath;
    }

    public int getState() {
        return state;
    }

    /**
     * Redraws only the overlay, leaving resultBitmap untouched; used during moves, where the full
     * invalidate would rebuild the replay.
     */
    public final void invalidateOverlay() {
        View view = overlayView;
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Drops every in-progress path except currentPath, so nothing partial from a multi-touch
     * gesture stays visible.
     */
    public final void clearPaths() {
        lassoPath.reset();
        strokePath.reset();
        eraserPath.reset();
        scaledPath.reset();
        fullPath.reset();
    }

    @Override
    public final void invalidate() {
        if (bitmapView != null) {
            bitmapView.invalidate();
        }
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if (previewMode && event.getPointerCount() == 1) {
            handled = true;
        } else {
            // The subclass hook runs before any handling of an event that is not swallowed by
            // preview.
            prepareTouch();
            if (originBitmap == null) {
                handled = super.onTouchEvent(event);
            } else {
                handled = true;
                // A private copy is worked on and recycled at the end; the tracker still records
                // the original event.
                MotionEvent motionEvent = MotionEvent.obtain(event);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                // Masking with 0xff strips the pointer index so secondary pointer events reach
                // their cases.
                switch (motionEvent.getAction() & 0xff) {
                    case MotionEvent.ACTION_DOWN: {
                        pointerUp = false;
                        hasMoved = false;
                        currentPath = new ShapePath();
                        downX = motionEvent.getX();
                        // The working point sits touchOffset away from the finger so the finger
                        // does not hide what it draws.
                        downY = motionEvent.getY() + touchOffset;
                        doubleTapZoom = System.currentTimeMillis() - lastTapTime < 500L;
                        touchX = downX;
                        touchY = downY;
                        startX = downX;
                        lastMoveX = downX;
                        startY = downY;
                        lastMoveY = downY;
                        handleTouch(motionEvent, downX, downY);
                        invalidateOverlay();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY() + touchOffset;
                        float deltaX = touchX - lastMoveX;
                        float deltaY = touchY - lastMoveY;
                        // Moves under 0.1 px on both axes change nothing except the last-position
                        // fields below.
                        hasMoved = Math.abs(deltaX) > 0.1f || Math.abs(deltaY) > 0.1f;
                        if (hasMoved) {
                            if (motionEvent.getPointerCount() == 2) {
                                // Two fingers in shape mode with the pinch selected scale the
                                // shape; drawing stays off until lift. zoomRatio grows by 4 times
                                // the spacing change over viewWidth, so spreading 27 px on a 1080
                                // px view adds 0.1.
                                if (operateMode == 2 && shapeMode == 2 && !previewMode) {
                                    allowDraw = false;
                                    float distance = spacing(motionEvent);
                                    zoomRatio += (((distance - pinchStartDistance) * 8) / viewWidth) / 2;
                                    applyZoomRotate(motionEvent, true);
                                    pinchStartDistance = distance;
                                } else {
                                    float x0 = motionEvent.getX(0);
                                    float x1 = motionEvent.getX(1);
                                    float y0 = motionEvent.getY(0);
                                    float y1 = motionEvent.getY(1);
                                    double dx0 = x0 - firstPointerX;
                                    double dx1 = x1 - secondPointerX;
                                    double dy0 = y0 - firstPointerY;
                                    double dy1 = y1 - secondPointerY;
                                    velocityTracker.computeCurrentVelocity(1000);
                                    float xVelocity = Math.abs(velocityTracker.getXVelocity());
                                    float yVelocity = Math.abs(velocityTracker.getYVelocity());
                                    // The pivot moves only when the view is zoomed and the tracker
                                    // reports movement on both axes. The shift is the average
                                    // finger movement since the second finger landed, and it is
                                    // clamped into the view's bounds.
                                    if (zoomScale > 1 && xVelocity > 0 && yVelocity > 0) {
                                        // Move the zoom pivot with the two-finger pan, kept inside the view
                                        float pivotX = getPivotX() + (-((float) ((dx1 / 2) + (dx0 / 2))));
                                        float pivotY = getPivotY() + (-((float) ((dy1 / 2) + (dy0 / 2))));
                                        if (pivotX < 0 && pivotY < 0) {
                                            pivotX = 0;
                                            pivotY = 0;
                                        } else if (pivotX > 0 && pivotY < 0) {
                                            if (pivotX > getWidth()) {
                                                pivotX = getWidth();
                                            }
                                            pivotY = 0;
                                        } else if (pivotX < 0 && pivotY > 0) {
                                            pivotX = 0;
                                            if (pivotY > getHeight()) {
                                                pivotY = getHeight();
                                            }
                                        } else {
                                            if (pivotX > getWidth()) {
                                                pivotX = getWidth();
                                            }
                                            if (pivotY > getHeight()) {
                                                pivotY = getHeight();
                                            }
                                        }
                                        setPivotX(pivotX);
                                        setPivotY(pivotY);
                                    }
                                    gestureActive = true;
                                    // New zoom is the old one plus three times the spacing change
                                    // over the view width, clamped to 1..8; spreading 360 px on a
                                    // 1080 px view adds 1.0.
                                    double scaleChange = (spacing(motionEvent) - pinchStartDistance) * 3.0F;
                                    pinchStartDistance = spacing(motionEvent);
                                    float newScale = (float) (scaleChange / getWidth() + zoomScale);
                                    if (newScale <= 1) {
                                        newScale = 1;
                                    } else if (newScale >= 8) {
                                        newScale = 8;
                                    }
                                    if (zoomScale != newScale) {
                                        zoomScale = newScale;
                                        setScale(newScale);
                                    }
                                }
                                invalidateOverlay();
                            } else {
                                int shapeMode = this.shapeMode;
                                if (shapeMode == 3) {
                                    // Scale ratio from the distances of the start and current touch to the shape centre
                                    float centerX = cropRect.centerX();
                                    float centerY = cropRect.centerY();
                                    double startDistanceX = Math.pow(centerX - startX, 2.0);
                                    float distanceDown = (float) Math.sqrt(Math.pow(centerY - startY, 2.0) + startDistanceX);
                                    double moveDistanceX = Math.pow(centerX - touchX, 2.0);
                                    // The ratio of the current to the starting distance from the
                                    // frame centre drives the scale: starting 100 px away and now
                                    // 150 px gives 1.5.
                                    zoomRatio = (float) Math.sqrt(Math.pow(centerY - touchY, 2.0) + moveDistanceX) / distanceDown;
                                    applyZoomRotate(motionEvent, false);
                                    invalidateOverlay();
                                } else if (shapeMode == 5 || shapeMode == 7) {
                                    float xDiff = touchX - lastMoveX;
                                    // Each event scales the shape path by 2% about its centre. The
                                    // left handle grows when moved left and the right handle grows
                                    // when moved right or not at all horizontally, so a purely
                                    // vertical move on the right handle still grows it.
                                    float scaleX = (shapeMode == 5 ? xDiff < 0 : !(xDiff < 0)) ? 1.02f : 0.98f;
                                    shapeMatrix.reset();
                                    shapeMatrix.setScale(scaleX, 1.0f, shapeBounds.centerX(), shapeBounds.centerY());
                                    shapeWorkPath.transform(shapeMatrix);
                                    shapeWorkPath.computeBounds(shapeBounds, true);
                                    // Stretching changes shapeBounds, so the shape is laid out
                                    // again around the saved frame centre through the mode 2
                                    // branch of handleTouch.
                                    handleTouch(motionEvent, cropCenterX - handleOffsetX, cropCenterY - handleOffsetY);
                                    lastMoveX = touchX;
                                    invalidateOverlay();
                                } else if (shapeMode == 6 || shapeMode == 8) {
                                    float yDiff = touchY - lastMoveY;
                                    float scaleY = (shapeMode == 6 ? yDiff < 0 : !(yDiff < 0)) ? 1.02f : 0.98f;
                                    shapeMatrix.reset();
                                    shapeMatrix.setScale(1.0f, scaleY, shapeBounds.centerX(), shapeBounds.centerY());
                                    shapeWorkPath.transform(shapeMatrix);
                                    shapeWorkPath.computeBounds(shapeBounds, true);
                                    handleTouch(motionEvent, cropCenterX - handleOffsetX, cropCenterY - handleOffsetY);
                                    lastMoveY = touchY;
                                    invalidateOverlay();
                                } else if (allowDraw && !gestureActive) {
                                    float moveX = Math.abs(touchX - downX);
                                    float moveY = Math.abs(touchY - downY);
                                    // The slop shrinks as zoom grows because each screen pixel
                                    // covers less of the image: full slop up to 3x, half slop
                                    // above 3x, and any movement at 7.5x or more.
                                    if (zoomScale >= 7.5f) {
                                        isTapCandidate = moveX > 0 || moveY > 0;
                                    } else if (zoomScale > 6) {
                                        isTapCandidate = moveX > (touchSlop / 2) || moveY > (touchSlop / 2);
                                    } else if (zoomScale > 3f) {
                                        isTapCandidate = moveX > (touchSlop / 2) || moveY > (touchSlop / 2);
                                    } else {
                                        isTapCandidate = moveX > touchSlop || moveY > touchSlop;
                                    }
                                    handleTouch(motionEvent, touchX, touchY);
                                    invalidateOverlay();
                                }
                            }
                        }
                        // Updated after every move, so the handle branches compare against the
                        // previous event.
                        lastMoveX = touchX;
                        lastMoveY = touchY;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // The tracker lives for one gesture and is obtained again on the next move
                        // or down.
                        if (velocityTracker != null) {
                            velocityTracker.clear();
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        allowDraw = true;
                        System.currentTimeMillis();
                        float upX = motionEvent.getX();
                        float upY = motionEvent.getY() + touchOffset;
                        float deltaUpX = Math.abs(upX - downX);
                        float deltaUpY = Math.abs(upY - downY);
                        // A lift within 2 px of the down point counts as a tap and records its
                        // time for the next double-tap test.
                        if (deltaUpX < 2 && deltaUpY < 2) {
                            lastTapTime = System.currentTimeMillis();
                            // A second tap while zoomed resets the zoom to 1 and the pivot to the
                            // view centre.
                            if (doubleTapZoom && zoomScale > 1) {
                                doubleTapZoom = false;
                                zoomScale = 1;
                                setScale(1);
                                float centerX = getWidth() / 2;
                                float centerY = getHeight() / 2;
                                setPivotX(centerX);
                                setPivotY(centerY);
                            }
                        }
                        hasMoved = false;
                        pointerUp = true;
                        alignedX = false;
                        alignedY = false;
                        // Clearing lastZoomRatio makes the next applyZoomRotate seed it, so the
                        // new gesture starts with no scale jump.
                        lastZoomRatio = 0;
                        startX = upX;
                        startY = upY;
                        // Saved so the next shape gesture lays out around where this one left the
                        // frame.
                        cropCenterX = cropRect.centerX();
                        cropCenterY = cropRect.centerY();
                        boolean shouldClear = deltaUpX < 7 && deltaUpY < 7;
                        // After a two-finger gesture the stroke is dropped instead of stored when
                        // the mode is 0, when the lift is within 7 px of the down point, when the
                        // finger never passed the slop, or when a pointer lift already cleared it.
                        // Otherwise handleTouch stores it, which does nothing for ACTION_CANCEL.
                        if (gestureActive && (operateMode == 0 || shouldClear || !isTapCandidate || clearedOnMultiTouch)) {
                            clearPaths();
                        } else {
                            handleTouch(motionEvent, upX, upY);
                        }
                        isTapCandidate = false;
                        clearedOnMultiTouch = false;
                        int mode = shapeMode;
                        if (mode == 3 || mode == 2) {
                            showHandles = true;
                        }
                        // A handle stretch is copied into savedShapePath because applyZoomRotate
                        // rebuilds shapeWorkPath from that copy; without it, the next rotation
                        // would undo the stretch.
                        if (isHandleHit) {
                            savedShapePath.reset();
                            savedShapePath.addPath(shapeWorkPath);
                        }
                        shapeMode = 0;
                        invalidateOverlay();
                        if (gestureActive) {
                            // Keep brush, pointer and dash sizes constant on screen at the new zoom
                            float baseSize = ClickUtils.dpToPx(context, paintSize);
                            // Sizes are divided by zoom so they keep their screen size. With
                            // dpToPx giving 30 px, zoom 2 and fitScale 0.5, the cursor radius is
                            // 7.5 and the brush 15/0.5 = 30 bitmap pixels.
                            float adjustedSize = baseSize / zoomScale;
                            pointRadius = adjustedSize * 0.5f;
                            brushWidth = adjustedSize / fitScale;
                            touchOffset = baseOffset / zoomScale;
                            float strokeWidth = shutSize / zoomScale;
                            float intervals = dashLength / zoomScale;
                            DashPathEffect dashEffect = new DashPathEffect(new float[]{intervals, intervals}, intervals / 2);

                            dashedPaint.setPathEffect(dashEffect);
                            dashedPaint.setStrokeWidth(strokeWidth);
                            maskPaint.setStrokeWidth(brushWidth);
                            eraserPaint.setStrokeWidth(brushWidth);
                            if (listener != null) {
                                listener.onScaleChanged(zoomScale);
                            }
                            magnifierSize = (int) ((magnifierBorder * 2) / zoomScale);
                            pointRadiusPx = (int) (basePointSize / zoomScale);
                            shadowRadius = baseShadowRadius / zoomScale;
                            pointPaint.setStrokeWidth(5f / zoomScale);
                            pointPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, shadowColor);
                        }
                        gestureActive = false;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // A second finger always marks a gesture. Unless a side handle is held, it
                        // selects the pinch and records the starting spacing, and it clears
                        // in-progress paths when the first finger had not yet passed the slop.
                        int handleMode = shapeMode;
                        boolean isHandlePressed = handleMode == 6 || handleMode == 8 || handleMode == 5 || handleMode == 7;
                        gestureActive = true;
                        if (motionEvent.getPointerCount() == 2) {
                            firstPointerX = motionEvent.getX(0);
                            firstPointerY = motionEvent.getY(0);
                            secondPointerX = motionEvent.getX(1);
                            secondPointerY = motionEvent.getY(1);
                            if (!isHandlePressed) {
                                shapeMode = 2;
                                pinchStartDistance = spacing(motionEvent);
                            }
                            if (!isTapCandidate) {
                                clearPaths();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        // The count still includes the lifting finger. If pointer 0 stayed within
                        // 50 px of where it was when the second finger landed and no stroke passed
                        // the slop, the paths are cleared and flagged so the final lift does not
                        // store them.
                        if (motionEvent.getPointerCount() == 2) {
                            float firstX = motionEvent.getX(0);
                            float firstY = motionEvent.getY(0);
                            double dx0 = firstX - firstPointerX;
                            double dy0 = firstY - firstPointerY;
                            boolean smallMove = Math.abs(dx0) < 50 && Math.abs(dy0) < 50;
                            if (!isTapCandidate && smallMove) {
                                clearPaths();
                                clearedOnMultiTouch = true;
                            }
                            firstPointerX = 0;
                            firstPointerY = 0;
                            secondPointerX = 0;
                            secondPointerY = 0;
                            if (operateMode == 0) {
                                eraserPath.reset();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                motionEvent.recycle();
            }
        }
        // After each lift or cancel the bitmap layer rebuilds resultBitmap, so stored steps
        // appear.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (bitmapView != null) {
                bitmapView.invalidate();
            }
        }
        return handled;
    }

    /**
     * Rotates and scales the pending shape. The finger angle about the frame centre comes from
     * ClickUtils.getAngle, and the rotation is rebuilt from savedShapePath at the new total angle
     * so repeated events never compound. shouldZoom only picks the scale gain: 5 for a two-finger
     * pinch, 10 for the rotate icon.
     */
    public final void applyZoomRotate(MotionEvent event, boolean shouldZoom) {
        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();
        float rotation = ClickUtils.getAngle(centerX, centerY, startX, startY, touchX, touchY) % 360.0f;
        float rotationDelta = rotation - lastRotation;
        float scaleDelta;
        // Only changes between 0 and 9 degrees are applied, so a jump such as the angle wrapping
        // from 359 to 0 is ignored while lastRotation still follows it.
        if (rotationDelta != 0.0f && Math.abs(rotationDelta) < 9.0f) {
            shapeRotation = (shapeRotation + rotationDelta) % 360.0f;
            float absRotation = Math.abs(shapeRotation);
            // Snaps to exactly 0 when within 1 degree of it and the raw angle is within 2, so the
            // side handles come back.
            if (absRotation < 1.0f && Math.abs(rotation) < 2.0f) {
                shapeRotation = 0.0f;
            }
            shapeWorkPath.reset();
            shapeWorkPath.addPath(savedShapePath);
            shapeMatrix.reset();
            shapeMatrix.setRotate(shapeRotation, shapeBounds.centerX(), shapeBounds.centerY());
            shapeWorkPath.transform(shapeMatrix);
        }
        lastRotation = rotation;
        // The first call of a touch seeds the previous ratio with the current one, making its
        // scale change 0.
        if (lastZoomRatio == 0) {
            lastZoomRatio = zoomRatio;
        }
        if (!shouldZoom) {
            // With zoomRatio going from 1.0 to 1.1 and fitScaleX 0.5, the rotate icon adds
            // 0.1/0.5*10 = 2 to both scales, while a pinch would add 1.
            scaleDelta = ((zoomRatio - lastZoomRatio) / fitScaleX) * 10.0f;
        } else {
            scaleDelta = ((zoomRatio - lastZoomRatio) / fitScaleX) * 5.0f;
        }
        shapeScaleX = shapeScaleX + scaleDelta;
        shapeScaleY = shapeScaleY + scaleDelta;
        // Both axes are held at 1 or more, so the shape never shrinks below its path units.
        float minScale = 1.0f;
        if (shapeScaleX < minScale) {
            shapeScaleX = 1;
        }
        if (shapeScaleY < minScale) {
            shapeScaleY = 1;
        }
        lastZoomRatio = zoomRatio;
        // Lays the shape out again around the saved frame centre so its frame and icons follow the
        // new size and angle.
        handleTouch(event, cropCenterX - handleOffsetX, cropCenterY - handleOffsetY);
    }

    /**
     * Subclass hook run by BitmapLayerView after resultBitmap and resultCanvas are rebuilt and
     * before the steps are replayed onto them.
     */
    public abstract void prepareDraw();

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        viewRect.set(viewPadding, viewPadding, w - viewPadding, h - viewPadding);
        if (originBitmap != null) {
            bitmapRect = new RectF(0.0F, 0.0F, originBitmap.getWidth(), originBitmap.getHeight());
            fitBitmap();
        }
    }

    /**
     * Subclass hook run at the start of every touch event that is not swallowed by preview.
     */
    public abstract void prepareTouch();

    /**
     * Stores the bitmap and fits it only when bitmapRect is not yet set; otherwise the fit is
     * recomputed only by onSizeChanged.
     */
    public void setBitmap(Bitmap bitmap) {
        originBitmap = bitmap;
        requestLayout();
        if (originBitmap != null && bitmapRect == null) {
            bitmapRect = new RectF(0.0F, 0.0F, originBitmap.getWidth(), originBitmap.getHeight());
            fitBitmap();
        }
    }

    public void setBitmapRadio(float radio) {
        bitmapRadio = radio;
    }

    /**
     * Restores saved history and settings: history steps are appended to shapeStack, applied steps
     * are appended to allShapes or, if there are none, allShapes is emptied. Bounds, offsets,
     * modes, state and historyIndex are copied, and the listener gets the restored redo count. A
     * null argument does nothing.
     */
    public void setCutoutParameter(CutoutParams params) {
        if (params != null) {
            hasCutoutParams = true;
            if (params.historyStrokes != null && params.historyStrokes.size() > 0) {
                shapeStack.addAll(params.historyStrokes);
            }
            if (params.appliedStrokes != null && params.appliedStrokes.size() > 0) {
                allShapes.addAll(params.appliedStrokes);
            } else {
                allShapes.clear();
            }
            boundsBottom = params.cropBottom;
            boundsTop = params.cropTop;
            boundsRight = params.cropRight;
            boundsLeft = params.cropLeft;
            float offset = params.offset;
            touchOffset = offset;
            baseOffset = offset;
            operateMode = params.operateMode;
            state = params.lastOperation;
            saveType = params.saveType;
            historyIndex = params.historyIndex;
            showPoint = false;
            if (listener != null) {
                listener.onStateChanged(state, historyIndex, getNextSize());
            }
            invalidate();
        }
    }

    public void setCutoutPreview(boolean enabled) {
        previewMode = enabled;
        invalidate();
    }

    public void setCutoutViewListener(DetailView.CutoutViewListener listener2) {
        listener = listener2;
    }

    public void setDrawMode(boolean enabled) {
    }

    /**
     * The given offset is the unzoomed value; the working offset is divided by the current zoom to
     * match the rescale done at gesture end.
     */
    public void setOffset(float offset) {
        baseOffset = offset;
        touchOffset = offset / zoomScale;
        invalidate();
    }

    /**
     * Leaving shape mode stores any pending shape first, so it is not lost when the mode changes.
     */
    public void setOperateMode(int mode) {
        int previous = operateMode;
        if (previous == 2 && mode != 2) {
            commitShape();
        }
        operateMode = mode;
    }

    /**
     * Sets the brush from a dp size. If dpToPx gives 30 px at zoom 1, with a 2000 px wide bitmap
     * on a 1080 px wide view the brush becomes (int)(2000/1080*30) = 55 bitmap pixels. Before a
     * bitmap or size exists it stays in view pixels.
     */
    public void setPaintSize(int size) {
        float scale = size;
        defaultPaintSize = scale;
        paintSize = scale;

        float size2 = ClickUtils.dpToPx(context, scale) / zoomScale;
        brushWidth = size2;
        pointRadius = (int) (size2 * 0.5f);
        if (originBitmap != null && viewWidth != 0) {
            brushWidth = (int) ((originBitmap.getWidth() * 1.0f / (float) viewWidth) * brushWidth);
        }
        maskPaint.setStrokeWidth(brushWidth);
        eraserPaint.setStrokeWidth(brushWidth);
        strokePaint.setStrokeWidth(brushWidth);
    }

    public void setPreviewBitmap(Bitmap previewBitmap2) {
        previewBitmap = previewBitmap2;
        invalidate();
    }

    public void setSave(boolean save) {
    }

    public void setSaveName(String saveName2) {
        saveName = saveName2;
    }

    public void setSaveType(int type) {
        saveType = type;
    }

    /**
     * Scales the whole view, both layers included, uniformly.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setShapeMode(int mode) {
        shapeMode = mode;
    }

    /**
     * Starts placing a new shape: the path becomes the reference and working copies, rotation and
     * ratios reset, and it is centred in the bitmap and laid out at the view centre. The scale is
     * 9 over the fit scale, so at fitScaleX 0.5 a path 10 units wide becomes 180 bitmap pixels,
     * shown 90 px wide. Ignored before a bitmap is set.
     */
    public void setShapePath(Path path) {
        if (originBitmap != null) {
            showHandles = true;
            zoomRatio = 0;
            shapeRotation = 0;
            lastRotation = 0;
            shapeMode = 0;
            savedShapePath.reset();
            savedShapePath.addPath(path);
            savedShapePath.computeBounds(shapeBounds, true);
            shapeWorkPath.reset();
            shapeWorkPath.addPath(savedShapePath);
            fitScaleX = viewRect.width() * 1.0f / originBitmap.getWidth();
            fitScaleY = viewRect.height() * 1.0f / originBitmap.getHeight();
            float scale = 9;
            shapeScaleX = scale / fitScaleX;
            shapeScaleY = scale / fitScaleY;
            shapeOffsetX = originBitmap.getWidth() / 2 - ((shapeBounds.width() + shapeBounds.left) * shapeScaleX / 2);
            shapeOffsetY = originBitmap.getHeight() / 2 - ((shapeBounds.height() + shapeBounds.top) * shapeScaleY / 2);
            int centerX = viewWidth / 2;
            int centerY = viewHeight / 2;
            startX = centerX;
            startY = centerY;
            cropCenterX = startX;
            cropCenterY = startY;
            layoutShape(centerX, centerY);
            invalidate();
        }
    }

    public void setShowPoint(boolean show) {
        showPoint = show;
    }

    public void setState(int state2) {
        state = state2;
    }

    public void setUp(boolean isUp) {
        pointerUp = isUp;
    }

    /**
     * Bottom layer: draws the preview, or the source bitmap, and rebuilds resultBitmap by
     * replaying every step on a new copy.
     */
    public final class BitmapLayerView extends View {
        public BitmapLayerView(Context context) {
            super(context);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (originBitmap != null && bitmapRect != null) {
                canvas.setDrawFilter(drawFilter);
                // Preview draws the tiled background inside the padded area, then the preview
                // bitmap through the fit transform; nothing is drawn if the preview bitmap is
                // missing or recycled.
                if (previewMode) {
                    if (previewBitmap != null && !previewBitmap.isRecycled()) {
                        if (backgroundDrawable != null) {
                            backgroundDrawable.setBounds(viewPadding, viewPadding, viewWidth - viewPadding, viewHeight - viewPadding);
                            backgroundDrawable.draw(canvas);
                        }
                        canvas.drawBitmap(previewBitmap, fitMatrix, previewPaint);
                    }
                } else {
                    canvas.drawBitmap(originBitmap, fitMatrix, null);
                    Bitmap bitmap = originBitmap;
                    // A new copy is made on every draw, so steps from allShapes are the only
                    // marks, and live paths drawn by the overlay last only until the next rebuild.
                    resultBitmap = bitmap.copy(bitmap.getConfig(), true);
                    if (resultBitmap != null) {
                        resultCanvas = new Canvas(resultBitmap);
                        if (resultCanvas != null) {
                            resultCanvas.setDrawFilter(drawFilter);
                            prepareDraw();
                            for (CutoutStep shapeStep : allShapes) {
                                int step = shapeStep.mode;
                                if (shapeStep.path != null) {
                                    // Mode 3 steps cut through maskPaint, mode 1 strokes in red,
                                    // mode 2 shapes fill red after their shift and scale, and mode
                                    // 0 outlines fill with dashedPaint.
                                    if (step == 3) {
                                        maskPaint.setStrokeWidth(shapeStep.strokeWidth);
                                        resultCanvas.drawPath(shapeStep.path, maskPaint);
                                    } else if (step == 1) {
                                        eraserPaint.setStrokeWidth(shapeStep.strokeWidth);
                                        resultCanvas.drawPath(shapeStep.path, eraserPaint);
                                    } else if (step == 2) {
                                        shapePaint.setColor(Color.RED);
                                        shapePaint.setAlpha(255);
                                        resultCanvas.save();
                                        resultCanvas.translate(shapeStep.translateX, shapeStep.translateY);
                                        resultCanvas.scale(shapeStep.scaleX, shapeStep.scaleY);
                                        resultCanvas.drawPath(shapeStep.path, shapePaint);
                                        resultCanvas.restore();
                                    } else if (step == 0) {
                                        dashedPaint.setStyle(Paint.Style.FILL);
                                        resultCanvas.drawPath(shapeStep.path, dashedPaint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Top layer: shows live strokes, the pending shape with its frame, icons and guides,
     * resultBitmap at low alpha over the source, the working point, and a magnifier around it.
     * Below API level 29 it renders in a software layer.
     */
    public final class OverlayView extends View {
        public OverlayView(Context context) {
            super(context);
            if (Build.VERSION.SDK_INT < 29) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            System.currentTimeMillis();
            // Nothing draws in preview mode or until BitmapLayerView has produced resultBitmap.
            if (previewMode || originBitmap == null || resultBitmap == null) {
                return;
            }
            resultCanvas = new Canvas(resultBitmap);
            if (resultCanvas != null) {
                // While the finger is down, the live stroke goes into resultBitmap for modes 3 and
                // 1, so the following translucent draw shows it. Mode 0 instead dashes fullPath
                // straight onto the screen in view coordinates.
                if (!pointerUp) {
                    if (operateMode == 3) {
                        maskPaint.setStrokeWidth(brushWidth);
                        resultCanvas.drawPath(strokePath, maskPaint);
                    } else if (operateMode == 1) {
                        eraserPaint.setStrokeWidth(brushWidth);
                        resultCanvas.drawPath(lassoPath, eraserPaint);
                    } else if (operateMode == 0) {
                        dashedPaint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(fullPath, dashedPaint);
                    }
                }
                canvas.save();
                // The shape is drawn in bitmap space: fit transform, then the shape's shift and
                // scale, matching how commitShape's step is replayed.
                if (operateMode == 2 && !shapeWorkPath.isEmpty()) {
                    shapePaint.setAlpha(200);
                    canvas.concat(fitMatrix);
                    canvas.translate(shapeOffsetX, shapeOffsetY);
                    canvas.scale(shapeScaleX, shapeScaleY);
                    shapePath.reset();
                    shapePath.addPath(shapeWorkPath);
                    canvas.drawPath(shapePath, shapePaint);
                }
                canvas.restore();
                if (resultBitmap != null) {
                    // The layer alpha of 80 of 255 shows the marked copy at about a third strength
                    // over the source below.
                    int layerId = canvas.saveLayerAlpha(0.0f, 0.0f, viewWidth, viewHeight, 80);
                    canvas.drawBitmap(resultBitmap, fitMatrix, null);
                    canvas.restoreToCount(layerId);
                }
                // Frame edges run top-left, top-right, bottom-right, bottom-left using the rotated
                // corners, followed by the three icons.
                if (operateMode == 2 && shapeMode != 1 && !shapeWorkPath.isEmpty() && showHandles) {
                    outlinePaint.setStyle(Paint.Style.STROKE);
                    outlinePaint.setColor(themeColor);
                    float[] corners = cropPoints;
                    canvas.drawLine(corners[0], corners[1], corners[2], corners[3], outlinePaint);
                    canvas.drawLine(corners[2], corners[3], corners[6], corners[7], outlinePaint);
                    canvas.drawLine(corners[6], corners[7], corners[4], corners[5], outlinePaint);
                    canvas.drawLine(corners[4], corners[5], corners[0], corners[1], outlinePaint);
                    Drawable drawable = deleteIcon;
                    if (drawable != null) {
                        drawable.setBounds(deleteRect);
                        deleteIcon.draw(canvas);
                    }
                    Drawable rotateIconDrawable = rotateIcon;
                    if (rotateIconDrawable != null) {
                        rotateIconDrawable.setBounds(rotateRect);
                        rotateIcon.draw(canvas);
                    }
                    Drawable okIconDrawable = okIcon;
                    if (okIconDrawable != null) {
                        okIconDrawable.setBounds(okRect);
                        okIcon.draw(canvas);
                    }
                    // Handle dots appear only below 1 degree of rotation, although hit testing
                    // accepts them up to 3.
                    if (Math.abs(shapeRotation) < 1.0f) {
                        outlinePaint.setStyle(Paint.Style.FILL);
                        outlinePaint.setColor(Color.WHITE);
                        canvas.drawCircle(controlPoints.leftRect.centerX(), controlPoints.leftRect.centerY(), controlPoints.handleRadius, outlinePaint);
                        canvas.drawCircle(controlPoints.topRect.centerX(), controlPoints.topRect.centerY(), controlPoints.handleRadius, outlinePaint);
                        canvas.drawCircle(controlPoints.rightRect.centerX(), controlPoints.rightRect.centerY(), controlPoints.handleRadius, outlinePaint);
                        canvas.drawCircle(controlPoints.bottomRect.centerX(), controlPoints.bottomRect.centerY(), controlPoints.handleRadius, outlinePaint);
                        // While a handle or the rotate icon is dragged, a cross joins the
                        // midpoints of the half-size frame.
                        if (!pointerUp && handleDragging) {
                            handlePaint.setColor(Color.WHITE);
                            canvas.drawLine(controlPoints.leftCenter.x, controlPoints.leftCenter.y, controlPoints.rightCenter.x, controlPoints.rightCenter.y, handlePaint);
                            canvas.drawLine(controlPoints.topCenter.x, controlPoints.topCenter.y, controlPoints.bottomCenter.x, controlPoints.bottomCenter.y, handlePaint);
                        }
                    }
                    // While the body moves, the view's centre lines are drawn, each in the theme
                    // colour when the shape is aligned on it.
                    if (hasMoved && !handleDragging) {
                        if (alignedX) {
                            handlePaint.setColor(themeColor);
                        } else {
                            handlePaint.setColor(Color.WHITE);
                        }
                        canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, viewHeight, handlePaint);
                        if (alignedY) {
                            handlePaint.setColor(themeColor);
                        } else {
                            handlePaint.setColor(Color.WHITE);
                        }
                        canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, handlePaint);
                    }
                }
                // Marks the working point with a filled dot of pointRadiusPx when an offset is in
                // use, and a ring of the brush radius one further offset away.
                if (showPoint) {
                    if (touchOffset != 0) {
                        pointPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(touchX, touchY, pointRadiusPx, pointPaint);
                    }
                    pointPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(touchX, touchY + touchOffset, pointRadius, pointPaint);
                }
                // No cursor or magnifier after lift, in shape mode, or during a multi-touch
                // gesture.
                if (pointerUp || operateMode == 2 || gestureActive) {
                    return;
                }
                canvas.drawCircle(touchX, touchY, pointRadius, pointPaint);
                // Magnifier is only shown while the view is not zoomed
                if (zoomScale < 1.05f && viewRect != null) {
                    float width = viewRect.width();
                    float height = viewRect.height();
                    // The cache holds the source scaled by fitScale, built once at viewRect size;
                    // cacheMatrix is scaled only at that moment.
                    if (cacheBitmap == null && originBitmap != null) {
                        cacheMatrix.postScale(fitScale, fitScale);
                        cacheBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_4444);
                        Canvas cacheCanvas = new Canvas(cacheBitmap);
                        cacheCanvas.drawBitmap(originBitmap, cacheMatrix, null);
                    }
                    if (cacheBitmap != null && originBitmap != null) {
                        // Each frame works on a copy of the cache, overlaying resultBitmap
                        // faintly, the live dashed outline for mode 0, and the cursor, all in
                        // cache coordinates, which are view coordinates minus the fit offset.
                        Bitmap cacheBitmap2 = cacheBitmap.copy(cacheBitmap.getConfig(), true);
                        if (cacheBitmap2 != null) {
                            int bitmapWidth = cacheBitmap2.getWidth();
                            int bitmapHeight = cacheBitmap2.getHeight();
                            Canvas cacheCanvas2 = new Canvas(cacheBitmap2);
                            cacheCanvas2.drawBitmap(resultBitmap, cacheMatrix, bitmapPaint);
                            if (operateMode == 0) {
                                dashedPaint.setStyle(Paint.Style.STROKE);
                                cacheCanvas2.drawPath(scaledPath, dashedPaint);
                            }
                            cacheCanvas2.drawCircle(touchX - fitOffsetX, touchY - fitOffsetY, pointRadius, pointPaint);
                            // Since the magnifier only runs below zoom 1.05, these corrections
                            // stay near 0, and at zoom 1 they are exactly 0.
                            float zoomDelta = zoomScale - 1.0f;
                            float deltaShader = (float) -magnifierSize * zoomDelta / 2.0f;
                            int dx = (int) (zoomDelta * originBitmap.getWidth() / 2.0f);
                            int dy = (int) ((zoomScale - 1.0f) * originBitmap.getHeight() / 2.0f);
                            float localX = touchX;
                            float localY = touchY;
                            shader = new BitmapShader(cacheBitmap2, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            shaderDrawable.getPaint().setShader(shader);
                            float border = magnifierBorder;
                            // Normal case: the shader shift puts the touched point at the
                            // magnifier centre. With border 150, touch (400,500) and offset
                            // (20,170), the shift is (-230,-180), so cache point (380,330) lands
                            // at (150,150). Near the edges the shift is clamped so the magnifier
                            // shows the edge region instead.
                            if (localX > border && localX < bitmapWidth - border && localY > border && localY < bitmapHeight - border) {
                                shaderMatrix.setTranslate(border - localX + deltaShader + fitOffsetX, border - localY + deltaShader + fitOffsetY);
                            } else if (localX < border && localY < border) {
                                shaderMatrix.setTranslate(deltaShader + fitOffsetX, fitOffsetY + 0.0f);
                            } else if (localX < border && localY > bitmapHeight - border) {
                                shaderMatrix.setTranslate(deltaShader + fitOffsetX, magnifierSize - bitmapHeight + fitOffsetY);
                            } else {
                                float rightLimit = bitmapWidth - border;
                                if (localX > rightLimit && localY < border) {
                                    shaderMatrix.setTranslate(magnifierSize - bitmapWidth - deltaShader + fitOffsetX, deltaShader + fitOffsetY);
                                } else if (localX > rightLimit && localY > bitmapHeight - border) {
                                    shaderMatrix.setTranslate(magnifierSize - bitmapWidth + fitOffsetX, magnifierSize - bitmapHeight + deltaShader + fitOffsetY);
                                } else if (localX < border) {
                                    shaderMatrix.setTranslate(deltaShader, border - 1.0f * localY + deltaShader + fitOffsetY);
                                } else if (localY < border) {
                                    shaderMatrix.setTranslate(border - 1.0f * localX + fitOffsetX + deltaShader, 0.0f);
                                } else if (localY > bitmapHeight - border) {
                                    shaderMatrix.setTranslate(border - 1.0f * localX + fitOffsetX, magnifierSize - bitmapHeight);
                                } else if (localX > rightLimit) {
                                    shaderMatrix.setTranslate(magnifierSize - bitmapWidth + deltaShader, border - 1.0f * localY + deltaShader + fitOffsetY);
                                }
                            }
                            int magnifier = magnifierSize;
                            float magnifierLimit = magnifier;
                            // Move the magnifier to the other corner when the finger gets under it
                            if (localX < magnifierLimit && localY < magnifierLimit) {
                                shaderFlipped = true;
                            } else if (localX > bitmapWidth - magnifier && localY < magnifierLimit) {
                                shaderFlipped = false;
                            }
                            // Once the finger enters the top-left square the magnifier moves to
                            // the top-right corner, and it returns only when the finger enters the
                            // top-right square.
                            if (shaderFlipped) {
                                shaderDrawable.setBounds(viewWidth - magnifier, 0, viewWidth, magnifier);
                            } else {
                                shaderDrawable.setBounds(dx, dy, magnifier + dx, magnifier + dy);
                            }

                            shaderDrawable.getPaint().getShader().setLocalMatrix(shaderMatrix);

                            shaderDrawable.draw(canvas);

                            // The frame width is divided by zoom so it stays about 5 px on screen.
                            strokePaint.setColor(Color.WHITE);
                            strokePaint.setStyle(Paint.Style.STROKE);

                            strokePaint.setStrokeWidth(5f / zoomScale);
                            if (shaderFlipped) {
                                int left = viewWidth;
                                canvas.drawRect(left - magnifierSize, 0, left, magnifierSize, strokePaint);
                            } else {
                                canvas.drawRect(dx, dy, dx + magnifierSize, magnifierSize + dy, strokePaint);
                            }
                        }
                    }
                }
            }
        }
    }
}
