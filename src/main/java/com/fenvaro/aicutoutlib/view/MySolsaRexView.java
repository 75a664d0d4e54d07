/*
 * Interactive cutout editor that shows a source image, an optional AI result, or a lasso-derived
 * result fitted into the view. One finger erases (mode 1), restores (mode 3) or draws a lasso
 * (mode 0); two fingers pinch-zoom the whole view and, once zoomed, pan it. Touches flow from
 * dispatchTouchEvent into handleStroke, which grows live paths and, on lift, records a CutoutStep
 * in both appliedStrokes and historyStrokes; undo and redo rebuild appliedStrokes as a prefix of
 * historyStrokes. Lasso steps, undo and redo set isProcessing, which makes dispatchTouchEvent
 * refuse input, and start LassoTask, whose completion clears it. The child DrawView draws through
 * drawContent, drawPoints and drawMagnifier, and SaveTask renders the composed result for the
 * listener.
 */
package com.fenvaro.aicutoutlib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import belbenor.cutout.backgroundchanger.R;

import app.cutout.CutoutParams;
import model.CutoutStep;
import utils.BitmapBounds;
import app.util.ClickUtils;

import com.fenvaro.cutout.view.DetailView;

import java.util.ArrayList;

/**
 * Keeps all editor state in public fields so the static drawing helpers and the inner tasks can
 * read it; coordinates live in two spaces, view pixels (strokePath, brushPath, crop box) and
 * source-bitmap pixels (lassoPath, mappedPath), related by imageMatrix.
 */
public class MySolsaRexView extends DetailView {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Scratch matrix rebuilt on every handleStroke call to turn a view point into source-bitmap
     * coordinates.
     */
    public Matrix mapMatrix = new Matrix();
    /**
     * Current stroke in source-bitmap coordinates; stored as the step's bitmapPath on lift and
     * used by SaveTask and renderShutMask for bitmap-space drawing.
     */
    public Path lassoPath;
    /**
     * Current stroke in view coordinates; stored as the step's path and replayed on screen by
     * drawContent and drawStrokeLayer.
     */
    public Path strokePath;

    /**
     * Bounding box, in view pixels, of touches in modes 0 and 1; when reset, left/top hold the
     * view size and right/bottom hold 0 so the first Math.min and Math.max both take the touch
     * point.
     */
    public float cropLeft = 0;
    public float cropRight = 0;
    public float cropBottom = 0;
    public float cropTop = 0;

    /**
     * Live on-screen path for mode 1, drawn with the clearing eraserPaint while the finger is down
     * and reset on lift.
     */
    public Path brushPath;
    /**
     * Live on-screen path for mode 3, drawn with blurPaint inside the stroke layer while the
     * finger is down.
     */
    public Path eraserPath;
    /**
     * Live dashed lasso outline for mode 0; closed on lift, then reset.
     */
    public Path cutPath;
    /**
     * Bitmap-space copy of the live stroke, reset on lift and by clearPaths.
     */
    public Path mappedPath;
    /**
     * View-sized copy of the source at backgroundAlpha, built by updatePreview and drawn through
     * SRC_IN so it appears only where restore strokes left coverage in the stroke layer.
     */
    public Bitmap previewBitmap;
    /**
     * Result supplied through setAiBitmap; while useAi is on it replaces sourceBitmap as the base
     * for drawing, lasso masks and saving.
     */
    public Bitmap aiBitmap;
    /**
     * Result of the last LassoTask; when present it is preferred over aiBitmap and sourceBitmap as
     * the displayed base image.
     */
    public Bitmap lassoBitmap;
    /**
     * Set by SaveTask when needSave is false: a mutable copy of the source passed to
     * nativeApplyAiMask.
     */
    public Bitmap maskedBitmap;
    /**
     * Bitmap produced by SaveTask and handed to the listener in its onPostExecute.
     */
    public Bitmap resultBitmap;
    /**
     * Selects SaveTask's output when steps exist: 0 cuts out the image area, 1 cuts it out and
     * saves, 3 crops to content and saves, 4 crops without saving.
     */
    public int saveType = 3;
    /**
     * Chooses SaveTask's branch and, while true, hides the translucent original overlay in
     * drawContent.
     */
    public boolean needSave = false;
    public String saveName;
    public String savedLassoPath;
    public String savedPath;

    /**
     * Until set true, or while no source bitmap is set, dispatchTouchEvent passes events to the
     * superclass instead of drawing.
     */
    public boolean drawMode = false;
    /**
     * Keeps the 'no selected area' toast from showing again until a lift more than 500 ms after it
     * appeared.
     */
    public boolean toastShown = false;

    public BitmapShader maskShader;
    public ShapeDrawable maskDrawable;
    /**
     * Local matrix for maskShader that slides the copied frame so the touch point sits inside the
     * magnifier box.
     */
    public final Matrix shaderMatrix = new Matrix();
    /**
     * Sticky side of the magnifier: true puts the box top-right, false top-left; drawMagnifier
     * changes it only when the touch enters the corner square the box currently covers.
     */
    public boolean magnifierFlipped = false;

    /**
     * Maps source-bitmap pixels to view pixels: uniform scale imageScale, then translation
     * (imageOffsetX, imageOffsetY), set by fitImageToView.
     */
    public Matrix imageMatrix = new Matrix();
    public int viewWidth = 0;
    public int viewHeight;
    /**
     * Vertical shift added to every touch y so the drawing point sits away from the finger; it is
     * rawOffset divided by zoomScale so its on-screen length stays the same while the view is
     * scaled.
     */
    public float offset = 0;
    /**
     * Offset before division by zoomScale; this is the value createCutoutParams saves.
     */
    public float rawOffset = 0;
    public int themeColor = Color.BLUE;
    public Paint pointPaint;
    public Paint crosshairPaint;
    public float shadowRadiusBase = 2;
    public int pointInnerColor = Color.WHITE;

    public boolean showPoint = false;

    // 0: 套索选区, 1: 擦除, 3: 恢复
    public int operateMode = 1;
    public Context context;
    /**
     * Brush width in source-bitmap pixels (paintSize / imageScale); copied into each step's
     * scaledStrokeWidth and used by SaveTask to stroke bitmap-space paths.
     */
    public float scaledPaintSize;
    /**
     * Brush width in view pixels at the current zoom: basePaintSize converted from dp and divided
     * by zoomScale.
     */
    public float paintSize = 10;
    /**
     * Brush size in dp as given to setPaintSize; every zoom-adjusted width is recomputed from it.
     */
    public float basePaintSize = 28;
    public float requestedPaintSize = 28;
    public Paint bitmapPaint;
    public float pointRadius = 25;
    public PaintFlagsDrawFilter drawFilter;
    public float touchX;
    public float touchY;

    public Paint eraserPaint, blurPaint;
    public float blurRadius = 9;

    /**
     * Steps currently in effect, oldest first; drawing, masking and saving replay this list in
     * order, so a later step overrides an earlier one on the same pixels.
     */
    public ArrayList<CutoutStep> appliedStrokes = new ArrayList<>();
    public Paint innerPaint;
    /**
     * True when a touch starts within 500 ms of the previous tap lift; such a second tap resets
     * the zoom.
     */
    public boolean quickTap = false;
    /**
     * Finger positions when the second finger went down; two-finger moves pan by the displacement
     * from these.
     */
    public float firstPointerDownX = 0.0f;
    public float secondPointerDownX = 0.0f;
    public float firstPointerDownY = 0.0f;
    public float secondPointerDownY = 0.0f;
    /**
     * False from ACTION_DOWN until ACTION_UP or CANCEL; live paths, the touch ring and the
     * magnifier are drawn only while it is false.
     */
    public boolean isTouchUp = true;
    public float downX;
    public float downY;
    public Paint blurStrokePaint;
    public Paint whitePaint;
    /**
     * Every recorded step; undo and redo rebuild appliedStrokes as its first historyIndex entries.
     */
    public ArrayList<CutoutStep> historyStrokes = new ArrayList<>();
    /**
     * Number of history steps applied, kept between 0 and historyStrokes.size().
     */
    public int historyIndex = 0;
    /**
     * True when nothing has been drawn yet or everything was undone; with AI off in mode 3,
     * dispatchTouchEvent then refuses strokes and shows a toast.
     */
    public boolean isAtStart = true;
    /**
     * Operation code reported to the listener and saved in CutoutParams; handleStroke sets it to 2
     * after each recorded step.
     */
    public int lastOperation = 3;
    public Paint clearPaint;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Width-only fit ratio recorded by fitImageToView; imageScale holds the ratio actually
     * applied.
     */
    public float bitmapScale = 1;
    public Paint previewPaint;
    public boolean useAi = true;
    /**
     * Finger distance at the previous two-finger event, so each move adds only its own change to
     * zoomScale.
     */
    public double initialPinchDistance = 0;

