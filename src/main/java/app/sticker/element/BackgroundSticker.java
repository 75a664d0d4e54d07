/*
 * Places a cut-out subject bitmap on a sticker layer, draws one of several outline styles under
 * it, and offers an eyedropper that samples colors from the subject. setImage and setSourceBitmap
 * keep the bitmap, work out a full rect and an inset rect, build the display matrix, and start
 * OutlineTask. OutlineTask traces the left and right edges of the opaque area into paths on a
 * background thread, then runs updateTransform so the paths fit the inset rect. drawContent picks
 * a path and paint from style.color and draws the subject on top. Eyedropper mode runs through
 * enterAbsorbMode, onTouchEvent and pickColorAt. Toolbar actions and the color results reach the
 * editor through selectionListener, which is cast to StickerLayerView, and its listener2, which is
 * cast to EditorFragment.
 */
package app.sticker.element;

import android.view.View;
import app.cutout.CutoutParams;
import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;
import app.editor.model.EdgeParams;
import app.editor.model.Rotation;
import app.editor.model.TextStyle;
import app.editor.ui.EditorFragment;
import app.adapter.BackgroundGroupAdapter;
import app.editor2.BackgroundFragment;
import androidx.core.util.Pair;
import app.editor2.FilterFragment;
import app.editor2.StrokeFragment;
import com.fenvaro.cutoutbackgroud.view.BackgroundCircleImageView;
import com.fenvaro.cutoutfilterlib.filter.ImageFilter;
import app.layers.GroupLayer;
import app.layers.Layer;
import app.loader.ItemAdapter;
import app.overlay.EditorController;
import app.overlay.Overlay;
import app.overlay.StickerLayerView;
import app.util.ClickUtils;
import app.zoom.animation.BaseElement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import belbenor.cutout.backgroundchanger.R;


import java.util.Iterator;
import java.util.Random;

/**
 * A sticker element whose touch, selection and placement helpers (mappedBounds, vertexes,
 * applyScale, translateBy, refresh) come from BaseElement. The fields are public because the
 * editor fragment and copies of this sticker read and write them directly.
 */
public final class BackgroundSticker extends BaseElement implements ItemAdapter {
    /**
     * Handed to the editor as lastImagePath when flip opens a background action.
     */
    public String imagePath;
    public int stickerId;
    /**
     * The bitmap that is drawn and outlined. Every setup step below checks it for null or recycled
     * before use.
     */
    public Bitmap sourceBitmap;
    public float scaleX;
    public float scaleY;
    /**
     * Scales the full bitmap rect down to innerBounds around the bitmap's center, and also flips
     * it horizontally when mirrorMode is 3. It is used only when the bitmap is drawn.
     */
    public Matrix displayMatrix;
    /**
     * Maps the outline paths from bitmap pixel coordinates into innerBounds, so they line up with
     * the bitmap drawn through displayMatrix.
     */
    public Matrix transformMatrix;
    /**
     * Paint for the outline stroke. applyStyle sets its width, color, style and dash or corner
     * effect, and drawContent changes it for a moment in style 3.
     */
    public Paint strokePaint;
    public Paint fillPaint;
    /**
     * Blurred paint for the halo in outline style 7. drawContent sets its width and color each
     * time it draws.
     */
    public Paint glowPaint;
    public boolean filled;
    public TextStyle style;
    /**
     * Outline color. It is parsed from the style's fontName, or taken from the eyedropper in edit
     * mode 3.
     */
    public int fillColor;
    public int effectMode;
    public int glowMode;
    public int strokeWidth2;
    public float dashLength;
    public Paint.Style paintStyle;
    public int repeatCount;
    /**
     * Extra width added to the dark under-stroke in outline style 3.
     */
    public int outerStrokeWidth;
    /**
     * outlinePath2, innerPath and edgePath are transformed copies of resultPath, maskPath and
     * guidePath. updateTransform rebuilds them, and OutlineTask replaces the three source paths.
     */
    public Path outlinePath2;
    public Path innerPath;
    public Path edgePath;
    public Path resultPath;
    public Path maskPath;
    public Path guidePath;
    /**
     * Reference sticker for placement. When applyLinkedTransform is set, setImage matches this
     * sticker's on-screen size and puts the new sticker near it.
     */
    public BackgroundSticker linkedSticker;
    public boolean applyLinkedTransform;
    /**
     * 1 draws the sticker as is and 3 draws it mirrored. onMirror switches between these two. With
     * any other value both matrices stay at identity.
     */
    public int mirrorMode;
    /**
     * Source of random sticker ids and random placement offsets.
     */
    public Random random;
    /**
     * The bitmap's full rect at (0,0). getSourceBounds and getTransformedRect return it unmapped.
     */
    public RectF bounds;
    /**
     * bounds inset by about 9 to 10 percent per side. Both the bitmap and the outline paths are
     * fitted into it, which leaves room for the outline.
     */
    public RectF innerBounds;
    public int shapeType;
    public int alpha;
    public EdgeParams edgeParams;
    /**
     * When true, setImage skips all geometry and placement work and only refreshes. It is copied
     * from a copied sticker.
     */
    public boolean pendingRedraw;
    /**
     * Offscreen bitmap the size of the container that holds only the rendered subject. pickColorAt
     * samples from it.
     */
    public Bitmap absorbBitmap;
    public Canvas absorbCanvas;
    /**
     * Comes from the CutoutParams. It makes OutlineTask keep the unexpanded contour and makes
     * updateTransform scale that contour 0.1 larger.
     */
    public boolean absorbFlag;
    public boolean inCutoutMode;
    /**
     * True while touches go to the eyedropper instead of the base class's move and scale handling.
     */
    public boolean absorbMode;
    public int absorbColor;
    public int strokeColorIndex;
    /**
     * True while a finger is sampling. Together with absorbMode it shows the crosshair and ring.
     */
    public boolean touchActive;
    public boolean showCross;
    /**
     * Radius of the magnifier ring drawn at the touch point, 30 dp.
     */
    public int touchRadius;
    public Paint circlePaint;
    public Paint crossPaint;
    public CornerPathEffect cornerEffect;
    public int circleStrokeWidth;
    public int crossHalfSize;
    public int crossStrokeWidth;
    /**
     * How far a move must go from the down point, on either axis, before the eyedropper samples
     * again.
     */
    public int touchSlop;
    public float touchX;
    public float touchY;
    /**
     * The point where the current eyedropper touch went down. Slop is measured from it, not from
     * the previous move.
     */
    public float downX;
    public float downY;
    /**
     * Mutable copy of the source bitmap taken when the image is set. If the copy runs out of
     * memory it falls back to the same instance.
     */
    public Bitmap workBitmap;
    public Pair<Class<? extends ImageFilter>, ? extends ImageFilter.Representation> filterRef;
    public ImageFilter.Representation filterType;
    /** The filter panel's choice on the subject: the filter, its category and intensity. */
    public int filterPosition;
    public int filterTitlePosition;
    public float filterIntensity = 1.0f;
    public boolean filterPending;
    public boolean edgeChanged;
    /** The stroke panel's preset on the subject. */
    public int strokePosition;
    public boolean compact;
    public Paint bitmapPaint;
    /**
     * Copied between stickers by the pending-copy step in setImage.
     */
    public float scaleFactor;
    /**
     * Background parameters. When they are present, flip hands this sticker to applySticker
     * instead of opening the background picker.
     */
    public CutoutParams background;
    public String tag;
    /**
     * Must be a StickerLayerView at runtime. Every editor callback casts it to that type and reads
     * listener2.
     */
    public SelectionListener selectionListener;
    public Rotation rotationState;

    /**
     * Sets the fixed defaults first, then replaces stroke width, dash length, outer width and
     * absorb color with values from resources and dp sizes. The paints are built from those
     * resolved widths, so the resource reads have to come first.
     */
    public BackgroundSticker(StickerLayerView layer, String path) {
        super(layer);
        this.displayMatrix = new Matrix();
        this.transformMatrix = new Matrix();
        this.filled = false;
        this.shapeType = -1;
        this.strokeWidth2 = 1;
        this.strokeColorIndex = 1;
        this.paintStyle = Paint.Style.STROKE;
        this.dashLength = 20f;
        this.outerStrokeWidth = 5;
        this.absorbColor = 0xFF000000;
        this.applyLinkedTransform = false;
        this.effectMode = 0;
        this.glowMode = 0;
        this.repeatCount = 0;
        this.scaleFactor = 1.0f;
        this.mirrorMode = 1;
        this.compact = false;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.edgeParams = new EdgeParams();
        this.pendingRedraw = false;
        this.absorbMode = false;
        this.absorbFlag = false;
        this.touchActive = false;
        this.showCross = false;
        this.rotationState = new Rotation();
        Context ctx = layer.context;
        ClickUtils.dpToPx(ctx, 2f);
        this.imagePath = path;
        this.fillColor = Color.parseColor("#000000");
        this.absorbColor = Color.parseColor(ctx.getString(R.string.background_absorb_default_color));
        this.touchRadius = ClickUtils.dpToPx(ctx, 30f);
        this.crossHalfSize = ClickUtils.dpToPx(ctx, 2f);
        // A large corner radius rounds the stepped edges of the traced outline. It is shared by
        // glowPaint, fillPaint and style 3 of strokePaint.
        this.cornerEffect = new CornerPathEffect(200f);
        this.bitmapPaint = new Paint(1);
        this.bitmapPaint.setAntiAlias(true);
        this.random = new Random();
        this.resources.getDimensionPixelSize(R.dimen.bg_image_padding);
        this.strokeWidth2 = this.resources.getDimensionPixelSize(R.dimen.bg_stroke_width);
        this.dashLength = (float) this.resources.getDimensionPixelSize(R.dimen.bg_stroke_dash);
        this.outerStrokeWidth = this.resources.getDimensionPixelSize(R.dimen.bg_stroke_outer_width);
        this.outlinePath2 = new Path();
        this.innerPath = new Path();
        this.edgePath = new Path();
        this.resultPath = new Path();
        this.maskPath = new Path();
        this.guidePath = new Path();
        this.strokePaint = new Paint();
        this.strokePaint.setColor(this.fillColor);
        this.strokePaint.setStrokeWidth(this.strokeWidth2);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.glowPaint = new Paint();
        this.glowPaint.setColor(Color.WHITE);
        float glowSize = this.strokeWidth2 * 1.3f;
        this.glowPaint.setStrokeWidth(glowSize);
        this.glowPaint.setStyle(Paint.Style.FILL);
        this.glowPaint.setAntiAlias(true);
        this.glowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.glowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.glowPaint.setPathEffect(this.cornerEffect);
        // A 30 px normal blur turns the glow stroke into a soft halo.
        this.glowPaint.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.NORMAL));
        this.fillPaint = new Paint(1);
        this.fillPaint.setColor(Color.RED);
        this.fillPaint.setStrokeWidth(this.strokeWidth2);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setPathEffect(this.cornerEffect);
        // Random id in 0 to 9999. The pending-copy loop in setImage matches stickers by it, and
        // two stickers can draw the same id.
        this.stickerId = this.random.nextInt(10000);
        Context appCtx = layer.context;
        this.touchSlop = ViewConfiguration.get(appCtx).getScaledTouchSlop();
        this.circleStrokeWidth = ClickUtils.dpToPx(ctx, 10f);
        this.circlePaint = new Paint();
        this.circlePaint.setColor(Color.WHITE);
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeJoin(Paint.Join.ROUND);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStrokeWidth(this.circleStrokeWidth);
        this.crossStrokeWidth = ClickUtils.dpToPx(ctx, 1f);
        this.crossPaint = new Paint();
        this.crossPaint.setColor(Color.WHITE);
        this.crossPaint.setStrokeWidth(this.crossStrokeWidth);
        this.crossPaint.setStyle(Paint.Style.STROKE);
        this.crossPaint.setStrokeJoin(Paint.Join.ROUND);
        this.crossPaint.setAntiAlias(true);
    }

    /**
     * Bounds in bitmap pixels, (0,0) to width and height, with no layer transform applied.
     */
    @Override
    public final RectF getSourceBounds() {
        return this.bounds;
    }

    @Override
    public final void resetTouchState(MotionEvent event) {
        this.touchActive = false;
        if (this.selectionListener != null && this.absorbMode) {
            this.absorbMode = false;
            StickerLayerView.Callback callback = ((StickerLayerView) this.selectionListener).listener2;
            if (callback != null) {
                ((EditorFragment) callback).onAbsorbModeExit(true);
            }
        }
        super.resetTouchState(event);
    }

    /**
     * Reads the pixel under (x, y) from absorbBitmap, taking the coordinates as its pixels, and
     * sends the color to the editor. Edit mode 1 applies it to the background and edit mode 3
     * applies it to the active sticker's outline. Points on or outside any edge are ignored, so x
     * = 0 is skipped.
     */
    public final void pickColorAt(float x, float y) {
        if (this.absorbBitmap != null && !this.absorbBitmap.isRecycled()
                && x > 0.0F && x < this.absorbBitmap.getWidth()
                && y > 0.0F && y < this.absorbBitmap.getHeight()) {
            this.touchActive = true;
            int pixel = this.absorbBitmap.getPixel((int) x, (int) y);
            int red = Color.red(pixel);
            int blue = Color.blue(pixel);
            int green = Color.green(pixel);
            int pixelAlpha = Color.alpha(pixel);
            // A sample counts only when alpha and all three channels are nonzero. Transparent
            // areas are rejected, and so are colors with any zero channel: pure red (255,0,0) or
            // pure black never reach the editor.
            boolean opaque = pixelAlpha != 0 && red != 0 && blue != 0 && green != 0;
            if (this.selectionListener != null && opaque) {
                // Alpha is dropped, so the editor always gets an opaque color.
                int rgb = Color.rgb(red, green, blue);
                StickerLayerView.Callback listener = ((StickerLayerView) this.selectionListener).listener2;
                if (listener != null) {
                    EditorFragment frag = (EditorFragment) listener;
                    frag.pickedColor = rgb;
                    // Edit mode 1: the color goes to the editor controller and the background
                    // panel, the panel's adapter marks the current item, and the overlay switches
                    // to mode 4.
                    if (frag.editMode == 1) {
                        EditorController ctrl = frag.editorController;
                        if (ctrl != null) {
                            ctrl.applyColor(rgb);
                            BackgroundFragment bgFrag = frag.backgroundFragment;
                            if (bgFrag != null) {
                                bgFrag.absorbColor = rgb;
                                BackgroundGroupAdapter bgAdapter = bgFrag.backgroundAdapter;
                                if (bgAdapter != null) {
                                    bgAdapter.updateItemState(
                                            rgb, bgFrag.backgroundTitlePosition,
                                            bgFrag.backgroundPosition, false);
                                }
                            }
                        }
                        Overlay overlay = frag.overlay;
                        if (overlay != null && overlay.mode != 4) {
                            overlay.setMode(4);
                        }
                    } else if (frag.editMode == 3) {
                        Layer curLayer = frag.layerList.selected;
                        if (curLayer instanceof StickerLayerView) {
                            StickerLayerView stickerLayer = (StickerLayerView) curLayer;
                            frag.currentLayer = stickerLayer;
                            BackgroundSticker sticker = (BackgroundSticker) stickerLayer.activeChild;
                            if (sticker != null) {
                                sticker.fillColor = rgb;
                                sticker.strokePaint.setColor(rgb);
                                sticker.refresh();
                                sticker.absorbColor = frag.pickedColor;
                            }
                        }
                        StrokeFragment strokeFrag = frag.strokeFragment;
                        if (strokeFrag != null) {
                            strokeFrag.absorbColor = frag.pickedColor;
                            BackgroundCircleImageView colorView = strokeFrag.absorbColorView;
                            if (colorView != null) {
                                colorView.setCircleBackgroundColor(strokeFrag.absorbColor);
                            }
                        }
                    }
                }
                // The magnifier ring takes on the picked color as live feedback.
                this.circlePaint.setColor(rgb);
            }
            // Redraws even when the sample was rejected, so the crosshair still follows the
            // finger.
            this.refresh();
        }
    }

    /**
     * Scale factors are innerBounds over bounds, with the pivot at the bitmap center. For a
     * 1000x500 bitmap the insets are 90 and 50, which gives an 820x400 inner rect and scales of
     * 0.82 and 0.8.
     */
    public final void updateMatrix() {
        if (this.innerBounds != null && this.bounds != null) {
            this.displayMatrix.reset();
            float scaleW = this.innerBounds.width() / this.bounds.width();
            float scaleH = this.innerBounds.height() / this.bounds.height();
            if (this.mirrorMode == 3) {
                this.displayMatrix.setScale(scaleW * -1.0F, scaleH, this.bounds.centerX(), this.bounds.centerY());
            } else if (this.mirrorMode == 1) {
                this.displayMatrix.setScale(scaleW, scaleH, this.bounds.centerX(), this.bounds.centerY());
            }
        }
    }

    /** The subject as it was cut out, before any filter: filters always start from it. */
    public final Bitmap getSourceBitmap() {
        return copyWorkBitmap();
    }

    /**
     * Returns a fresh mutable copy each time, so callers can filter it without touching
     * workBitmap. It returns null when workBitmap is missing or recycled. If the copy runs out of
     * memory it returns workBitmap itself, which is shared.
     */
    public final Bitmap copyWorkBitmap() {
        Bitmap bitmap = this.workBitmap;
        Bitmap copy = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                copy = this.workBitmap.copy(this.workBitmap.getConfig(), true);
            } catch (OutOfMemoryError error) {
                System.gc();
                copy = this.workBitmap;
            }
        }
        return copy;
    }

    /**
     * The same geometry setup as setImage, without placement or editor work. It always ends by
     * centering the sticker. Nothing happens for a null or recycled bitmap, and sourceBitmap is
     * still replaced in that case.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                this.workBitmap = bitmap.copy(bitmap.getConfig(), true);
            } catch (OutOfMemoryError error) {
                System.gc();
                this.workBitmap = bitmap;
            }

            // The inset is 10 percent on the shorter-inset axis and 9 percent on the other. Width
            // 1000 and height 500 give insetX 100, which is larger, so it becomes 90, while insetY
            // stays 50. In compact mode both insets shrink to 80 percent.
            this.bounds = new RectF(0.0F, 0.0F, (float) bitmap.getWidth(), (float) bitmap.getHeight());
            float insetX = this.bounds.width() * 0.1F;
            float insetY = this.bounds.height() * 0.1F;
            if (insetX > insetY) {
                insetX = this.bounds.width() * 0.09F;
            } else {
                insetY = this.bounds.height() * 0.09F;
            }

            if (this.compact) {
                insetX *= 0.8F;
                insetY *= 0.8F;
            }

            this.innerBounds = new RectF(this.bounds.left + insetX, this.bounds.top + insetY,
                    this.bounds.right - insetX, this.bounds.bottom - insetY);
            this.updateMatrix();
            (new OutlineTask()).execute(this.sourceBitmap);
            if (this.updateLayout()) {
                this.refresh();
            }

            this.centerToPosition();
        }
    }

    /**
     * Needs a source bitmap. It allocates the container-sized buffer once and reuses it, then
     * clears it and draws only the subject into getScaledRect. Everything outside the subject
     * stays transparent, and pickColorAt rejects transparent pixels.
     */
    public final void enterAbsorbMode() {
        try {
            if (this.sourceBitmap != null) {
                this.absorbMode = true;
                if (this.absorbBitmap == null || this.absorbBitmap.isRecycled()) {
                    this.absorbBitmap = Bitmap.createBitmap((int) this.containerRect.width(),
                            (int) this.containerRect.height(), Bitmap.Config.ARGB_8888);
                }

                if (this.absorbBitmap != null && !this.absorbBitmap.isRecycled()) {
                    this.absorbCanvas = new Canvas(this.absorbBitmap);
                    this.absorbBitmap.eraseColor(Color.TRANSPARENT);
                    RectF scaledRect = this.getScaledRect();
                    this.absorbCanvas.drawBitmap(this.sourceBitmap, null, scaledRect, this.bitmapPaint);
                }
            }
        } catch (OutOfMemoryError error) {
            // Running out of memory is only logged, and absorbMode has already been set to true by
            // then.
            Log.e("StickerElement", "setAbsorbMode OutOfMemoryError" + error.getMessage());
        }
    }

    /**
     * A null source leaves absorbFlag as it was. The new flag affects only the next outline trace
     * and transform.
     */
    public final void setBackgroundSource(CutoutParams background) {
        this.background = background;
        if (background != null) {
            this.absorbFlag = background.absorbFlag;
        }
    }

    /**
     * Copies the three source paths into their drawn counterparts and scales them from bitmap
     * pixels into innerBounds around its center. For width 1000 with innerBounds 90 to 910 the
     * scale is 0.82, so x=0 maps to 500 - 500*0.82 = 90. The local scaleX and scaleY hide the
     * fields of the same name, which are left unchanged.
     */
    public final void updateTransform(int mirrorMode) {
        if (this.sourceBitmap != null && this.innerBounds != null) {
            this.transformMatrix.reset();
            this.outlinePath2.reset();
            this.innerPath.reset();
            this.edgePath.reset();
            this.outlinePath2.addPath(this.resultPath);
            this.innerPath.addPath(this.maskPath);
            this.edgePath.addPath(this.guidePath);
            float scaleX = 1.0f * this.innerBounds.width() / (float) this.sourceBitmap.getWidth();
            float scaleY = 1.0f * this.innerBounds.height() / (float) this.sourceBitmap.getHeight();
            // A negative x scale mirrors the paths around the inset center, matching displayMatrix
            // in mirror mode 3.
            if (mirrorMode == 3) {
                this.transformMatrix.setScale(-scaleX, scaleY, this.innerBounds.centerX(), this.innerBounds.centerY());
            } else if (mirrorMode == 1) {
                this.transformMatrix.setScale(scaleX, scaleY, this.innerBounds.centerX(), this.innerBounds.centerY());
            }

            Matrix scaleMatrix;
            // Adding 0.1 to the scale pushes the unexpanded contour past the subject's edge. With
            // a scale of 0.82, x=0 maps to 500 - 500*0.92 = 40 instead of 90.
            if (this.absorbFlag) {
                // Outline is drawn slightly larger than the image
                scaleMatrix = new Matrix();
                if (mirrorMode == 3) {
                    scaleMatrix.setScale(-(scaleX + 0.1F), scaleY + 0.1F, this.innerBounds.centerX(), this.innerBounds.centerY());
                } else if (mirrorMode == 1) {
                    scaleMatrix.setScale(scaleX + 0.1F, scaleY + 0.1F, this.innerBounds.centerX(), this.innerBounds.centerY());
                }

                this.outlinePath2.transform(scaleMatrix);
            } else {
                this.outlinePath2.transform(this.transformMatrix);
            }

            this.innerPath.transform(this.transformMatrix);
            this.edgePath.transform(this.transformMatrix);
        }
    }

    /**
     * Unpacks a TextStyle into outline settings. fontName must be a color string that
     * Color.parseColor accepts, or it throws IllegalArgumentException. size is a stroke width in
     * dp, bold turns on dashes, and color picks the outline kind in drawContent.
     */
    public final void applyStyle(TextStyle style) {
        this.style = style;
        this.fillColor = Color.parseColor(style.fontName);
        this.filled = style.underline;
        this.shapeType = style.alpha;
        this.strokeColorIndex = style.size;
        this.strokeWidth2 = ClickUtils.dpToPx(this.host.context, style.size);
        this.paintStyle = style.paintStyle;
        this.strokePaint.setStrokeWidth(this.strokeWidth2);
        this.strokePaint.setColor(this.fillColor);
        this.strokePaint.setStyle(this.paintStyle);
        // The fill paint, used by style 8, is twice the stroke width, so it shows as a band behind
        // the stroke.
        this.fillPaint.setStrokeWidth(this.strokeWidth2 * 2);
        this.fillPaint.setStyle(this.paintStyle);
        // Dash and gap both equal twice the stroke width, and the phase is half a dash.
        this.dashLength = this.strokeWidth2 * 2;
        if (style.bold) {
            this.strokePaint.setPathEffect(new DashPathEffect(new float[]{this.dashLength, this.dashLength}, this.dashLength / 2f));
        } else {
            this.strokePaint.setPathEffect(null);
        }

        // Outline style 3 replaces any dash with the corner-rounding effect.
        if (style.color == 3) {
            this.strokePaint.setPathEffect(this.cornerEffect);
        }

        this.refresh();
    }

    @Override
    public final void setImage(Object image) {
        this.sourceBitmap = (Bitmap) image;
        if (this.sourceBitmap != null && !this.pendingRedraw && !this.sourceBitmap.isRecycled()) {
            try {
                this.workBitmap = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
            } catch (OutOfMemoryError error) {
                System.gc();
                this.workBitmap = this.sourceBitmap;
            }

            this.bounds = new RectF(0.0F, 0.0F, (float) this.sourceBitmap.getWidth(), (float) this.sourceBitmap.getHeight());
            float insetX = this.bounds.width() * 0.1F;
            float insetY = this.bounds.height() * 0.1F;
            if (insetX > insetY) {
                insetX = this.bounds.width() * 0.09F;
            } else {
                insetY = this.bounds.height() * 0.09F;
            }

            if (this.compact) {
                insetX *= 0.8F;
                insetY *= 0.8F;
            }

            this.innerBounds = new RectF(this.bounds.left + insetX, this.bounds.top + insetY, this.bounds.right - insetX, this.bounds.bottom - insetY);
            this.updateMatrix();
            (new OutlineTask()).execute(this.sourceBitmap);
            if (this.updateLayout()) {
                this.refresh();
            }

            // Placement is skipped in compact mode, which uses the random nudge further down
            // instead.
            if (!this.compact) {
                if (this.applyLinkedTransform) {
                    if (this.linkedSticker != null) {
                        // Place next to the linked sticker with a random offset
                        int offset = (int) (this.innerBounds.width() * 0.15F);
                        // The sign on each axis is picked separately, so the new sticker lands
                        // diagonally offset by 15 percent of its inner width in one of four
                        // directions.
                        int offsetX = (this.random.nextInt(2) == 1 ? 1 : -1) * offset;
                        int offsetY = offset * (this.random.nextInt(2) == 1 ? 1 : -1);
                        RectF linkedBounds = this.linkedSticker.mappedBounds;
                        float[] points = this.linkedSticker.vertexes;
                        // A NaN rotation is reset to 0 so that it takes the unrotated branch.
                        if (Float.isNaN(this.linkedSticker.rotation)) {
                            this.linkedSticker.rotation = 0.0F;
                        }

                        // When the linked sticker is rotated its mapped bounds are axis-aligned
                        // and too large. Its side lengths are measured as the distances from the
                        // first vertex pair to the second and third pairs instead.
                        if (this.linkedSticker.rotation != 0.0F) {
                            float edgeX = points[2] - points[0];
                            float edgeY = points[3] - points[1];
                            float sideX = points[4] - points[0];
                            float sideY = points[5] - points[1];
                            float width = (float) Math.sqrt(edgeY * edgeY + edgeX * edgeX);
                            float height = (float) Math.sqrt(sideY * sideY + sideX * sideX);
                            this.scaleX = width / this.mappedBounds.width();
                            this.scaleY = height / this.mappedBounds.height();
                        } else {
                            this.scaleX = this.linkedSticker.mappedBounds.width() / this.mappedBounds.width();
                            this.scaleY = this.linkedSticker.mappedBounds.height() / this.mappedBounds.height();
                        }

                        this.applyScale(this.scaleX, this.scaleY, false);
                        this.translateBy(linkedBounds.centerX() - this.mappedBounds.centerX() + offsetX, linkedBounds.centerY() - this.mappedBounds.centerY() + offsetY);
                    }

                    // Cleared so that later images on this sticker use the normal fit scale.
                    this.applyLinkedTransform = false;
                } else {
                    // Fit scale: the smaller of the two inner-to-container ratios. When both are
                    // below 1 it becomes half its inverse, or a quarter for very wide images.
                    // 400x300 in a 1000x1000 container gives ratios 0.4 and 0.3, an inverse of
                    // 3.33 and a final scale of 1.67. When either ratio is at least 1, the minimum
                    // is used as it is.
                    float widthRatio = this.innerBounds.width() * 1.0F / this.containerRect.width();
                    float heightRatio = this.innerBounds.height() * 1.0F / this.containerRect.height();
                    float scale = Math.min(widthRatio, heightRatio);
                    if (widthRatio < 1.0F && heightRatio < 1.0F) {
                        float inverse = 1.0F / scale;
                        if (widthRatio / heightRatio < 2.0F) {
                            scale = inverse / 2.0F;
                        } else {
                            scale = inverse / 4.0F;
                        }
                    }

                    this.applyScale(scale, scale, false);
                }
            }

            if (this.compact) {
                // Compact mode shrinks the sticker to 70 percent and nudges it by up to 199 px on
                // each axis in a random direction. The unchecked translate is used while
                // applyLinkedTransform is still set, since the compact path never clears it.
                int offsetX = this.random.nextInt(200) * (this.random.nextInt(2) == 1 ? 1 : -1);
                int offsetY = this.random.nextInt(200) * (this.random.nextInt(2) == 1 ? 1 : -1);
                this.scaleBy(0.7F, 0.7F);
                if (this.applyLinkedTransform) {
                    this.translateUnchecked(offsetX, offsetY);
                } else {
                    this.translateBy(offsetX, offsetY);
                }
            }
        }

        if (this.pendingRedraw) {
            this.refresh();
        }

        // The rest syncs with the editor. It runs only when the selected layer is a sticker layer,
        // and it acts on that layer's active child, which need not be this sticker.
        if (this.selectionListener != null) {
            StickerLayerView.Callback listener = ((StickerLayerView) this.selectionListener).listener2;
            if (listener != null) {
                EditorFragment frag = (EditorFragment) listener;
                Layer curLayer = frag.layerList.selected;
                if (curLayer instanceof StickerLayerView) {
                    StickerLayerView activeLayer = (StickerLayerView) curLayer;
                    frag.currentLayer = activeLayer;
                    BackgroundSticker selectedSticker = activeLayer.activeChild;

                    // Apply a pending copy to the newly added sticker
                    if (frag.copiedSticker != null
                            && selectedSticker != null
                            && frag.copyPending) {
                        frag.commitCopy();
                        BackgroundSticker copied = frag.copiedSticker;
                        // Copies the look of the queued copy source onto the new active sticker.
                        // The style, edge params, filter reference and background are shared by
                        // reference, not duplicated.
                        selectedSticker.sourceBitmap = copied.sourceBitmap;
                        if (selectedSticker.innerBounds == null && selectedSticker.sourceBitmap != null) {
                            selectedSticker.bounds = new RectF(0.0F, 0.0F, (float) selectedSticker.sourceBitmap.getWidth(), (float) selectedSticker.sourceBitmap.getHeight());
                        }

                        selectedSticker.compact = copied.compact;
                        selectedSticker.filterType = copied.filterType;
                        selectedSticker.mirrorMode = copied.mirrorMode;
                        selectedSticker.glowMode = copied.glowMode;
                        selectedSticker.fillColor = copied.fillColor;
                        selectedSticker.strokeWidth2 = copied.strokeColorIndex;
                        selectedSticker.style = copied.style;
                        selectedSticker.effectMode = copied.effectMode;
                        selectedSticker.pendingRedraw = copied.pendingRedraw;
                        selectedSticker.scaleFactor = copied.scaleFactor;
                        selectedSticker.filled = copied.filled;
                        selectedSticker.shapeType = copied.shapeType;
                        selectedSticker.alpha = copied.alpha;
                        selectedSticker.edgeParams = copied.edgeParams;
                        selectedSticker.filterRef = copied.filterRef;
                        // The stroke width is worked out again in dp from the style size, or from
                        // the source's strokeColorIndex when there is no style. The paint, dash
                        // and corner effect are then rebuilt in the same order that applyStyle
                        // uses.
                        selectedSticker.strokeColorIndex = selectedSticker.style != null ? selectedSticker.style.size : copied.strokeColorIndex;
                        selectedSticker.strokeWidth2 = ClickUtils.dpToPx(selectedSticker.host.context, selectedSticker.strokeColorIndex);
                        selectedSticker.paintStyle = selectedSticker.style != null ? selectedSticker.style.paintStyle : copied.paintStyle;
                        selectedSticker.strokePaint.setStrokeWidth(selectedSticker.strokeWidth2);
                        selectedSticker.strokePaint.setColor(selectedSticker.fillColor);
                        selectedSticker.strokePaint.setStyle(selectedSticker.paintStyle);
                        selectedSticker.background = copied.background;
                        selectedSticker.tag = copied.tag;
                        selectedSticker.absorbFlag = copied.absorbFlag;
                        selectedSticker.bitmapPaint.setAlpha(selectedSticker.alpha);
                        selectedSticker.dashLength = selectedSticker.strokeWidth2 * 2;
                        if (selectedSticker.style != null && selectedSticker.style.bold) {
                            selectedSticker.strokePaint.setPathEffect(new DashPathEffect(new float[]{selectedSticker.dashLength, selectedSticker.dashLength}, selectedSticker.dashLength / 2f));
                        } else {
                            selectedSticker.strokePaint.setPathEffect(null);
                        }

                        if (selectedSticker.style != null && selectedSticker.style.color == 3) {
                            selectedSticker.strokePaint.setPathEffect(selectedSticker.cornerEffect);
                        }

                        // After the transform and matrix are rebuilt, the new sticker is put at
                        // visibility 8, which flip requires before it opens background actions.
                        selectedSticker.setVisibility(8);
                        selectedSticker.updateTransform(selectedSticker.mirrorMode);
                        selectedSticker.updateMatrix();
                        selectedSticker.refresh();
                        // Every item sharing the new sticker's id is set to 8 and every other item
                        // to 16.
                        for (Object item : frag.currentLayer.items) {
                            BackgroundSticker sticker = (BackgroundSticker) item;
                            if (selectedSticker.stickerId == sticker.stickerId) {
                                sticker.setVisibility(8);
                                continue;
                            }
                            sticker.setVisibility(16);
                        }

                        GroupLayer curStickerLayer = frag.currentLayer;
                        BaseElement activeSticker = (BackgroundSticker) curStickerLayer.activeChild;
                        // A second pass over the layer's children, made only when the active
                        // sticker is not at 8, sets them all to 16 and the active one to 8.
                        if (activeSticker != null && activeSticker.visibility != 8) {
                            Iterator<?> iterator = curStickerLayer.children.iterator();
                            while (iterator.hasNext()) {
                                BaseElement sticker = (BackgroundSticker) iterator.next();
                                if (sticker != null) {
                                    sticker.setVisibility(16);
                                }
                            }
                            activeSticker.setVisibility(8);
                        }

                        // Clears the copy request so that later setImage calls do not apply it
                        // again.
                        frag.copyPending = false;
                        frag.copiedSticker = null;
                        Toast.makeText(frag, frag.getResources().getString(R.string.copy_succeed), 0).show();
                    }

                    // A pending clear shows the layer, sets its active sticker to 16 and posts
                    // handler message 2 after 1 ms. Without one, the layer is put at 8 unless it
                    // already is.
                    if (frag.clearPending) {
                        frag.clearPending = false;
                        GroupLayer group = frag.currentLayer;
                        if (group != null) {
                            group.setVisibility(0);
                            BaseElement active = (BackgroundSticker) frag.currentLayer.activeChild;
                            if (active != null) {
                                active.setVisibility(16);
                            }
                        }

                        if (frag.handler != null) {
                            frag.handler.sendEmptyMessageDelayed(2, 1L);
                        }
                    } else if (frag.currentLayer != null && frag.currentLayer.visibility != 8) {
                        frag.currentLayer.setVisibility(8);
                    }

                    // If the fragment cannot be dismissed in its current state, the background
                    // panel commits its selection and is dropped. Either way the panel is hidden.
                    if (frag.removePending) {
                        try {
                            frag.dismissFragment();
                        } catch (IllegalStateException error) {
                            if (frag.backgroundFragment != null) {
                                frag.backgroundFragment.commitSelection();
                                frag.backgroundFragment = null;
                            }
                        }

                        frag.panel.setVisibility(View.GONE);
                        frag.removePending = false;
                    }

                    // Reapplies a queued stencil and then a queued photo, in that order, and marks
                    // the restore as pending. If both are queued, both are applied and the photo's
                    // values are written to the pending fields last.
                    if (frag.applyPending) {
                        frag.restorePending = true;
                        CutoutStencil stencil = frag.pendingStencil;
                        if (stencil != null) {
                            frag.pendingType = stencil.cutoutStencilType;
                            frag.pendingTitle = stencil.title;
                            frag.pendingLocked = stencil.needPay;
                            frag.applyStencil(stencil, true);
                        }

                        PhotoItem photo = frag.pendingPhoto;
                        if (photo != null) {
                            frag.pendingType = photo.width;
                            frag.pendingTitle = photo.title;
                            frag.pendingLocked = photo.locked;
                            frag.applyPhoto(photo, true);
                        }

                        frag.panel.setVisibility(View.GONE);
                        frag.applyPending = false;
                    }
                }
            }
        }
    }

    /**
     * Gated by ClickUtils.canClick(500), and a locked layer only shows a hint. It proceeds
     * only when a child is active and is either at visibility 8 or the layer's sole item. A
     * sticker with background params opens applySticker; one without opens the background picker.
     */
    @Override
    public final void flip() {
        // The layer lock is checked before currentLayer is updated, so a locked layer leaves the
        // editor state untouched.
        if (this.selectionListener != null && ClickUtils.canClick(500)) {
            StickerLayerView.Callback listener = ((StickerLayerView) this.selectionListener).listener2;
            if (listener != null) {
                EditorFragment activity = (EditorFragment) listener;
                Layer curLayer = activity.layerList.selected;
                if (curLayer instanceof StickerLayerView) {
                    StickerLayerView layer = (StickerLayerView) curLayer;
                    if (layer.locked2) {
                        activity.showLockedHint();
                        return;
                    }

                    activity.currentLayer = layer;
                    if (curLayer instanceof StickerLayerView) {
                        activity.currentLayer = layer;
                        BackgroundSticker selected = (BackgroundSticker) layer.activeChild;
                        // The && binds tighter than the ||, so the tip shows when nothing is
                        // selected, or when the selection is not at 8 and the layer holds other
                        // than one item.
                        if (selected == null || selected.visibility != 8
                                && layer.getItemCount() != 1) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.background_select_tip), Toast.LENGTH_SHORT).show();
                        } else {
                            CutoutParams cutout = selected.background;
                            // The image path is recorded for both outcomes before applySticker or
                            // the picker runs.
                            activity.lastImagePath = selected.imagePath;
                            if (cutout != null) {
                                activity.applySticker(selected);
                            } else {
                                activity.showBackgroundPicker();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes straight to the base class. In eyedropper mode onTouchEvent consumes the events
     * first.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return super.onSingleTapUp(event);
    }

    /**
     * In eyedropper mode every event is consumed and the base move and scale handling is skipped.
     * Down samples at once. A move samples only once it is farther than touchSlop from the down
     * point on either axis, so with a slop of 16 a 10 px drift does not resample. Up or cancel
     * hides the crosshair.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.absorbMode) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = this.touchX = event.getX();
                    this.downY = this.touchY = event.getY();
                    this.touchActive = true;
                    this.showCross = false;
                    this.pickColorAt(this.touchX, this.touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.touchX = event.getX();
                    this.touchY = event.getY();
                    int deltaX = (int) (this.touchX - this.downX);
                    int deltaY = (int) (this.touchY - this.downY);
                    boolean moved = Math.abs(deltaX) > this.touchSlop || Math.abs(deltaY) > this.touchSlop;
                    if (moved) {
                        this.touchActive = true;
                        this.pickColorAt(this.touchX, this.touchY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touchActive = false;
                    break;
            }

            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Gated by ClickUtils.canClick(500). Removes the stroke and filter fragments before
     * hiding panels and schedules handler message 2 after 100ms.
     */
    @Override
    public final void onRemove() {
        // The stroke and filter panels are detached and their references cleared before the panels
        // are hidden, so later code will not reuse stale fragments.
        if (this.selectionListener != null && ClickUtils.canClick(500)) {
            StickerLayerView.Callback listener = ((StickerLayerView) this.selectionListener).listener2;
            if (listener != null) {
                EditorFragment activity = (EditorFragment) listener;
                StrokeFragment strokeFragment = activity.strokeFragment;
                if (strokeFragment != null) {
                    activity.removeFragment(strokeFragment);
                    activity.strokeFragment = null;
                }

                FilterFragment filterFragment = activity.filterFragment;
                if (filterFragment != null) {
                    activity.removeFragment(filterFragment);
                    activity.filterFragment = null;
                }

                activity.hideEditorPanels();
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessageDelayed(2, 100L);
                }
            }
        }
    }

    /**
     * Switches only between 1 and 3, so any other mode stays as it is. Both matrices are rebuilt
     * so the outline paths and the bitmap flip together.
     */
    @Override
    public final void onMirror() {
        if (ClickUtils.canClick(500)) {
            if (this.mirrorMode == 1) {
                this.mirrorMode = 3;
            } else if (this.mirrorMode == 3) {
                this.mirrorMode = 1;
            }

            this.updateTransform(this.mirrorMode);
            this.updateMatrix();
            this.refresh();
        }
    }

    /**
     * The && is evaluated before the ||, so the loupe shows while sampling or whenever showCross
     * is set. Cross arms reach crossHalfSize on each side of the touch point. A translucent ring 2
     * px wider is drawn under the colored ring. Width and alpha are reset on each call because
     * crossPaint is reused for both.
     */
    @Override
    public final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        if (this.absorbMode && this.touchActive || this.showCross) {
            this.crossPaint.setAlpha(255);
            this.crossPaint.setStrokeWidth(this.crossStrokeWidth);
            canvas.drawLine(this.touchX - this.crossHalfSize, this.touchY, this.touchX + this.crossHalfSize, this.touchY, this.crossPaint);
            canvas.drawLine(this.touchX, this.touchY - this.crossHalfSize, this.touchX, this.touchY + this.crossHalfSize, this.crossPaint);
            this.crossPaint.setAlpha(120);
            this.crossPaint.setStrokeWidth(this.circleStrokeWidth + 2);
            canvas.drawCircle(this.touchX, this.touchY, this.touchRadius, this.crossPaint);
            canvas.drawCircle(this.touchX, this.touchY, this.touchRadius, this.circlePaint);
        }
    }

    /**
     * Outlines are drawn before the bitmap, so the subject covers their inner edge. With a null
     * style only the bitmap is drawn. Style 0 draws no outline, unknown styles stroke the outline
     * path, and each style is skipped while its path is empty.
     */
    @Override
    public final void drawContent(Canvas canvas) {
        if (this.sourceBitmap != null) {
            if (this.style != null) {
                switch (this.style.color) {
                    case 0:
                        break;
                    case 3:
                        if (!this.outlinePath2.isEmpty()) {
                            // Style 3 gives a bordered stroke: a wider stroke in a fixed dark
                            // color, then the normal-width stroke in fillColor on top. Width and
                            // color are put back afterwards for the other styles.
                            this.strokePaint.setStrokeWidth(this.strokeWidth2 + this.outerStrokeWidth);
                            this.strokePaint.setColor(-16777216);
                            canvas.drawPath(this.outlinePath2, this.strokePaint);
                            this.strokePaint.setStrokeWidth(this.strokeWidth2);
                            this.strokePaint.setColor(this.fillColor);
                            canvas.drawPath(this.outlinePath2, this.strokePaint);
                        }
                        break;
                    case 4:
                        if (!this.edgePath.isEmpty()) {
                            canvas.drawPath(this.edgePath, this.strokePaint);
                        }
                        break;
                    case 6:
                        if (!this.innerPath.isEmpty()) {
                            canvas.drawPath(this.innerPath, this.strokePaint);
                        }
                        break;
                    case 7:
                        // Style 7 draws a blurred halo along the outline path and a stroke along
                        // the contour. Both wait on the contour path being ready.
                        if (!this.edgePath.isEmpty()) {
                            this.glowPaint.setStrokeWidth(this.strokeWidth2 * 1.5F);
                            this.glowPaint.setColor(this.fillColor);
                            canvas.drawPath(this.outlinePath2, this.glowPaint);
                            canvas.drawPath(this.edgePath, this.strokePaint);
                        }
                        break;
                    case 8:
                        // Style 8 draws the wide fill band first and then the stroke, both on the
                        // contour.
                        if (!this.edgePath.isEmpty()) {
                            canvas.drawPath(this.edgePath, this.fillPaint);
                            canvas.drawPath(this.edgePath, this.strokePaint);
                        }
                        break;
                    default:
                        if (!this.outlinePath2.isEmpty()) {
                            canvas.drawPath(this.outlinePath2, this.strokePaint);
                        }
                        break;
                }
            }

            canvas.drawBitmap(this.sourceBitmap, this.displayMatrix, this.bitmapPaint);
        }
    }

    /**
     * No work is needed here. Layout comes from the image setters and updateLayout.
     */
    @Override
    public final void ensureLayout() {
    }

    /**
     * Returns the unmapped bitmap rect, the same as getSourceBounds.
     */
    @Override
    public final RectF getTransformedRect() {
        return getSourceBounds();
    }

    /**
     * Deleting runs the same steps as onRemove, including its 500 ms click gate.
     */
    @Override
    public final void delete() {
        onRemove();
    }

    /**
     * The plus icon: a copy of this sticker on a layer of its own. setImage then takes over the
     * copied sticker's look through the editor's pending copy.
     */
    @Override
    public final void duplicate() {
        // copySticker is expected to add the new layer and queue the copy that setImage applies
        // later. Nothing is copied here.
        if (this.selectionListener != null) {
            StickerLayerView.Callback listener = ((StickerLayerView) this.selectionListener).listener2;
            if (listener != null) {
                ((EditorFragment) listener).copySticker(this);
            }
        }
    }

    @Override
    public final void clear() {
    }

    @Override
    public final void release() {
    }

    /**
     * Declares no methods. Implementations must also be StickerLayerView, because every callback
     * casts to it.
     */
    public interface SelectionListener {

    }

    /**
     * Traces the outline of the opaque pixels on a worker thread and stores three paths in the
     * sticker. onPostExecute then maps them into view space on the main thread.
     */
    public final class OutlineTask extends AsyncTask<Bitmap, Object, Object> {
        @Override
        public final Object doInBackground(Bitmap[] bitmaps) {
            // Works on a private copy, so the sticker's bitmap can change during the scan. The
            // copy is recycled at the end.
            Bitmap source = bitmaps[0];
            Bitmap copy = source.copy(source.getConfig(), true);
            Context context = BackgroundSticker.this.host.context;
            Path expandedPath = new Path();
            Path halfPath = new Path();
            new Path();
            Path contourPath = new Path();
            Path offsetContour = new Path();
            Path leftHalf = new Path();
            Path contour = new Path();
            // margin is how far the expanded contour is pushed outward. Rows within 2*margin of
            // the top move up by margin, and rows within margin+4 of the bottom move down. With
            // margin 36, row 40 becomes 4 and an edge at x=100 becomes 64.
            int margin = ClickUtils.dpToPx(context, 12.0F);
            int bottomLimit = copy.getHeight() - 4 - margin;
            int topLimit = margin * 2;

            // Left edge of the opaque area, scanned top to bottom
            for (int y = 0; y < copy.getHeight(); y += 4) {
                for (int x = 4; x < copy.getWidth(); x += 4) {
                    if (!copy.isRecycled()) {
                        int pixel = copy.getPixel(x, y);
                        int leftPixel = copy.getPixel(x - 4, y);
                        boolean transparent = Color.alpha(pixel) == 0;
                        boolean leftTransparent = Color.alpha(leftPixel) == 0;
                        if (!transparent && leftTransparent || x < 12 && !transparent) {
                            int offsetX = x - margin;
                            // An edge at or left of the margin is clamped to -margin, just outside
                            // the bitmap.
                            if (offsetX <= 0) {
                                offsetX = -margin;
                            }
                            int offsetY;
                            if (y >= bottomLimit) {
                                offsetY = y + margin;
                            } else if (y <= topLimit) {
                                offsetY = y - margin;
                            } else {
                                offsetY = y;
                            }

                            if (offsetContour.isEmpty()) {
                                offsetContour.moveTo((float) offsetX, (float) offsetY);
                                contour.moveTo((float) x, (float) y);
                                break;
                            }
                            offsetContour.lineTo((float) offsetX, (float) offsetY);
                            contour.lineTo((float) x, (float) y);
                            break;
                        }
                    }
                }
            }

            // Path.addPath appends the segments as they are now, so leftHalf holds only the left
            // edge. Joined through bottom-center and top-center, it becomes the region from the
            // left outline to the vertical midline, which style 6 draws.
            leftHalf.addPath(offsetContour);
            leftHalf.lineTo((float) (copy.getWidth() / 2), (float) copy.getHeight());
            leftHalf.lineTo((float) (copy.getWidth() / 2), 0.0F);
            leftHalf.close();
            halfPath.addPath(leftHalf);

            // Right edge of the opaque area, scanned bottom to top
            if (!copy.isRecycled()) {
                int y = copy.getHeight();
                while (true) {
                    y -= 4;
                    if (y <= 4) {
                        break;
                    }

                    int x = copy.getWidth();
                    while (true) {
                        x -= 4;
                        if (x <= 4) {
                            break;
                        }

                        if (!copy.isRecycled()) {
                            int leftPixel = copy.getPixel(x - 4, y);
                            int pixel = copy.getPixel(x, y);
                            boolean leftTransparent = Color.alpha(leftPixel) == 0;
                            boolean transparent = Color.alpha(pixel) == 0;
                            if (!leftTransparent && transparent || x > copy.getWidth() - 12 && !leftTransparent) {
                                int offsetX = x + margin;
                                // A right edge at or past the bitmap's width is pushed to width +
                                // margin, mirroring the left clamp.
                                if (offsetX >= copy.getWidth()) {
                                    offsetX = copy.getWidth() + margin;
                                }
                                int offsetY;
                                if (y >= bottomLimit) {
                                    offsetY = y + margin;
                                } else if (y <= topLimit) {
                                    offsetY = y - margin;
                                } else {
                                    offsetY = y;
                                }

                                if (offsetContour.isEmpty()) {
                                    offsetContour.moveTo((float) offsetX, (float) offsetY);
                                    contour.moveTo((float) x, (float) y);
                                    break;
                                }
                                offsetContour.lineTo((float) offsetX, (float) offsetY);
                                contour.lineTo((float) x, (float) y);
                                break;
                            }
                        }
                    }
                }
            }

            // Closing joins the last right-side point back to the first left-side point. If no
            // opaque pixel was found, both paths stay empty and every outline style draws nothing.
            offsetContour.close();
            contour.close();
            expandedPath.addPath(offsetContour);
            contourPath.addPath(contour);
            BackgroundSticker sticker = BackgroundSticker.this;
            // Whichever contour is not selected is still kept: the unexpanded contour also becomes
            // guidePath. resultPath and guidePath can be the same object here, but updateTransform
            // copies both before transforming them.
            if (sticker.absorbFlag) {
                sticker.resultPath = contourPath;
            } else {
                sticker.resultPath = expandedPath;
            }

            sticker.maskPath = halfPath;
            BackgroundSticker.this.guidePath = contourPath;
            copy.recycle();
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            // The result is always null, so the cast succeeds. The new paths are mapped into
            // innerBounds using the current mirror mode, then the sticker is redrawn.
            super.onPostExecute((String) result);
            BackgroundSticker.this.updateTransform(BackgroundSticker.this.mirrorMode);
            BackgroundSticker.this.refresh();
        }
    }
}