    /**
     * Source-to-view ratio chosen by fitImageToView; also sets the size of scaleResultBitmap's
     * output.
     */
    public float imageScale = 1;
    public int padding = 20;
    /**
     * Top-left corner of the fitted image inside the view, in view pixels.
     */
    public float imageOffsetX = 0;
    public float imageOffsetY = 0;
    public Paint dashPaint;
    public int shutWidth;
    public float dashLength = 25;
    public Paint accentPaint;
    public int accentColor = Color.BLUE;
    public int pointSize = 30;
    public int basePointSize = 30;
    public boolean isDragging = false;
    /**
     * Set once a one-finger drag adds points; on lift only a stroke with this flag can be
     * recorded.
     */
    public boolean isStroking = false;
    /**
     * Whole-view scale applied with setScaleX and setScaleY, held between 1 and 8.
     */
    public float zoomScale = 1.0f;
    /**
     * True from a second finger going down until the lift; while set, moves zoom instead of
     * drawing and the touch ring is hidden.
     */
    public boolean isZooming = false;
    public DetailView.OnCutoutListener cutoutListener;
    public float shadowRadius = 2;
    /**
     * While true, dispatchTouchEvent refuses all input and undo and redo change nothing;
     * LassoTask.onPostExecute clears it.
     */
    public boolean isProcessing = false;
    /**
     * Area the image is fitted into: the view inset by padding on each side.
     */
    public RectF drawRect = new RectF();
    /**
     * Lets onSizeChanged fit the image only the first time a bitmap and a size are both known;
     * setBitmap clears it when it does the fit itself.
     */
    public boolean needsInit = true;
    /**
     * Blur width for new strokes before zoom division; blurRadius is gradientWidth / zoomScale.
     */
    public float gradientWidth = 9;
    public BitmapDrawable backgroundDrawable;
    public Paint pointerPaint;
    /**
     * Half the magnifier's side in pixels; the box is magnifierSize, twice this, on each side.
     */
    public int magnifierHalfSize = 150;
    public int magnifierSize = magnifierHalfSize * 2;
    /**
     * Blank frame sized to drawRect, created on the first magnifier draw; each frame draws into a
     * copy of it.
     */
    public Bitmap overlayBitmap;
    public Matrix overlayMatrix = new Matrix();
    /**
     * Maps previewBitmap onto the canvas; updatePreview leaves it at scale 1 because the preview
     * is already in view coordinates.
     */
    public Matrix previewMatrix = new Matrix();
    public long lastTapTime = 0;
    public int shapePosition = 0;
    public int shapeTitlePosition = 0;
    public boolean showOriginal = false;
    /**
     * Becomes true once a drag passes the zoom-dependent slop; a lift records the stroke only when
     * it is set.
     */
    public boolean isMovedFar = false;
    public long lastUpTime = 0;
    /**
     * Set by renderShutMask when it finds a lasso step; LassoTask reads and clears it to decide
     * whether lasso work is needed.
     */
    public boolean lassoPending = false;
    /**
     * Half the platform touch slop; dispatchTouchEvent halves it again at zooms above 3.
     */
    public int touchSlop = 0;
    public Canvas maskCanvas;
    /**
     * Status of the last native call; LassoTask skips its work while it is nonzero,
     * LassoTask.onPostExecute clears the value 1 and SaveTask.onPostExecute clears any value.
     */
    public int nativeStatus = 0;
    /**
     * Alpha (0 to 255) of the source copy in previewBitmap, which sets how strongly restore
     * strokes show the original.
     */
    public int backgroundAlpha = 255;
    /**
     * Child that fills this view and does the drawing; invalidate is redirected to it.
     */
    public DrawView childView;

    /**
     * Builds every paint once, so drawing only adjusts widths and blur per step; dp values are
     * turned into pixels through ClickUtils.dpToPx.
     */
    public MySolsaRexView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, 0);
        // Layer type 1 is software and 2 is hardware: API 24 renders in a software layer, every
        // other level in a hardware layer.
        if (Build.VERSION.SDK_INT < 29) {
            if (Build.VERSION.SDK_INT == 24) {
                setLayerType(1, null);
            } else {
                setLayerType(2, null);
            }
        } else {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        childView = new DrawView(paramContext);
        // -1 is MATCH_PARENT, so the drawing child covers the whole view.
        addView(childView, new ViewGroup.LayoutParams(-1, -1));
        // Blur starts at 1 below API 28 and 9 from API 28 on; setGradientWidth and updateZoomSizes
        // later replace it with gradientWidth / zoomScale.
        if (Build.VERSION.SDK_INT < 28) {
            blurRadius = 1;
        } else {
            blurRadius = 9;
        }
        this.context = paramContext;
        padding = ClickUtils.dpToPx(context, 10);
        Resources localResources = paramContext.getResources();
        // The negative offset lifts the drawing point 50 dp above the finger so it stays visible.
        this.offset = ClickUtils.dpToPx(context, -50);
        this.rawOffset = this.offset;
        this.themeColor = localResources.getColor(R.color.cutout_theme_color);
        // Adds antialiasing and bitmap filtering to each canvas it is set on.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.basePointSize = pointSize = localResources.getDimensionPixelSize(R.dimen.cutout_point_size);
        this.pointInnerColor = getResources().getColor(R.color.cutout2_point_circle_inner_color);
        this.paintSize = ClickUtils.dpToPx(context, requestedPaintSize);
        this.pointRadius = this.paintSize / 2;
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        this.bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        this.bitmapPaint.setStrokeWidth(paintSize);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setColor(Color.BLUE);
        this.innerPaint = new Paint();
        this.innerPaint.setStrokeJoin(Paint.Join.ROUND);
        this.innerPaint.setStrokeCap(Paint.Cap.ROUND);
        this.innerPaint.setAlpha(254);
        this.crosshairPaint = new Paint();
        this.crosshairPaint.setStrokeJoin(Paint.Join.ROUND);
        this.crosshairPaint.setStrokeCap(Paint.Cap.ROUND);
        this.crosshairPaint.setStrokeWidth(2);
        this.crosshairPaint.setStyle(Paint.Style.STROKE);

        this.crosshairPaint.setAlpha(125);//设置画笔半透明
        this.crosshairPaint.setColor(Color.WHITE);
        shutWidth = localResources.getDimensionPixelSize(R.dimen.cutout_shut_size);
        dashPaint = new Paint();
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(shutWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.RED); // 设置红色
        // Dashes and gaps both dashLength long, starting half a dash in; updateZoomSizes rebuilds
        // it divided by zoomScale.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashLength}, dashLength / 2); // 虚线间隔长度
        dashPaint.setPathEffect(dashPathEffect); // 设置 DashPathEffect
        this.blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.blurPaint.setStrokeCap(Paint.Cap.ROUND);
        this.blurPaint.setStrokeJoin(Paint.Join.ROUND);
        this.blurPaint.setStyle(Paint.Style.STROKE);
        this.blurPaint.setStrokeWidth(paintSize);
        blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        this.eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeWidth(paintSize);
        // CLEAR with a blur mask wipes destination pixels with soft edges; drawContent,
        // drawStrokeLayer and SaveTask use it for erase steps.
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        this.blurStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.blurStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.blurStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.blurStrokePaint.setStyle(Paint.Style.STROKE);
        this.blurStrokePaint.setStrokeWidth(paintSize);
        this.blurStrokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        this.whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.whitePaint.setColor(Color.WHITE);
        this.whitePaint.setStrokeCap(Paint.Cap.ROUND);
        this.whitePaint.setStrokeJoin(Paint.Join.ROUND);
        this.whitePaint.setStyle(Paint.Style.STROKE);
        this.whitePaint.setStrokeWidth(paintSize);
        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Same soft clearing as eraserPaint, used for the off-screen bitmaps built by
        // getDrawBitmap, getEraserBitmap and renderShutMask.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint.setStyle(Paint.Style.STROKE);
        this.clearPaint.setStrokeJoin(Paint.Join.ROUND);
        this.clearPaint.setStrokeCap(Paint.Cap.ROUND);
        this.clearPaint.setStrokeWidth(paintSize);
        clearPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        this.pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointPaint.setColor(context.getResources().getColor(R.color.cutout_point_color));
        this.pointPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pointPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pointPaint.setStyle(Paint.Style.STROKE);
        this.pointPaint.setStrokeWidth(5);
        pointPaint.setAlpha(200);
        float shadowRadius = this.shadowRadius; // 阴影的模糊半径
        // updateZoomSizes later divides this shadow's radius and offsets by zoomScale.
        pointPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, pointInnerColor);
        this.accentColor = context.getResources().getColor(R.color.cutout_theme_color);
        int dimension1 = ClickUtils.dpToPx(context, 2);
        this.accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.accentPaint.setAntiAlias(true);
        this.accentPaint.setStrokeJoin(Paint.Join.ROUND);
        this.accentPaint.setStrokeCap(Paint.Cap.ROUND);
        this.accentPaint.setStrokeWidth(dimension1);
        this.accentPaint.setStyle(Paint.Style.STROKE);
        this.accentPaint.setColor(this.accentColor);
        int id = R.drawable.img_cutout_bg_white;
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), id);
        backgroundDrawable = new BitmapDrawable(context.getResources(), bgBitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); // 平铺模式
        backgroundDrawable.setDither(true);
        magnifierHalfSize = ClickUtils.dpToPx(context, 50);
        magnifierSize = magnifierHalfSize * 2;
        maskDrawable = new ShapeDrawable(new RectShape());
        // The magnifier box starts in the top-left corner, magnifierSize pixels square.
        maskDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        shaderMatrix.setScale(1, 1);
        this.brushPath = new Path();
        this.eraserPath = new Path();
        this.cutPath = new Path();
        this.mappedPath = new Path();
        ViewConfiguration configuration = ViewConfiguration.get(paramContext);
        // Half the platform slop, so a stroke counts as moved sooner than a default scroll would.
        touchSlop = configuration.getScaledTouchSlop() / 2;
        this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointerPaint.setAntiAlias(true);
        this.pointerPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pointerPaint.setStrokeWidth(20);
        this.pointerPaint.setColor(Color.RED);

        this.previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN paints the preview only where the layer under it already has pixels, taking their
        // alpha as its own.
        previewPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * 放大镜：把当前画面平铺到方框里并跟随触点平移
     */
    public static void drawMagnifier(MySolsaRexView view, Canvas canvas) {
        // Created lazily, on the first draw after drawRect and sourceBitmap are known, at
        // drawRect's size.
        if (view.overlayBitmap == null && view.sourceBitmap != null) {
            float ratioX = 1.0f * view.drawRect.width() / view.sourceBitmap.getWidth();
            float ratioY = 1.0f * view.drawRect.height() / view.sourceBitmap.getHeight();
            view.overlayMatrix.postScale(ratioX, ratioY);
            view.overlayBitmap = Bitmap.createBitmap((int) view.drawRect.width(),
                    (int) view.drawRect.height(), Bitmap.Config.ARGB_4444);
        }

        Bitmap bitmap = view.overlayBitmap;
        // A fresh mutable copy per frame keeps the blank frame blank; the copy is recycled at the
        // end of this method.
        Bitmap tmBitmap = bitmap.copy(bitmap.getConfig(), true);
        int w = tmBitmap.getWidth();
        int h = tmBitmap.getHeight();

        Canvas localCanvas = new Canvas(tmBitmap);

        // Same base-image choice as onDraw: the lasso result first, then the AI result when
        // enabled, else the source.
        if (view.useAi && view.aiBitmap != null) {
            if (view.lassoBitmap != null) {
                localCanvas.drawBitmap(view.lassoBitmap, view.imageMatrix, view.bitmapPaint);
            } else {
                localCanvas.drawBitmap(view.aiBitmap, view.imageMatrix, view.bitmapPaint);
            }
        } else {
            if (view.lassoBitmap != null) {
                localCanvas.drawBitmap(view.lassoBitmap, view.imageMatrix, view.bitmapPaint);
            } else {
                localCanvas.drawBitmap(view.sourceBitmap, view.imageMatrix, view.bitmapPaint);
            }
        }
        // 套索模式下绘制当前路径
        if (view.operateMode == 0) {
            localCanvas.drawPath(view.cutPath, view.dashPaint);
        }

        // The ring marks the touch point inside the magnified picture.
        localCanvas.drawCircle(view.touchX, view.touchY, view.pointRadius, view.pointPaint);

        // REPEAT tiling would only show if the translation ran past the frame; the clamping below
        // keeps the box inside it.
        view.maskShader = new BitmapShader(tmBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.maskDrawable.getPaint().setShader(view.maskShader);
        int magnifierSize = view.magnifierSize;
        float fs = (float) (view.magnifierHalfSize);
        // Centre case: translating by (fs - touch) puts the touch point at the box centre.
        // Example: fs 150 and touch (400, 300) give a translation of (-250, -150), so x 400 lands
        // at 150.
        if (view.touchX > fs && view.touchX < w - fs && view.touchY > fs && view.touchY < h - fs) {
            view.shaderMatrix.setTranslate(fs - view.touchX, fs - view.touchY);
        } else if (view.touchX < fs && view.touchY < fs) {
            // Near edges the translation is pinned so the box shows the frame's corner or border
            // strip; (magnifierSize - w) shows the last magnifierSize columns, (magnifierSize - h)
            // the last rows.
            view.shaderMatrix.setTranslate(0, 0);
        } else if (view.touchX < fs && view.touchY > (h - fs)) {
            view.shaderMatrix.setTranslate(0, (magnifierSize - h));
        } else if (view.touchX > (w - fs) && view.touchY < fs) {
            view.shaderMatrix.setTranslate((magnifierSize - w), 0);
        } else if (view.touchX > (w - fs) && view.touchY > (h - fs)) {
            view.shaderMatrix.setTranslate((magnifierSize - w), (magnifierSize - h));
        } else if (view.touchX < fs) {
            view.shaderMatrix.setTranslate(0, fs - view.touchY * 1);
        } else if (view.touchY < fs) {
            view.shaderMatrix.setTranslate(fs - view.touchX * 1, 0);
        } else if (view.touchY > (h - fs)) {
            view.shaderMatrix.setTranslate(fs - view.touchX * 1, (magnifierSize - h));
        } else if (view.touchX > (w - fs)) {
            view.shaderMatrix.setTranslate((magnifierSize - w), fs - view.touchY * 1);
        }

        // Moves the box away from the finger: touching the top-left square sends it right,
        // touching the top-right square sends it back; elsewhere it keeps its side.
        if (view.touchX < magnifierSize && view.touchY < magnifierSize) {
            view.magnifierFlipped = true;
        } else if (view.touchX > w - magnifierSize && view.touchY < magnifierSize) {
            view.magnifierFlipped = false;
        }

        if (view.magnifierFlipped) { // 如果已经显示到右上角，则居右上角显示
            view.maskDrawable.setBounds(w - magnifierSize, 0, w, magnifierSize);
        } else {
            view.maskDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        }

        // The local matrix is set on the shader the paint now holds, after setShader above.
        view.maskDrawable.getPaint().getShader().setLocalMatrix(view.shaderMatrix);
        view.maskDrawable.draw(canvas);

        // 绘制白色边框
        view.bitmapPaint.setColor(Color.WHITE);
        // Reuses bitmapPaint for the white border; drawBitmap ignores its style and stroke width.
        view.bitmapPaint.setStyle(Paint.Style.STROKE);
        view.bitmapPaint.setStrokeWidth(5);

        if (view.magnifierFlipped) {
            canvas.drawRect(w - magnifierSize, 0, w, magnifierSize, view.bitmapPaint);
        } else {
            canvas.drawRect(0, 0, magnifierSize, magnifierSize, view.bitmapPaint);
        }
        // The per-frame copy is freed once the box has been drawn from it.
        if (!tmBitmap.isRecycled()) {
            tmBitmap.recycle();
        }
    }

    /**
     * Number of applied lasso (mode 0) steps; LassoTask uses it to decide whether two lasso masks
     * must be built.
     */
    public static int getShutCount(MySolsaRexView view) {
        return view.getShutSize();
    }

    /**
     * Cuts the fitted image area out of a view-sized render: the output is the source size times
     * imageScale, and the render is shifted by minus the image offset. Example: source 2000x1000,
     * imageScale 0.52 and offset (20, 440) give 1040x520 with view pixel (20, 440) at (0, 0).
     * Returns null without a source bitmap.
     */
    public static Bitmap scaleResultBitmap(MySolsaRexView view, Bitmap sourceBitmap) {
        Bitmap resultBitmap = null;
        if (view.sourceBitmap != null) {
            // 创建与原图按显示比例缩放后相同大小的新图
            int targetWidth = (int) (view.sourceBitmap.getWidth() * view.imageScale);
            int targetHeight = (int) (view.sourceBitmap.getHeight() * view.imageScale);

            resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            // 透明背景
            canvas.drawColor(Color.TRANSPARENT);

            // 计算图像在新 Bitmap 中的位置
            Matrix offsetMatrix = new Matrix();
            offsetMatrix.postTranslate(-view.imageOffsetX, -view.imageOffsetY);

            canvas.drawBitmap(sourceBitmap, offsetMatrix, null);
        }
        return resultBitmap;
    }

    /**
     * 画图
     *
     * @param view    视图
     * @param canvas  画布
     * @param content 内容图
     */
    public static void drawContent(MySolsaRexView view, Canvas canvas, Bitmap content) {
        // 1. 绘制内容
        canvas.drawBitmap(content, view.imageMatrix, view.bitmapPaint);
        // Between this save and the restore below only paint settings change, so the canvas matrix
        // and clip come out as they went in.
        canvas.save();

        // Erase (mode 1) steps clear the base image directly, each with its own stored blur and
        // width; other modes are handled in the stroke layer.
        for (CutoutStep step : view.appliedStrokes) {
            view.eraserPaint.setMaskFilter(new BlurMaskFilter(step.blurRadius, BlurMaskFilter.Blur.NORMAL));
            view.eraserPaint.setStrokeWidth(step.strokeWidth);
            if (step.mode == 1) {
                canvas.drawPath(step.path, view.eraserPaint);
            }
        }

        // While a mode 1 stroke is in progress its live path is cleared the same way, at the
        // current blur radius and brush width.
        if (!view.isTouchUp) {
            if (view.operateMode != 3) {
                view.eraserPaint.setMaskFilter(new BlurMaskFilter(view.blurRadius, BlurMaskFilter.Blur.NORMAL));
                if (view.operateMode == 1) {
                    view.eraserPaint.setStrokeWidth(view.paintSize);
                    canvas.drawPath(view.brushPath, view.eraserPaint);
                }
            }
        }
        canvas.restore();
        // 2. 显示原图
        if (view.showOriginal && !view.needSave) {
            // Mode 3 turns showOriginal on, laying the whole source at alpha 100 of 255 over the
            // base image; skipped while saving.
            view.bitmapPaint.setAlpha(100);
            canvas.drawBitmap(view.sourceBitmap, view.imageMatrix, view.bitmapPaint);
            view.bitmapPaint.setAlpha(255);
        }
        // 3. 绘制遮罩
        int layerId = view.drawStrokeLayer(canvas);
        // In the layer opened just above, restore steps lay down coverage and erase steps remove
        // it in list order, so the preview appears only where the newest step over a spot was a
        // restore.
        canvas.save();
        // 4. 绘制选取时笔迹
        if (!view.isTouchUp) {
            // The live restore path adds coverage and the live erase path removes it, so the
            // effect shows before the finger lifts.
            if (view.operateMode == 3) {
                view.blurPaint.setMaskFilter(new BlurMaskFilter(view.blurRadius, BlurMaskFilter.Blur.NORMAL));
                view.blurPaint.setStyle(Paint.Style.STROKE);
                view.blurPaint.setStrokeWidth(view.paintSize);
                canvas.drawPath(view.eraserPath, view.blurPaint);
            } else if (view.operateMode == 1) {
                view.eraserPaint.setStrokeWidth(view.paintSize);
                canvas.drawPath(view.brushPath, view.eraserPaint);
            }
        }
        canvas.restore();

        // 绘制预览图
        if (view.previewBitmap != null) {
            // SRC_IN paints the preview only over the coverage laid down in this layer, with that
            // coverage's soft alpha.
            canvas.drawBitmap(view.previewBitmap, view.previewMatrix, view.previewPaint);
        }
        // Composites the layer onto the canvas; layerId must be the count returned by
        // drawStrokeLayer for this to close the right layer.
        canvas.restoreToCount(layerId); // 恢复图层

        // 5. 绘制当前操作路径
        if (view.operateMode == 0 && !view.isTouchUp) {
            // The dashed lasso outline is drawn above everything, and only while the finger is
            // down.
            canvas.drawPath(view.cutPath, view.dashPaint); // 绘制当前路径
        }
    }

    /**
     * Draws the touch marker when showPoint is set: a filled dot of pointSize at the touch point
     * when an offset is in use, and a ring of the brush radius shifted down by offset.
     */
    public static void drawPoints(MySolsaRexView view, Canvas canvas) {
        if (view.showPoint) {
            if (view.offset != 0) {
                view.pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(view.touchX, view.touchY, view.pointSize, view.pointPaint);
            }
            view.pointPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(view.touchX, view.touchY + view.offset, view.pointRadius, view.pointPaint);
        }
    }

    /**
     * Encodes undo/redo availability: 3 no history, 2 nothing to redo, 1 nothing to undo, 0 both
     * possible. The empty check comes first because with no history index 0 also equals size 0.
     * Example: 4 steps, index 4 gives 2, index 0 gives 1, index 2 gives 0.
     */
    private int getSate() {
        if (historyStrokes.size() == 0) {
            return 3;
        }
        if (historyIndex == historyStrokes.size()) {
            return 2;
        }
        if (historyIndex == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Counts applied steps with mode 0, the lasso steps.
     */
    private int getShutSize() {
        int k = 0;
        for (CutoutStep step : appliedStrokes) {
            int type = step.mode;
            if (type == 0) {
                k++;
            }
        }
        return k;
    }

    /**
     * Straight-line distance between the first two pointers, or 0 unless exactly two are down; it
     * drives the pinch zoom.
     */
    @Override
    public final float getPointerDistance(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 2) {
            float f = motionEvent.getX(0) - motionEvent.getX(1);
            float f2 = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt(f * f + f2 * f2);
        }
        return 0;
    }

    /**
     * 处理触控事件
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Input is handled here rather than in onTouchEvent; while a lasso task runs every event
        // is refused.
        if (isProcessing) {
            return false;
        }
        // In mode 3 with nothing applied and AI off, one-finger touches are consumed and only
        // raise a toast, at most once until a lift more than 500 ms after it appeared.
        if (operateMode == 3 && isAtStart && !useAi) {
            if (event.getPointerCount() == 1 && !isZooming) {
                if (!toastShown) {
                    toastShown = true;
                    lastTapTime = System.currentTimeMillis();
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.cutout_no_select_area), Toast.LENGTH_SHORT);
                    toast.show();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastTapTime > 500) {
                        toastShown = false;
                    }
                }
                return true;
            }
        }
        // Outside draw mode, or before a bitmap is set, the superclass's onTouchEvent handles the
        // event.
        if (!drawMode || sourceBitmap == null) {
            return super.onTouchEvent(event);
        }
        // Works on a copy of the event, recycled before returning.
        MotionEvent usedEvent = MotionEvent.obtain(event);
        int actionMasked = usedEvent.getAction() & MotionEvent.ACTION_MASK;

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                isTouchUp = false;
                isDragging = false;
                strokePath = new Path();
                lassoPath = new Path();
                downX = usedEvent.getX();
                // The offset (negative by default) moves the drawing point above the finger; the
                // touch point and the last point start here.
                downY = usedEvent.getY() + offset;
                long l5 = System.currentTimeMillis();
                // A down within 500 ms of the last tap lift marks a possible double tap.
                this.quickTap = (l5 - this.lastUpTime < 500L);
                touchX = downX;
                lastTouchX = downX;
                touchY = downY;
                lastTouchY = downY;
                // Starts the live path and, in modes 0 and 1, grows the crop box.
                handleStroke(usedEvent, touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showPoint = false;
                if (System.currentTimeMillis() - lastTapTime > 500) {
                    toastShown = false;
                }
                float upX = usedEvent.getX();
                float upY = usedEvent.getY() + offset;
                float upDx = Math.abs(upX - downX);
                float upDy = Math.abs(upY - downY);
                // A lift within 2 px of the down point with no drag is a tap; a second quick tap
                // while zoomed resets zoom to 1 about the centre.
                if (upDx < 2 && upDy < 2) {
                    if (!isDragging) {
                        lastUpTime = System.currentTimeMillis();
                        // 双击时还原缩放
                        if (quickTap) {
                            if (zoomScale > 1.0f) {
                                quickTap = false;
                                zoomScale = 1.0f;
                                setScale(zoomScale);
                                float centerX = getWidth() / 2;
                                float centerY = getHeight() / 2;
                                setPivotX(centerX);
                                setPivotY(centerY);
                                updateZoomSizes();
                            }
                        }
                    }
                }
                // Marks the touch over so drawContent stops drawing live paths.
                isTouchUp = true;

                // A stroke is recorded only when isMovedFar is set; above zoom 7 it is also
                // dropped if the lift is within 2 px of the down point, and a lasso drawn during a
                // zoom gesture is dropped too.
                if (isStroking) {
                    isStroking = false;
                    boolean isTooMovedFar = false;
                    if (zoomScale > 7.0f) {
                        if (upDx < 2 && upDy < 2) {
                            isTooMovedFar = true;
                        }
                    } else {
                        isTooMovedFar = !isMovedFar;
                    }
                    if (isZooming && operateMode == 0) {// 缩放模式下画线不擦除效果，直接清除路径
                        clearPaths();
                    } else if (isTooMovedFar) {
                        clearPaths();
                    } else if (!isMovedFar) {
                        clearPaths();
                    } else {
                        // Passing the UP event makes handleStroke record the step; an
                        // ACTION_CANCEL matches none of its cases, so nothing is recorded then.
                        handleStroke(usedEvent, upX, upY);
                    }
                }
                isDragging = false;
                isMovedFar = false;
                invalidate();
                // After a pinch, widths, offsets and the magnifier are recomputed for the new
                // zoom.
                if (isZooming) {
                    updateZoomSizes();
                }
                isZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (usedEvent.getX());
                touchY = (usedEvent.getY() + offset);
                float f5 = touchX - lastTouchX;
                float f6 = touchY - lastTouchY;
                // Any change above 0.1 px since the previous event counts as a drag.
                isDragging = (Math.abs(f5) > 0.1f || Math.abs(f6) > 0.1f);
                if (usedEvent.getPointerCount() == 2 && isDragging) {
                    float firstX = usedEvent.getX(0);
                    float secondX = usedEvent.getX(1);
                    float firstY = usedEvent.getY(0);
                    float secondY = usedEvent.getY(1);
                    double swipeLeftDistance = firstX - this.firstPointerDownX;
                    double swipeRightDistance = secondX - this.secondPointerDownX;
                    double swipeUpDistance = firstY - this.firstPointerDownY;
                    double swipeDownDistance = secondY - this.secondPointerDownY;
                    if (zoomScale > 1.0f) {
                        // 双指移动时平移缩放中心，并限制在视图范围内
                        float touchMidPointX = (float) (-((swipeLeftDistance / 2.0D) + (swipeRightDistance / 2.0D)));
                        float touchMidPointY = (float) (-((swipeUpDistance / 2.0D) + (swipeDownDistance / 2.0D)));
                        float pivotX = touchMidPointX + getPivotX();
                        float pivotY = touchMidPointY + getPivotY();
                        float newPivotX = 0.0F;
                        // The sign cases below pull the pivot back inside the view: a coordinate
                        // below 0 becomes 0 and one past the width or height is cut to that size.
                        if (pivotX < 0.0F && pivotY < 0.0F) {
                            newPivotX = 0.0F;
                            pivotY = 0.0F;
                        } else if (pivotX > 0.0F && pivotY < 0.0F) {
                            if (pivotX > getWidth()) {
                                pivotX = getWidth();
                            }
                            newPivotX = pivotX;
                            pivotY = 0.0F;
                        } else if (pivotX < 0.0F && pivotY > 0.0F) {
                            if (pivotY > getHeight()) {
                                pivotY = getHeight();
                            }
                        } else {
                            newPivotX = pivotX > getWidth() ? getWidth() : pivotX;
                            if (pivotY > getHeight()) {
                                pivotY = getHeight();
                            }
                        }
                        setPivotX(newPivotX);
                        setPivotY(pivotY);
                    }
                    // A two-finger drag marks a zoom gesture, which keeps one-finger drawing off
                    // until the lift.
                    isZooming = true;
                    // The stretch is measured from the previous event's distance, so each move
                    // adds only its own change. Example: width 1080 and fingers 36px further apart
                    // give +0.1. The result is held within 1 to 8.
                    double pinchStretchDistance = (getPointerDistance(usedEvent) - initialPinchDistance) * 3.0D;
                    initialPinchDistance = getPointerDistance(usedEvent);
                    float newScale = (float) (pinchStretchDistance / getWidth() + zoomScale);
                    zoomScale = newScale;
                    if (newScale <= 1.0F) {
                        zoomScale = 1.0F;
                    } else if (newScale >= 8.0F) {
                        zoomScale = 8.0F;
                    }
                    // Scales the whole view; paint sizes catch up in updateZoomSizes when the
                    // fingers lift.
                    setScale(zoomScale);
                    if (childView != null) {
                        childView.invalidate();
                    }
                }
                // One-finger drag: the stroke counts as moved far once it leaves the start by more
                // than a slop that shrinks with zoom. Example: touchSlop 12 needs more than 12 px
                // up to zoom 3, more than 6 px above 3 and below 7.5, and any movement from 7.5
                // on.
                if (isDragging && !isZooming) {
                    float f = Math.abs(touchX - downX);
                    float f1 = Math.abs(touchY - downY);
                    if (!isMovedFar) {
                        if (zoomScale >= 7.5) {
                            isMovedFar = (f > 0 || f1 > 0);
                        } else if (zoomScale > 6) {
                            isMovedFar = (f > touchSlop / 2 || f1 > touchSlop / 2);
                        } else if (zoomScale > 3) {
                            isMovedFar = (f > touchSlop / 2 || f1 > touchSlop / 2);
                        } else {
                            isMovedFar = (f > touchSlop || f1 > touchSlop);
                        }

                    }
                    isStroking = true;
                    handleStroke(usedEvent, touchX, touchY);

                    invalidate();
                }
                // Stored after each move so isDragging compares consecutive events.
                lastTouchX = touchX;
                lastTouchY = touchY;
                break;
            // A second finger starts a gesture: the start positions and distance feed pan and zoom
            // in ACTION_MOVE, and a stroke that has not moved far yet is dropped.
            case MotionEvent.ACTION_POINTER_DOWN:
                isZooming = true;
                if (usedEvent.getPointerCount() == 2) {
                    this.firstPointerDownX = usedEvent.getX(0);
                    this.firstPointerDownY = usedEvent.getY(0);
                    this.secondPointerDownX = usedEvent.getX(1);
                    this.secondPointerDownY = usedEvent.getY(1);
                    initialPinchDistance = getPointerDistance(usedEvent);
                    if (!isMovedFar) {
                        clearPaths();
                    }
                }
                break;
            // When the second finger lifts, an unconfirmed stroke is dropped if the first finger
            // stayed within 50 px of where it was; in mode 0 the lasso outline is discarded.
            case MotionEvent.ACTION_POINTER_UP:
                if (usedEvent.getPointerCount() == 2) {
                    float f1 = usedEvent.getX(0);
                    float f2 = usedEvent.getY(0);
                    double d1 = f1 - firstPointerDownX;
                    double d2 = f2 - firstPointerDownY;
                    boolean isSingleTap = Math.abs(d1) < 50 && Math.abs(d2) < 50;
                    if (!isMovedFar && isSingleTap) {
                        clearPaths();
                    }
                    this.firstPointerDownX = 0;
                    this.firstPointerDownY = 0;
                    this.secondPointerDownX = 0;
                    this.secondPointerDownY = 0;
                    if (operateMode == 0) {
                        cutPath.reset();
                    }
                }
                break;
        }
        // The obtained copy goes back to the pool; each event handled here is reported as
        // consumed.
        usedEvent.recycle();
        return true;
    }

    /**
     * Fits the source into drawRect with one uniform scale and centres it, then resets the touch
     * point and crop box; bitmapRect must already hold the bitmap bounds. Example: view 1080x1400
     * with padding 20 gives drawRect 1040x1360; a 2000x1000 bitmap gets min(0.52, 1.36) = 0.52 and
     * offsets 540 - 1000 x 0.52 = 20 and 700 - 500 x 0.52 = 440.
     */
    public final void fitImageToView() {
        if (sourceBitmap == null) {
            return;
        }
        // 重置矩阵
        imageMatrix.reset();
        // 计算缩放比例
        float scaleX = (float) (1.0f * drawRect.width() / sourceBitmap.getWidth());
        bitmapScale = scaleX;
        float scaleY = (float) (1.0f * drawRect.height() / sourceBitmap.getHeight());
        float scale = Math.min(scaleX, scaleY); // 适配 drawRect
        imageScale = scale;

        // 设置缩放
        imageMatrix.postScale(scale, scale);

        // 居中 drawRect（位移）
        imageOffsetX = drawRect.centerX() - bitmapRect.centerX() * scale;
        imageOffsetY = drawRect.centerY() - bitmapRect.centerY() * scale;
        imageMatrix.postTranslate(imageOffsetX, imageOffsetY);

        // Brush width in bitmap pixels for the new fit; for example paintSize 84 at scale 0.52
        // gives 161.
        scaledPaintSize = (int) (paintSize / imageScale);
        touchX = (int) (viewWidth / 2);
        touchY = (int) (viewHeight / 2);
        // Inverted box, so the first touch sets both ends through min and max.
        cropLeft = viewWidth;
        cropTop = viewHeight;
        cropRight = 0;
        cropBottom = 0;
        invalidate();
    }

    public Bitmap getAiBitmap() {
        return aiBitmap;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * 计算裁剪矩形
     */
    public RectF getCropRectFScale() {
        // Returns the touched box grown by half the brush on each side so the full stroke width is
        // inside, or an empty rect if any bound is 0, as in the reset state where right and bottom
        // are 0. Example: box 100..300 with paintSize 40 gives 80..320.
        RectF rect = new RectF();
        if (cropLeft != 0 && cropTop != 0 && cropRight != 0 && cropBottom != 0) {
            int halfSize = (int) paintSize / 2;
            rect.set((int) (cropLeft - halfSize),
                    (int) (cropTop - halfSize),
                    (int) (cropRight + halfSize),
                    (int) cropBottom + halfSize);
        }
        return rect;
    }

    /**
     * Renders the current base image at view size with each applied erase step cleared in; restore
     * steps and the preview are not drawn here.
     */
    public Bitmap getDrawBitmap() {
        Bitmap tmBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888); // 创建对应大小的位图
        Canvas localCanvas = new Canvas(tmBitmap); // 创建画布
        localCanvas.drawColor(Color.TRANSPARENT); // 清除画布背景
        localCanvas.setDrawFilter(drawFilter); // 设置抗锯齿
        if (useAi && aiBitmap != null) {
            if (lassoBitmap != null) {
                localCanvas.drawBitmap(lassoBitmap, imageMatrix, bitmapPaint);
            } else {
                localCanvas.drawBitmap(aiBitmap, imageMatrix, bitmapPaint);
            }
        } else {
            if (lassoBitmap != null) {
                localCanvas.drawBitmap(lassoBitmap, imageMatrix, bitmapPaint);
            } else {
                localCanvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
            }
        }
        for (CutoutStep step : appliedStrokes) {
            int type = step.mode;
            clearPaint.setMaskFilter(new BlurMaskFilter(step.blurRadius, BlurMaskFilter.Blur.NORMAL));
            if (type == 1) {
                clearPaint.setStyle(Paint.Style.STROKE);
                clearPaint.setStrokeWidth(step.strokeWidth);
                localCanvas.drawPath(step.path, clearPaint);
            }
        }
        clearPaint.setStyle(Paint.Style.STROKE);
        return tmBitmap;
    }

    /**
     * Renders the source at view size with the restore (mode 3) steps cleared out of it.
     */
    public Bitmap getEraserBitmap() {
        Bitmap tmBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888); // 创建对应大小的位图
        Canvas localCanvas = new Canvas(tmBitmap); // 创建画布
        localCanvas.drawColor(Color.TRANSPARENT); // 清除画布背景
        localCanvas.setDrawFilter(drawFilter); // 设置抗锯齿
        localCanvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
        for (CutoutStep step : appliedStrokes) {
            int type = step.mode;
            if (type == 3) {
                clearPaint.setMaskFilter(new BlurMaskFilter(step.blurRadius, BlurMaskFilter.Blur.NORMAL));
                clearPaint.setStrokeWidth(step.strokeWidth);
                clearPaint.setStyle(Paint.Style.STROKE);
                localCanvas.drawPath(step.path, clearPaint);
            }
        }
        return tmBitmap;
    }

    /**
     * Number of steps that can be undone.
     */
    public int getLastSize() {
        return historyIndex;
    }

    /**
     * Number of steps that can be redone.
     */
    public int getNextSize() {
        return historyStrokes.size() - historyIndex;
    }

    public float getOffset() {
        return offset;
    }

    public int getOperateMode() {
        return operateMode;
    }

    public String getSaveName() {
        return saveName;
    }

    public int getSaveType() {
        return saveType;
    }

    public int getShapePosition() {
        return shapePosition;
    }

    public int getShapeTitlePosition() {
        return shapeTitlePosition;
    }

    /**
     * 根据点击位置计算图片上的点，并记录笔迹
     */
    public final void handleStroke(MotionEvent event, float x, float y) {
        // Needs both the bitmap and its bounds rect; without them no path or step is made.
        if (sourceBitmap == null || bitmapRect == null) return;

        // 1. 设置转换矩阵
        mapMatrix.reset();
        float[] distUniformTouchPoint = new float[]{x, y};

        // Maps the view point to source pixels: scale by 1/imageScale, shift by the scaled
        // bitmapRect's top-left, then subtract the scaled image offset, giving (x - imageOffsetX)
        // / imageScale. Example: imageScale 0.52 and offset (20, 440) turn view (280, 700) into
        // (500, 500).
        float inverseScale = 1 / imageScale;
        mapMatrix.postScale(inverseScale, inverseScale);
        RectF bitmapBounds = new RectF();
        mapMatrix.mapRect(bitmapBounds, bitmapRect);
        mapMatrix.postTranslate(-bitmapBounds.left, -bitmapBounds.top);
        mapMatrix.mapPoints(distUniformTouchPoint);

        float srcX = (distUniformTouchPoint[0] - imageOffsetX * inverseScale);
        float srcY = (distUniformTouchPoint[1] - imageOffsetY * inverseScale);
        // Only modes other than 2 and 3 grow the crop box, so restore strokes do not enlarge it.
        if (operateMode != 2 && operateMode != 3) {
            cropLeft = Math.min(x, cropLeft);
            cropTop = Math.min(y, cropTop);
            cropBottom = Math.max(y, cropBottom);
            cropRight = Math.max(x, cropRight);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // New path objects per stroke, because the previous ones now belong to the stored
                // step.
                strokePath = new Path();
                lassoPath = new Path();
                if (operateMode == 3) {
                    eraserPath.moveTo(x, y);
                } else if (operateMode == 1) {
                    // Drawing in modes 0 and 1 marks the editor as no longer at its start state.
                    isAtStart = false;
                    brushPath.moveTo(x, y);
                } else if (operateMode == 0) {
                    isAtStart = false;
                    cutPath.moveTo(x, y);
                }
                // strokePath keeps view coordinates for on-screen replay; mappedPath and lassoPath
                // keep bitmap coordinates.
                strokePath.moveTo(x, y);
                mappedPath.moveTo(srcX, srcY);
                lassoPath.moveTo(srcX, srcY);
                break;

            case MotionEvent.ACTION_MOVE:
                if (operateMode == 3) {
                    eraserPath.lineTo(x, y);
                } else if (operateMode == 1) {
                    brushPath.lineTo(x, y);
                } else if (operateMode == 0) {
                    cutPath.lineTo(x, y);
                }
                // 2. 获取路径点
                if (strokePath == null) {
                    // If no DOWN created the path, one is started at the current point.
                    strokePath = new Path();
                    strokePath.moveTo(x, y);
                    strokePath.lineTo(x, y);
                }
                strokePath.lineTo(x, y);
                if (mappedPath == null) {
                    mappedPath = new Path();
                    mappedPath.moveTo(srcX, srcX);
                }
                mappedPath.lineTo(srcX, srcY);
                if (lassoPath == null) {
                    lassoPath = new Path(null);
                    lassoPath.moveTo(srcX, srcX);
                }
                lassoPath.lineTo(srcX, srcY);
                break;

            case MotionEvent.ACTION_UP:

                // 保存当前操作
                CutoutStep step = new CutoutStep();
                // A lasso becomes a closed region stored with width 1; brush steps keep both the
                // view width and the bitmap width, so screen and saved renders match.
                if (operateMode == 0) {
                    cutPath.close();
                    strokePath.close();
                    lassoPath.close();
                    mappedPath.close();
                    step.strokeWidth = 1;
                } else {
                    step.strokeWidth = paintSize;
                    step.scaledStrokeWidth = scaledPaintSize;
                }
                step.mode = operateMode;
                step.blurRadius = blurRadius;
                // bitmapPath (bitmap space) feeds SaveTask and renderShutMask; path (view space)
                // feeds the screen.
                step.bitmapPath = lassoPath;
                step.path = strokePath;
                step.left = cropLeft;
                step.right = cropRight;
                step.top = cropTop;
                step.bottom = cropBottom;
                step.showOriginal = showOriginal;
                // Appended to both lists; if an undo had shortened appliedStrokes, the sizes now
                // differ and history is replaced by the applied list, dropping the undone steps.
                // Example: 5 steps, 2 undone, then a new stroke: applied 4, history 6, so history
                // becomes those 4.
                appliedStrokes.add(step);
                historyStrokes.add(step);

                // Live paths are reset for the next stroke; the stored step keeps its own
                // strokePath and lassoPath.
                brushPath.reset();
                mappedPath.reset();
                eraserPath.reset();
                cutPath.reset();

                // 如果历史记录和操作记录不对等，说明处于撤回后再次添加到历史记录
                if (historyStrokes.size() != appliedStrokes.size()) {

                    historyStrokes.clear();
                    historyStrokes.addAll(appliedStrokes);
                }
                historyIndex = historyStrokes.size();
                lastOperation = 2;
                // Reports operation 2 with the new undo count and nothing to redo.
                if (cutoutListener != null) {
                    cutoutListener.onOperationStateChanged(2, historyIndex, 0);
                }
                // A lasso needs its mask rebuilt in LassoTask; isProcessing refuses input until
                // that finishes.
                if (operateMode == 0) {
                    isProcessing = true;
                    LassoTask lassoTask = new LassoTask();
                    lassoTask.execute(new String[0]);
                } else {
                    isProcessing = false;
                }
                break;
        }
    }

    /**
     * Redraws previewBitmap as the fitted source at backgroundAlpha, skipped until the view has a
     * size; the buffer is created once at view size and cleared on each call.
     */
    public final void updatePreview(Bitmap bitmap) {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) return;
        if (previewBitmap == null) {
            previewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(backgroundAlpha);
        canvas.drawBitmap(sourceBitmap, imageMatrix, alphaPaint);
        // The preview has the view's size, so both ratios are 1 and setScale, which replaces the
        // copied imageMatrix, leaves an identity mapping that suits a buffer already drawn through
        // imageMatrix.
        float scaleX = (float) (1.0f * previewBitmap.getWidth() / viewWidth);
        float scaleY = (float) (1.0f * previewBitmap.getHeight() / viewHeight);

        previewMatrix.set(imageMatrix);
        previewMatrix.setScale(scaleX, scaleY);
    }

    /**
     * Redraws go to the child DrawView, which holds the drawing code.
     */
    @Override
    public final void invalidate() {
        if (childView != null) {
            childView.invalidate();
        }
    }

    /**
     * Opens a view-sized offscreen layer (31 is the all-save flags value) and replays restore
     * steps as blurred coverage and erase steps as blurred clearing, in list order. Returns the
     * save count; the caller draws what should be masked, then calls restoreToCount with it.
     */
    public final int drawStrokeLayer(Canvas paramCanvas) {
        int i = paramCanvas.saveLayer(new RectF(0.0F, 0.0F, viewWidth, viewHeight), null, 31);
        for (CutoutStep localPathStep : appliedStrokes) {
            int type = localPathStep.mode;
            if (type == 3) {
                blurPaint.setStyle(Paint.Style.STROKE);
                blurPaint.setMaskFilter(new BlurMaskFilter(localPathStep.blurRadius, BlurMaskFilter.Blur.NORMAL));
                blurPaint.setStrokeWidth(localPathStep.strokeWidth);
                paramCanvas.drawPath(localPathStep.path, blurPaint);
            } else if (type == 1) {
                eraserPaint.setMaskFilter(new BlurMaskFilter(localPathStep.blurRadius, BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(localPathStep.strokeWidth);
                paramCanvas.drawPath(localPathStep.path, eraserPaint); // 绘制擦除路径
            }
        }
        return i;
    }

    /**
     * Trims a view-sized render: BitmapBounds.getContentBounds supplies the box, padded by 10 dp.
     * If that box has zero width or height, the stroke crop box scaled from view to bitmap size is
     * used instead. The box is clamped to the bitmap; a null bitmap or an empty box returns
     * sourceBitmap.
     */
    public final Bitmap cropBitmap(Bitmap bitmap) {
        int size = ClickUtils.dpToPx(context, 10);
        Bitmap result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // 计算裁剪矩形
            RectF rect = BitmapBounds.getContentBounds(bitmap);
            if (rect.width() == 0 || rect.height() == 0) {
                rect = new RectF();
                RectF scaledRect = getCropRectFScale(); // 基于 viewWidth/viewHeight 的 rect

                float scaleX = (float) (1.0f * w / viewWidth);
                float scaleY = (float) (1.0f * h / viewHeight);
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);

                matrix.mapRect(rect, scaledRect);
            } else {
                rect.set((int) (rect.left - size),
                        (int) (rect.top - size),
                        (int) (rect.right + size),
                        (int) rect.bottom + size);
            }
            // 限制在图像边界内
            if (rect.left < 0) rect.left = 0;
            if (rect.top < 0) rect.top = 0;
            if (rect.right > w) rect.right = w;
            if (rect.bottom > h) rect.bottom = h;

            // The region is copied out and drawn into a new ARGB_8888 bitmap, so the result has
            // that format.
            if (rect.width() > 0 && rect.height() > 0) {
                Bitmap cropped = Bitmap.createBitmap(bitmap,
                        (int) rect.left,
                        (int) rect.top,
                        (int) rect.width(),
                        (int) rect.height());

                // 创建结果图像，尺寸为裁剪矩形的大小
                Bitmap tmpBitmap = Bitmap.createBitmap(
                        cropped.getWidth(),
                        cropped.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas localCanvas = new Canvas(tmpBitmap);
                localCanvas.drawColor(Color.TRANSPARENT);
                localCanvas.drawBitmap(cropped, 0, 0, null); // 直接绘制裁剪部分
                result = tmpBitmap;
            } else {
                result = sourceBitmap; // 回退到原始图像
            }
        } else {
            result = sourceBitmap;
        }
        return result;
    }

    /**
     * Snapshots the editor for setCutoutParameter; the source is the Uri string or the path
     * depending on isUri.
     */
    public final CutoutParams createCutoutParams(String path, Uri uri, boolean isUri, boolean modified) {
        CutoutParams params = new CutoutParams();
        params.isUri = isUri;
        if (isUri) {
            params.source = uri.toString();
        } else {
            params.source = path;
        }
        params.edited = true;
        params.historyIndex = historyIndex;
        if (historyStrokes != null && historyStrokes.size() > 0) {
            params.historyStrokes.clear();
            params.historyStrokes.addAll(historyStrokes);
        }
        if (appliedStrokes != null && appliedStrokes.size() > 0) {
            params.appliedStrokes.clear();
            params.appliedStrokes.addAll(appliedStrokes);
        }
        params.cropBottom = cropBottom;
        params.cropTop = cropTop;
        params.cropLeft = cropLeft;
        params.cropRight = cropRight;
        // The unzoomed offset is saved, since setCutoutParameter stores it as both offset and
        // rawOffset.
        params.offset = rawOffset;
        params.operateMode = operateMode;
        params.showPoint = showPoint;
        params.themeColor = themeColor;
        params.lastOperation = lastOperation;
        params.aiEnable = useAi;
        params.saveType = saveType;
        params.isAtStart = isAtStart;
        params.modified = modified;
        // Resets this view's paintSize to the unzoomed pixel width as well as storing it in the
        // snapshot.
        paintSize = ClickUtils.dpToPx(context, basePaintSize);
        params.paintSize = paintSize;
        params.shapePosition = shapePosition;
        params.shapeTitlePosition = shapeTitlePosition;
        params.applied = false;
        return params;
    }

    /**
     * 按倒序取第 type 个套索选区绘制遮罩
     */
    public final Bitmap renderShutMask(int type) {
        // Copies the base image (AI result when enabled, else source) and clears the type-th most
        // recent lasso region out of it as a fill with its stored blur. Example: steps [L1, E, L2,
        // L3] with type 1 clear L3, with type 2 clear L2. Finding any lasso sets lassoPending;
        // with fewer lassos than type the copy comes back unchanged.
        Bitmap mask;
        if (useAi && aiBitmap != null) {
            mask = aiBitmap;
        } else {
            mask = sourceBitmap;
        }
        mask = mask.copy(mask.getConfig(), true);
        int count = 0;
        Canvas canvas = new Canvas(mask);
        for (int i = appliedStrokes.size() - 1; i >= 0; i--) {
            CutoutStep step = appliedStrokes.get(i);
            int paintType = step.mode;
            if (paintType == 0) {
                count++;
                lassoPending = true;
                if (count == type) {
                    clearPaint.setMaskFilter(new BlurMaskFilter(step.blurRadius, BlurMaskFilter.Blur.NORMAL));
                    clearPaint.setStrokeWidth(step.strokeWidth);
                    clearPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(step.bitmapPath, clearPaint);
                    break;
                }
            }
        }
        // Puts clearPaint back to an inner blur at the current radius in stroke style.
        clearPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER));
        clearPaint.setStyle(Paint.Style.STROKE);

        return mask;
    }

    /**
     * Steps back one entry (not below 0), rebuilds appliedStrokes from history and starts
     * LassoTask; while a task runs it changes nothing. Returns the getSate code.
     */
    public final int undo() {
        if (!isProcessing) {
            isProcessing = true;
            historyIndex--;
            if (historyIndex <= 0) {
                historyIndex = 0;
            }
            this.appliedStrokes.clear();
            for (int i = 0; i < historyIndex; i++) {
                appliedStrokes.add(historyStrokes.get(i));
            }
            if (historyIndex == 0) {
                isAtStart = true;
            }
            // Dropped so LassoTask rebuilds the lasso result from the remaining steps; with no
            // lasso step left the task returns null and no lasso result is shown.
            lassoBitmap = null;
            LassoTask lassoTask = new LassoTask();
            lassoTask.execute(new String[0]);
        }
        return getSate();
    }

    /**
     * Advances one entry (not past the end) and rebuilds the same way; lassoBitmap is kept, so
     * LassoTask passes it with the newest lasso mask.
     */
    public final int redo() {
        if (!isProcessing) {
            isProcessing = true;
            isAtStart = false;
            historyIndex++;
            if (historyIndex >= historyStrokes.size()) {
                historyIndex = historyStrokes.size();
            }
            this.appliedStrokes.clear();
            for (int i = 0; i < historyIndex; i++) {
                this.appliedStrokes.add(historyStrokes.get(i));
            }
            LassoTask lassoTask = new LassoTask();
            lassoTask.execute(new String[0]);
        }
        return getSate();
    }

    /**
     * A height of 0 gives a square view of the given width.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height <= 0 ? width : height);
    }

    /**
     * Records the size and drawRect; fits the image here only if a bitmap arrived before the first
     * size.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        drawRect.set(padding, padding, w - padding, h - padding);
        if (sourceBitmap != null && needsInit) {
            needsInit = false;
            bitmapRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            fitImageToView();
            updatePreview(sourceBitmap);
        }
    }

    /**
     * Clears every step and the history, re-inverts the crop box and resets zoom to 1 about the
     * centre; the source and AI bitmaps stay.
     */
    public final void resetState() {
        isProcessing = false;
        isAtStart = true;
        lassoBitmap = null;
        historyIndex = 0;
        brushPath.reset();
        eraserPath.reset();
        appliedStrokes.clear();
        historyStrokes.clear();
        cutPath.reset();
        cropLeft = viewWidth;
        cropTop = viewHeight;
        cropRight = 0;
        cropBottom = 0;
        zoomScale = 1.0f;
        setScale(zoomScale);
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        setPivotX(centerX);
        setPivotY(centerY);
        updateZoomSizes();
        invalidate();
    }

    /**
     * Drops in-progress geometry only; recorded steps are untouched, and lassoPath is null until
     * the first touch.
     */
    public final void clearPaths() {
        brushPath.reset();
        if (lassoPath != null) {
            lassoPath.reset();
        }
        eraserPath.reset();
        mappedPath.reset();
        cutPath.reset();
    }

    // 缩放时大小变化
    public final void updateZoomSizes() {
        // Divides each on-screen size by zoomScale so it keeps its size on screen while the view
        // is scaled. Example: an 84 px base at zoom 2 gives paintSize 42, which the doubled view
        // shows as 84; ring, dot, offset, dash, blur and magnifier follow the same rule.
        float basePx = ClickUtils.dpToPx(context, basePaintSize);
        paintSize = basePx / zoomScale;
        // The bitmap-space width also divides by imageScale; for example 84 / 0.52 / 2 gives 80.
        scaledPaintSize = (int) (basePx / imageScale / zoomScale);
        pointRadius = basePx / 2 / zoomScale;
        pointPaint.setStrokeWidth(5 / zoomScale);
        offset = rawOffset / zoomScale;
        float shutSize = shutWidth / zoomScale;
        float effectSize = dashLength / zoomScale;
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{effectSize, effectSize}, effectSize / 2); // 虚线间隔长度
        dashPaint.setPathEffect(dashPathEffect); // 设置 DashPathEffect
        dashPaint.setStrokeWidth(shutSize);
        blurRadius = gradientWidth / zoomScale;
        clearPaint.setStrokeWidth(paintSize);
        blurPaint.setStrokeWidth(paintSize);
        // 通知外部
        if (cutoutListener != null) {
            cutoutListener.onZoomChanged(zoomScale);
        }
        magnifierSize = (int) (magnifierHalfSize * 2 / zoomScale);
        pointSize = (int) (basePointSize / zoomScale);
        shadowRadius = shadowRadiusBase / zoomScale;
        pointPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, pointInnerColor);
    }

    /**
     * Switches the touch-marker colour between the theme colour and the point colour, and tiles
     * the given bitmap as the background once a source is set.
     */
    public final void updateBackground(Bitmap bitmap, boolean useThemeColor) {
        if (context != null) {
            if (pointPaint != null) {
                if (useThemeColor) {
                    pointPaint.setColor(themeColor);
                } else {
                    pointPaint.setColor(context.getResources().getColor(R.color.cutout_point_color));
                }
            }
        }
        if (sourceBitmap != null) {
            backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
            backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); // 平铺模式
            backgroundDrawable.setDither(true);
            invalidate();
        }
    }

    public void setAiBitmap(Bitmap paramBitmap) {
        this.aiBitmap = paramBitmap;
        invalidate();
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
        updatePreview(sourceBitmap);
    }

    /**
     * When the view already has a size, fits the new bitmap at once and clears needsInit;
     * otherwise onSizeChanged does it later.
     */
    public void setBitmap(Bitmap paramBitmap) {
        this.sourceBitmap = paramBitmap;
        Log.e("NewSolsaRexView", "setBitmap =" + needsInit);
        if (sourceBitmap != null && viewWidth > 0 && viewHeight > 0) {
            needsInit = false;
            bitmapRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()); // 记录原始边界
            fitImageToView();
            updatePreview(sourceBitmap);
        }
    }

    /**
     * 设置参数
     *
     * @param params
     */
    public void setCutoutParameter(CutoutParams params) {
        // Restores a snapshot from createCutoutParams; the step lists are appended to the ones
        // already held. Ends with LassoTask to rebuild the lasso result, without setting
        // isProcessing.
        if (params != null) {
            if (params.historyStrokes != null && params.historyStrokes.size() > 0) {
                historyStrokes.addAll(params.historyStrokes);
            }
            if (params.appliedStrokes != null && params.appliedStrokes.size() > 0) {
                appliedStrokes.addAll(params.appliedStrokes);
            }
            cropBottom = params.cropBottom;
            cropTop = params.cropTop;
            cropRight = params.cropRight;
            cropLeft = params.cropLeft;
            offset = params.offset;
            rawOffset = params.offset;
            operateMode = params.operateMode;
            lastOperation = params.lastOperation;
            this.useAi = params.aiEnable;
            saveType = params.saveType;
            isAtStart = params.isAtStart;
            historyIndex = params.historyIndex;
            shapeTitlePosition = params.shapeTitlePosition;
            if (cutoutListener != null) {
                cutoutListener.onOperationStateChanged(lastOperation, historyIndex, getNextSize());
            }
            LassoTask lassoTask = new LassoTask();
            lassoTask.execute(new String[0]);
        }
    }

    public void setCutoutViewListener(DetailView.OnCutoutListener listener) {
        cutoutListener = listener;
    }

    public void setDrawMode(boolean paramBoolean) {
        this.drawMode = paramBoolean;
    }

    /**
     * 0 is raised to 1 because BlurMaskFilter rejects a radius of 0.
     */
    public void setGradientWidth(int width) {
        if (width == 0) {
            gradientWidth = 1;
        } else {
            gradientWidth = width;
        }
        blurRadius = gradientWidth / zoomScale;
        invalidate();
    }

    /**
     * Keeps the raw value and the zoom-divided one actually used, as updateZoomSizes does.
     */
    public void setOffset(float offset) {
        this.rawOffset = offset;
        this.offset = offset / zoomScale;
        invalidate();
    }

    /**
     * Mode 3 turns on the translucent original overlay in drawContent; other modes turn it off.
     */
    public void setOperateMode(int mode) {
        this.operateMode = mode;
        if (operateMode == 3) {
            showOriginal = true;
        } else {
            showOriginal = false;
        }
    }

    /**
     * Takes dp; stores the view and bitmap widths for the current zoom and imageScale.
     */
    public void setPaintSize(float paramFloat) {
        this.requestedPaintSize = paramFloat;
        this.basePaintSize = paramFloat;
        float adjustedPaintSize = ClickUtils.dpToPx(context, paramFloat) / zoomScale;
        this.paintSize = adjustedPaintSize;
        this.pointRadius = this.paintSize / 2;
        this.scaledPaintSize = (int) (adjustedPaintSize / imageScale);
        clearPaint.setStrokeWidth(adjustedPaintSize);
        blurPaint.setStrokeWidth(paintSize);
        bitmapPaint.setStrokeWidth(paintSize);
    }

    public void setSave(boolean needSave) {
        this.needSave = needSave;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSaveType(int type) {
        this.saveType = type;
    }

    /**
     * Scales this view, child included, about its pivot.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setShapePosition(int shapePosition) {
        this.shapePosition = shapePosition;
    }

    public void setShapeTitlePosition(int shapeTitlePosition) {
        this.shapeTitlePosition = shapeTitlePosition;
    }

    public void setShowPoint(boolean paramBoolean) {
        this.showPoint = paramBoolean;
    }

    public void setUp(boolean isTouchUp) {
        this.isTouchUp = isTouchUp;
    }

    public void setUseAi(boolean b) {
        this.useAi = b;
    }

    /**
     * Claims each event reaching onTouchEvent; drawing input is handled in dispatchTouchEvent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setChangeAi(boolean b) {
    }

    /**
     * Background render for saving: with needSave it composes the image as the screen does, then
     * crops or cuts it out and may write it with ClickUtils.saveBitmap; otherwise it runs
     * nativeApplyAiMask on a source copy. onPostExecute hands the result to the listener by
     * saveType.
     */
    public final class SaveTask extends AsyncTask<String, Void, Integer> {

        @Override
        public final Integer doInBackground(String... params) {
            if (sourceBitmap != null) {
                if (needSave) {
                    Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                    Canvas localCanvas = new Canvas(bitmap);
                    localCanvas.drawColor(Color.TRANSPARENT);
                    localCanvas.setDrawFilter(drawFilter);
                    Bitmap maskBitmap;
                    if (useAi && aiBitmap != null) {
                        if (lassoBitmap != null) {
                            maskBitmap = lassoBitmap;
                        } else {
                            maskBitmap = aiBitmap;
                        }
                    } else {
                        maskBitmap = (lassoBitmap != null) ? lassoBitmap : sourceBitmap;
                    }
                    if (maskBitmap == null) {
                        maskBitmap = sourceBitmap;
                    }
                    // A mutable copy, so erase steps can be burned into it without changing the
                    // shared base image.
                    maskBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                    maskCanvas = new Canvas(maskBitmap);
                    // A separate paint, so setting blur and width per step leaves eraserPaint,
                    // used for on-screen drawing, as it was.
                    Paint saveEraserPaint = new Paint(eraserPaint);
                    for (CutoutStep step : appliedStrokes) {
                        saveEraserPaint.setMaskFilter(new BlurMaskFilter(step.blurRadius, BlurMaskFilter.Blur.NORMAL));

                        int type = step.mode;
                        // Bitmap-space width, because bitmapPath is in source pixels.
                        saveEraserPaint.setStrokeWidth(step.scaledStrokeWidth); // 设置笔刷宽度
                        if (type == 1) {
                            saveEraserPaint.setStyle(Paint.Style.STROKE);
                            maskCanvas.drawPath(step.bitmapPath, saveEraserPaint);
                        }

                    }
                    // 绘制最终的图像（原图 + 遮罩）
                    localCanvas.drawBitmap(maskBitmap, imageMatrix, bitmapPaint);

                    // Restore steps and the preview are layered as in drawContent, giving the same
                    // picture in view pixels.
                    int layerId = drawStrokeLayer(localCanvas);
                    // 绘制预览图
                    if (previewBitmap != null) {
                        localCanvas.drawBitmap(previewBitmap, previewMatrix, previewPaint);
                    }
                    localCanvas.restoreToCount(layerId); // 恢复图层

                    if (needSave) {
                        // With no steps the base image is the result as-is: type 1 saves the
                        // source, type 3 saves the result, 0 and 4 save nothing.
                        boolean useLasso = (appliedStrokes != null && appliedStrokes.size() > 0);
                        if (!useLasso) {
                            if (useAi && aiBitmap != null) {
                                resultBitmap = aiBitmap;
                            } else {
                                resultBitmap = sourceBitmap;
                            }
                            if (saveType != 4) {
                                if (saveType == 1) {
                                    savedPath = ClickUtils.saveBitmap(context, sourceBitmap, saveName);
                                } else if (saveType == 3) {
                                    savedLassoPath = ClickUtils.saveBitmap(context, resultBitmap, saveName);
                                }
                            }
                        } else {
                            // With steps, types 4 and 3 crop the render to its content and types 1
                            // and 0 cut out the image area; 1 and 3 also save to a file.
                            if (saveType == 4) {
                                resultBitmap = cropBitmap(bitmap); // 仅裁剪
                            } else if (saveType == 1) {
                                resultBitmap = scaleResultBitmap(MySolsaRexView.this, bitmap);
                                savedPath = ClickUtils.saveBitmap(context, resultBitmap, saveName); // 保存到文件

                            } else if (saveType == 3) {
                                resultBitmap = cropBitmap(bitmap); // 裁剪
                                savedLassoPath = ClickUtils.saveBitmap(context, resultBitmap, saveName); // 保存到文件
                            } else if (saveType == 0) {
                                resultBitmap = scaleResultBitmap(MySolsaRexView.this, bitmap);
                            }
                        }
                    }
                    // The burned-in copy has already been drawn into bitmap, so it is freed here.
                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                        maskBitmap.recycle();
                    }

                } else {
                    // 1. 创建副本
                    maskedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    // 2. 调用 native 方法处理
                    nativeStatus = nativeApplyAiMask(maskedBitmap, aiBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                }
            }
            // The native status, still 0 unless the non-save branch set it.
            return nativeStatus;
        }

        @Override
        public final void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Clears the native status so later lasso tasks run, then reports by saveType: 0 and 1
            // to onSaveResult, 4 to onCropResult, 3 to onCropSaved, followed by onTaskFinished.
            nativeStatus = 0;
            if (needSave) {
                if (cutoutListener != null) {
                    if (saveType == 0) {
                        cutoutListener.onSaveResult(resultBitmap, savedPath);
                    } else if (saveType == 4) {
                        cutoutListener.onCropResult(resultBitmap, resultBitmap);
                    } else if (saveType == 1) {
                        cutoutListener.onSaveResult(resultBitmap, savedPath);
                    } else if (saveType == 3) {
                        cutoutListener.onCropSaved(resultBitmap, savedLassoPath);
                    }
                }
            }
            invalidate();
            if (cutoutListener != null) {
                cutoutListener.onTaskFinished(needSave);
            }
        }
    }

    /**
     * Rebuilds lassoBitmap from the lasso steps off the main thread: the newest lasso region is
     * cleared out of a base-image copy, that mask is passed to nativeLasso with the current image,
     * and onPostExecute makes it the new lassoBitmap.
     */
    public final class LassoTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public final Bitmap doInBackground(String... args) {
            // A nonzero status from an earlier native call stops the task; onPostExecute then sets
            // lassoBitmap to null.
            if (nativeStatus != 0) {
                return null;
            }

            if (sourceBitmap != null) {
                Bitmap mask = renderShutMask(1);
                // lassoPending is set only when a lasso step exists; without one, null is returned
                // and the lasso result is cleared.
                if (lassoPending) {
                    lassoPending = false;
                    // With no current lasso result and two or more lassos, the second newest mask
                    // becomes lassoBitmap and is passed with the base image first, then
                    // lassoBitmap is passed with the newest mask.
                    if (lassoBitmap == null) {
                        if (getShutCount(MySolsaRexView.this) > 1) {
                            lassoBitmap = renderShutMask(2);
                            if (useAi && aiBitmap != null) {
                                nativeStatus = nativeLasso(aiBitmap, lassoBitmap, aiBitmap.getWidth(), aiBitmap.getHeight());
                            } else {
                                nativeStatus = nativeLasso(sourceBitmap, lassoBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                            }
                            nativeStatus = nativeLasso(lassoBitmap, mask, mask.getWidth(), mask.getHeight());
                        } else {
                            if (useAi && aiBitmap != null) {
                                nativeStatus = nativeLasso(aiBitmap, mask, aiBitmap.getWidth(), aiBitmap.getHeight());
                            } else {
                                nativeStatus = nativeLasso(sourceBitmap, mask, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                            }
                        }
                    } else {
                        // An existing lasso result is passed with only the newest mask.
                        nativeStatus = nativeLasso(lassoBitmap, mask, mask.getWidth(), mask.getHeight());
                    }
                    return mask;
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Status 1 is cleared so the next task runs; other nonzero values keep later lasso
            // tasks from doing any work.
            if (nativeStatus == 1) {
                nativeStatus = 0;
            }
            // The previous lasso result is recycled before being replaced, so no other holder may
            // keep using it.
            if (lassoBitmap != null && !lassoBitmap.isRecycled()) {
                lassoBitmap.recycle();
            }
            lassoBitmap = bitmap;
            // Ends the input block set by handleStroke, undo or redo.
            isProcessing = false;
            invalidate();
        }
    }

    /**
     * Canvas-drawing child added by the constructor; its onDraw reads the outer view's state.
     */
    public final class DrawView extends View {

        public DrawView(Context context) {
            super(context);
        }

        @Override
        public final void onDraw(Canvas paramCanvas) {
            super.onDraw(paramCanvas);
            System.currentTimeMillis();
            paramCanvas.setDrawFilter(drawFilter); // 设置抗锯齿
            try {
                // Nothing is drawn until both a bitmap and a size exist.
                if (sourceBitmap != null && viewWidth > 0) {
                    // Base image order: lasso result, then AI result when enabled, then the
                    // source.
                    if (useAi && aiBitmap != null) {
                        if (lassoBitmap != null) {
                            drawContent(MySolsaRexView.this, paramCanvas, lassoBitmap);
                        } else {
                            drawContent(MySolsaRexView.this, paramCanvas, aiBitmap);
                        }
                    } else {
                        if (lassoBitmap != null) {
                            drawContent(MySolsaRexView.this, paramCanvas, lassoBitmap);
                        } else {
                            drawContent(MySolsaRexView.this, paramCanvas, sourceBitmap);
                        }
                    }
                    drawPoints(MySolsaRexView.this, paramCanvas);
                    // While a finger is drawing, a ring marks the touch point; in lasso mode at
                    // zoom 1 the magnifier is also shown.
                    if (!isTouchUp && !isZooming) {
                        paramCanvas.drawCircle(touchX, touchY, pointRadius, pointPaint);
                        if (operateMode == 0 && zoomScale <= 1.0f) {
                            drawMagnifier(MySolsaRexView.this, paramCanvas);
                        }
                    }
                }
            } catch (Exception localException) {
            }
        }
    }
}
