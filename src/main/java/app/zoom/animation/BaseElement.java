/*
 * Keeps one Matrix that maps a subclass's untransformed content rect (getTransformedRect) onto the
 * screen of its GroupLayer host, and derives from it the mapped bounds, the four corner points,
 * the corner control icons, the outline path and the hit region in updateMapping. setRects and
 * updateLayout fit the element into its container and then apply any pending centering, offset or
 * restore requests. The gesture callbacks move, scale, rotate, flip, duplicate or delete the
 * element through translateBy, applyScale, scaleBy and rotateBy, and each path ends by recomputing
 * the mapping, usually through refresh, which also invalidates the host. A zoom-handle drag in
 * onTouchEvent relies on onDown having saved the matrix and the touch-down point first. draw
 * renders subclass content through the matrix and drawOverlay paints the selection frame, handles
 * and alignment guides; most editing acts only while the element is laid out and its visibility
 * still equals View.GONE.
 */
package app.zoom.animation;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import app.layers.GroupLayer;
import belbenor.cutout.backgroundchanger.R;

/**
 * Implements the GestureDetector listener and, through Element2, the ScaleGestureDetector
 * listener, so one instance can be given to both detectors; subclasses supply ensureLayout,
 * drawContent and the Element2 actions flip, delete, duplicate and getTransformedRect.
 */
public abstract class BaseElement implements Element2, GestureDetector.OnGestureListener {
    /**
     * Shared 0..1 rect used as the starting value of the four rects below; updateLayout treats a
     * lastRect equal to it as having no previous layout, and getScaledRect treats a targetRect
     * equal to it as needing no extra scaling.
     */
    public static final RectF UNIT_RECT = new RectF(0, 0, 1, 1);
    public final GroupLayer host;
    public RectF containerRect = new RectF(UNIT_RECT);
    public RectF sourceRect = new RectF(UNIT_RECT);
    public RectF targetRect = new RectF(UNIT_RECT);
    /**
     * Source rect in container scale from the last updateLayout; when its height changes, the next
     * layout rescales the matrix by the height ratio.
     */
    public RectF lastRect = new RectF(UNIT_RECT);
    /**
     * Running sum of the shifts made by translateBy, translateUnchecked, centerToPosition, the
     * offset step in setRects and the alignment step in updateMapping; pendingCenter and
     * hasPendingForRestore read it back.
     */
    public float totalDx = 0; // 累计平移量
    public float totalDy = 0;
    public float rotation = 0; // 旋转角度
    public float scale = 1; // 缩放比例
    /**
     * visibility starts as View.GONE, and translateBy, rotateBy, scaleBy, the handle checks in
     * hitTest and onDown, and drawOverlay act only while it still equals View.GONE; downX/downY
     * hold the reference touch point for drags and zoom-handle gestures.
     */
    public int color, iconSize, downX, downY, visibility = View.GONE;
    /**
     * rw keeps the previous pinch factor for the minimum-size test in scaleBy; lastScaleY keeps
     * the previous factor given to applyScale so that scale grows only by differences; slope is
     * the top edge's rise over run during a zoom-handle drag.
     */
    public float rw, lastScaleY = 1, slope;
    public boolean pendingCenter = false; // 待定的定位开关
    public Matrix matrix = new Matrix(); // 变换矩阵
    public boolean flipVisible = true, deleteVisible = true, outlineEnabled = true; // 翻转图标、删除图标、轮廓线是否显示
    public Paint paint; // 选择框画笔
    public Paint guidePaint; // 辅助线画笔
    public Resources resources; // Resources 全局获取资源文件
    public Region hitRegion, boundsRegion;
    public Path outlinePath; // 轮廓路径
    public Rect flipRect; // 翻转方框边界
    public Rect deleteRect; // 删除方框边界
    public Rect zoomRect; // 缩放方框边界
    public Rect plusRect;
    public Drawable flipIcon; // 翻转图标
    public Drawable deleteIcon; // 删除图标
    public boolean zoomTouched, deleteTouched, actionTouched; // 是否点击标志触发
    public Drawable zoomIcon; // 缩放图标
    public Drawable plusIcon;
    public DashPathEffect dashEffect; // 导向线样式设定
    /**
     * Corners after the matrix, as pairs: top-left (0,1), top-right (2,3), bottom-left (4,5),
     * bottom-right (6,7); the delete, flip, plus and zoom icons are centred on these corners in
     * that order.
     */
    public final float vertexes[] = new float[8]; // 变换后的顶点坐标
    /**
     * Same corner layout as vertexes, taken from getTransformedRect before any transform;
     * updateLayout and updateMapping fill it.
     */
    public final float cosv[] = new float[8]; // 变换前的顶点坐标
    public int strokeWidth = 2; // 轮廓框边线宽度
    public boolean canDrag = true; // 拖动拓展开关
    public boolean controlsVisible = true; // 控制图标是否可见
    public boolean outlineVisible = true; // 轮廓框是否可见
    public boolean mIdle = true; // 是否处于无触摸状态
    /**
     * Axis-aligned box around the transformed content rect; for a rotated element it is larger
     * than the element, which is why hit testing uses hitRegion built from the outline.
     */
    public final RectF mappedBounds = new RectF(); // 变换后的边界
    public boolean layouted, hasPendingForCenter; // 图层是否布局 图层待定居中
    /**
     * When true, the next updateMapping realigns the matrix once according to getAlign and clears
     * the flag in the same atomic step, so later refresh calls do not realign again.
     */
    public final AtomicBoolean invalidMatrix = new AtomicBoolean();
    /**
     * Copy of the matrix taken in onDown; a zoom-handle drag restores it before every move, so
     * scale and rotation are measured from the touch-down state instead of piling up.
     */
    public final Matrix savedMatrix = new Matrix(); // 按下时保存的矩阵
    /**
     * mScaling is true between onScaleBegin and onScaleEnd and is onTouchEvent's default result;
     * mScaleAboutCenter selects how updateLayout re-fits a resized layout; isRotate and isScroll
     * mark an active zoom-handle drag and one-finger scroll for the guide drawing.
     */
    public boolean mScaling, mMovable = true, mScaleAboutCenter = true, isRotate, isScroll; // 缩放中标志, 可移动标志, 居中缩放标志
    /**
     * Set by onScroll when the element centre is within 3 px of the container centre on that axis;
     * drawOverlay then draws that axis's guide solid in the selection colour.
     */
    public boolean assistX, assistY;
    /**
     * Consumed once by setRects, which calls centerToPosition right after layout.
     */
    public boolean needsCentering = false;
    /**
     * Together with pendingX/pendingY and baseWidth/baseHeight, asks setRects to move the element
     * centre to a point given in a base-sized space, rescaled to the current container.
     */
    public boolean hasPendingOffset = false;
    /**
     * Makes onScaleBegin and onScale consume pinch events without scaling.
     */
    public boolean scaleLocked = false;
    /**
     * Shift last applied by centerToPosition.
     */
    public float centerOffsetX = 0;
    public float centerOffsetY = 0;
    /**
     * hasPendingForScale lets updateLayout capture the corners and mark the element laid out;
     * setRects sets it before every layout and skips its early centering block while it is true.
     */
    public boolean hasPendingForScale = false;
    /**
     * Makes updateLayout re-apply totalDx/totalDy as a translation while leaving the totals
     * unchanged.
     */
    public boolean hasPendingForRestore = false;
    public float initialScale = 1f;
    public float pendingX = 0.0f;
    public float pendingY = 0.0f;
    public float baseWidth;
    public float baseHeight;

    /**
     * Loads the selection colour, icon size, frame stroke width and icon drawables from resources;
     * each icon rect starts as an iconSize square at the origin, and updateMapping moves it onto
     * its corner.
     */
    public BaseElement(final GroupLayer host) {
        new RectF(UNIT_RECT);
        this.host = host;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.resources = host.context.getResources();
        this.color = this.resources.getColor(R.color.layer_colorSelectFrame);
        this.paint.setColor(this.color);
        this.iconSize = this.resources.getDimensionPixelSize(R.dimen.editor_sizeElementIcon);
        this.deleteRect = new Rect(0, 0, this.iconSize, this.iconSize);
        this.zoomRect = new Rect(0, 0, this.iconSize, this.iconSize);
        this.flipRect = new Rect(0, 0, this.iconSize, this.iconSize);
        this.plusRect = new Rect(0, 0, this.iconSize, this.iconSize);
        this.deleteIcon = this.resources.getDrawable(R.mipmap.marquee_ic_delete);
        this.zoomIcon = this.resources.getDrawable(R.mipmap.marquee_ic_zoom);
        this.flipIcon = this.resources.getDrawable(R.mipmap.ic_corp_flip);
        this.flipIcon = this.resources.getDrawable(R.mipmap.marquee_ic_flip);
        this.plusIcon = this.resources.getDrawable(R.mipmap.marquee_ic_plus);
        this.strokeWidth = this.resources.getDimensionPixelSize(R.dimen.editor_widthSelectFrame);
        this.hitRegion = new Region();
        this.boundsRegion = new Region();
        this.outlinePath = new Path();
        // Dashes of 5 px on and 5 px off, used for the white guide lines.
        this.dashEffect = new DashPathEffect(new float[]{5.0f, 5.0f}, 5.0f);
        this.guidePaint = new Paint(1);
        // -1 as an ARGB int is opaque white.
        this.guidePaint.setColor(-1);
        this.guidePaint.setStrokeWidth(3.0f);
        this.guidePaint.setStrokeJoin(Paint.Join.ROUND);
        this.guidePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Stores new container, source and target rects and lays the element out again; the early
     * centering uses the old mapping, while the offset step needs the mappedBounds that the new
     * layout produces.
     */
    public final void setRects(RectF container, RectF source, RectF target) {
        this.containerRect.set(container);
        this.sourceRect.set(source);
        this.targetRect.set(target);

        // Runs only while hasPendingForScale is false, which is before this method first sets it;
        // checking hasPendingForCenter first keeps centerAt from throwing its
        // IllegalStateException.
        if (this.layouted && !this.hasPendingForScale) {
            if (this.hasPendingForCenter) {
                centerAt(this.targetRect.width() / 2.0f, this.targetRect.height() / 2.0f);
            }
            this.hasPendingForCenter = false;
            if (this.pendingCenter) {
                // Centres horizontally within the target width and moves the vertical centre to
                // the value held in totalDy.
                translateBy(this.targetRect.width() / 2.0f - this.mappedBounds.centerX(), this.totalDy - this.mappedBounds.centerY());
            }
            this.pendingCenter = false;
        }

        // Must be set before updateLayout so that it records the corners and sets layouted.
        this.hasPendingForScale = true;
        updateLayout();
        updateMapping();

        if (this.needsCentering) {
            this.needsCentering = false;
            centerToPosition();
        }

        // Both base sizes must be non-zero, because they are divisors below.
        if (this.hasPendingOffset && this.baseWidth != 0 && this.baseHeight != 0) {
            this.hasPendingOffset = false;
            // Example: baseWidth 1000 and a container 500 wide give scaleX 0.5, so pendingX 400
            // becomes 200; a current centre x of 150 then gives dx 50.
            float scaleX = this.containerRect.width() / this.baseWidth;
            float scaleY = this.containerRect.height() / this.baseHeight;
            // The compound assignment also writes the rescaled point back into pendingX/pendingY.
            float newX = this.pendingX *= scaleX;
            float newY = this.pendingY *= scaleY;

            float targetCenterX = newX;
            float targetCenterY = newY;
            float dx = targetCenterX - this.mappedBounds.centerX();
            float dy = targetCenterY - this.mappedBounds.centerY();

            // Returns without moving when not laid out; the flag was already cleared above, so a
            // later call does not retry the offset.
            if (!this.layouted || this.matrix == null || getTransformedRect() == null) return;
            // Same steps as translateBy, but without its visibility check.
            this.matrix.postTranslate(dx, dy);
            this.matrix.mapRect(this.mappedBounds, getTransformedRect());
            this.totalDx = this.totalDx + dx;
            this.totalDy = this.totalDy + dy;
            updateMapping();
        }
    }

    /**
     * Returns to the idle overlay state: drawOverlay's guides depend on mIdle, isScroll and the
     * assist flags, and lastScaleY of 1 makes the next applyScale count its factor from 1; the
     * event is not read.
     */
    public void resetTouchState(MotionEvent event) {
        this.mIdle = true;
        this.lastScaleY = 1.0f;
        this.isScroll = false;
        this.assistX = false;
        this.assistY = false;
        refresh();
    }

    /**
     * Handles the zoom handle (scale plus rotate) and a one-finger drag from raw events;
     * downX/downY must already hold the point from onDown. A handled move returns true, up/cancel
     * returns whether the finger lifted inside the zoom handle, other cases return mScaling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = this.mScaling;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mIdle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.mIdle = false;
                if (event.getPointerCount() == 1 && this.mMovable) {
                    if (this.zoomTouched) {
                        this.isRotate = true;
                        float centerX = this.mappedBounds.centerX();
                        float centerY = this.mappedBounds.centerY();
                        // Distance from the element centre to the touch-down point; the current
                        // distance divided by it is the scale, so with the centre at (100,100), a
                        // down at (150,100) and a move to (200,100) the element doubles.
                        float originalDistance = (float) Math.sqrt(Math.pow((double) (centerY - this.downY), 2.0d) + Math.pow((double) (centerX - this.downX), 2.0d));
                        float currentDistance = (float) Math.sqrt(Math.pow((double) (centerY - ((float) y)), 2.0d) + Math.pow((double) (centerX - ((float) x)), 2.0d));
                        float scale = currentDistance / originalDistance;
                        // Angle change around the centre: a down at (100,150) gives atan2(-50,0) =
                        // -90 degrees, a move to (50,100) gives atan2(0,50) = 0, so the rotation
                        // is 90 degrees with unchanged scale 1.
                        float rotation = ((float) Math.toDegrees(Math.atan2((double) (centerY - ((float) y)), (double) (centerX - ((float) x))))) - ((float) Math.toDegrees(Math.atan2((double) (centerY - this.downY), (double) (centerX - this.downX))));
                        // recalculate=true first resets the matrix to savedMatrix, so every move
                        // rebuilds scale and rotation from the touch-down state; for the same
                        // reason downX/downY stay fixed in this branch.
                        applyScale(scale, scale, true);
                        rotateBy(rotation);
                        float rise = 0.0f;
                        // Top edge runs from corner 0 to corner 2; a vertical edge gets infinite
                        // slope, whose atan is 90 degrees.
                        float run = this.vertexes[2] - this.vertexes[0];
                        if (run != 0.0f) {
                            rise = this.vertexes[3] - this.vertexes[1];
                            this.slope = rise / run;
                        } else {
                            this.slope = Float.POSITIVE_INFINITY;
                        }
                        this.rotation = (float) Math.toDegrees(Math.atan((double) this.slope));
                        // Snaps within 5 degrees of horizontal by rotating back; because atan of a
                        // slope ignores direction, a top edge near 180 degrees snaps too.
                        if (Math.abs(this.rotation) < 5.0f) {
                            rotateBy(-this.rotation);
                            refresh();
                            this.rotation = 0.0f;
                        } else if (this.rotation >= 360.0f) {
                            this.rotation = 360.0f;
                        }
                    } else {
                        // Plain drag: moves by the change since the previous event, then makes the
                        // current point the reference so the deltas do not add up twice.
                        translateBy((float) (x - this.downX), (float) (y - this.downY));
                        this.downX = x;
                        this.downY = y;
                    }
                    refresh();
                    result = true;
                    break;
                }
                // Moves with more than one pointer, or while mMovable is false, return mScaling
                // without refreshing.
                return result;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.mIdle = true;
                this.isRotate = false;
                this.downX = x;
                this.downY = y;
                if (this.host != null) {
                    // Locks the host again; onDown unlocks it only when the zoom handle is
                    // pressed.
                    this.host.locked = true;
                }
                result = this.zoomRect.contains(x, y);
                if (this.zoomTouched) {
                    this.zoomTouched = false;
                    // Level 0 puts the icon back to its normal state after onDown set level 1.
                    this.zoomIcon.setLevel(0);
                }
                if (this.deleteTouched) {
                    this.deleteTouched = false;
                    this.deleteIcon.setLevel(0);
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                event.getX(1);
                event.getY(1);
                break;
        }
        return result;
    }

    /**
     * Rotates by f degrees about the centre of the untransformed content rect; preRotate applies
     * it before the existing transform, so the element turns about its own centre wherever it has
     * been moved.
     */
    public final void rotateBy(float f) {
        if (this.layouted && this.visibility == View.GONE) {
            RectF transformedRect = getTransformedRect();
            if (transformedRect != null) {
                float centerX = transformedRect.centerX();
                float centerY = transformedRect.centerY();
                this.matrix.preRotate(f, centerX, centerY);
                updateMapping();
            }
        }
    }

    /**
     * Scales about the centre of the current mapped bounds: the first mapRect finds that centre
     * after the optional reset to savedMatrix, and the second updates mappedBounds after scaling.
     * From lastScaleY 1 to scaleY 1.2, scale gains 0.2. Corners and icons are not updated here, so
     * callers follow with updateMapping or refresh.
     */
    public final void applyScale(float scaleX, float scaleY, boolean recalculate) {
        if (this.savedMatrix != null) {
            this.scale += scaleY - this.lastScaleY;
            if (this.matrix == null) {
                this.matrix = new Matrix();
            }
            if (this.layouted) {
                if (recalculate) {
                    this.matrix.set(this.savedMatrix);
                }
                RectF transformedRect = getTransformedRect();
                this.matrix.mapRect(this.mappedBounds, transformedRect);
                this.matrix.postScale(scaleX, scaleY, this.mappedBounds.centerX(), this.mappedBounds.centerY());
                this.matrix.mapRect(this.mappedBounds, transformedRect);
            }
            this.lastScaleY = scaleY;
        }
    }

    /**
     * Applies an incremental pinch factor on top of the current matrix, unless the element would
     * get too small. The test adds the change since the previous factor to the current width
     * ratio: a ratio of 0.1, a previous factor 1.0 and a new one 0.95 give 0.05, not above 0.15,
     * so the step is skipped; rw still takes the new factor.
     */
    public void scaleBy(float scaleFactorX, float scaleFactorY) {
        if (this.layouted && this.visibility == View.GONE && this.matrix != null) {
            float currentScaleX = this.mappedBounds.width() / this.containerRect.width();
            if (scaleFactorX - this.rw + currentScaleX > 0.15f) {
                applyScale(scaleFactorX, scaleFactorY, false);
                updateMapping();
            }
            this.rw = scaleFactorX;
        }
    }

    public final void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
        refresh();
    }

    public void setVisibility(int visibility) {
        if (this.visibility != visibility) {
            this.visibility = visibility;
            refresh();
        }
    }

    public Paint.Align getAlign() {
        return Paint.Align.CENTER;
    }

    public final void translateBy(float dx, float dy) {
        if (this.layouted && this.visibility == View.GONE && this.matrix != null) {
            if (getTransformedRect() == null) return;
            this.matrix.postTranslate(dx, dy);
            this.matrix.mapRect(this.mappedBounds, getTransformedRect());
            this.totalDx = this.totalDx + dx;
            this.totalDy = this.totalDy + dy;
            updateMapping();
        }
    }

    public final void centerAt(float cx, float cy) {
        if (!this.layouted || !this.hasPendingForCenter) {
            throw new IllegalStateException("Please calls initializeTransform()");
        }
        this.hasPendingForCenter = false;
        translateBy(cx - this.mappedBounds.centerX(), cy - this.mappedBounds.centerY());
    }

    public final void centerToPosition() {
        this.centerOffsetX = this.containerRect.centerX() - this.mappedBounds.centerX();
        this.centerOffsetY = this.containerRect.centerY() - this.mappedBounds.centerY();
        Log.e("BaseElement", "centerToPosition offsetX=" + this.centerOffsetX + " offsetY=" + this.centerOffsetY);
        if (!this.layouted || this.matrix == null) return;
        if (getTransformedRect() == null) return;
        this.matrix.postTranslate(this.centerOffsetX, this.centerOffsetY);
        this.matrix.mapRect(this.mappedBounds, getTransformedRect());
        this.totalDx = this.totalDx + this.centerOffsetX;
        this.totalDy = this.totalDy + this.centerOffsetY;
        updateMapping();
    }

    public final void translateUnchecked(float dx, float dy) {
        if (this.matrix != null) {
            if (getTransformedRect() == null) return;
            this.matrix.postTranslate(dx, dy);
            this.matrix.mapRect(this.mappedBounds, getTransformedRect());
            this.totalDx += dx;
            this.totalDy += dy;
            updateMapping();
        }
    }

    /**
     * Inside the rotated outline counts as a hit whenever laid out; outside it, and only while
     * visibility equals View.GONE, the four icon squares also count, since they sit centred on
     * corners and reach outside the outline.
     */
    public final boolean hitTest(float px, float py) {
        boolean z = false;
        boolean contains = this.layouted ? this.hitRegion.contains((int) px, (int) py) : false;
        if (this.visibility == View.GONE && !contains) {
            if (this.zoomRect.contains((int) px, (int) py) || this.deleteRect.contains((int) px, (int) py) || this.flipRect.contains((int) px, (int) py) || this.plusRect.contains((int) px, (int) py)) {
                z = true;
            }
            return z;
        }
        return contains;
    }

    /**
     * setMatrix replaces the canvas matrix, so drawContent draws in untransformed content
     * coordinates; setMatrix(null) resets it to identity before the save count is restored.
     */
    @Override
    public final void draw(Canvas canvas) { // 图形绘制
        if (this.layouted) {
            int saveCount = canvas.getSaveCount();
            canvas.setMatrix(this.matrix);
            drawContent(canvas); // 元素内容绘制
            canvas.setMatrix(null);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Rebuilds everything derived from the matrix: an optional one-time realignment, then
     * mappedBounds, the corner points, the four icon positions, the outline path and the hit
     * region, and finally the rotation value drawOverlay uses. All of it except the rotation step
     * needs a laid-out element.
     */
    public void updateMapping() {
        if (this.layouted && this.matrix != null) {
            if (this.invalidMatrix.compareAndSet(true, false)) {
                RectF transformedRect = getTransformedRect();
                if (transformedRect != null) {
                    this.cosv[0] = transformedRect.left;
                    this.cosv[1] = transformedRect.top;
                    this.cosv[2] = transformedRect.right;
                    this.cosv[3] = this.cosv[1];
                    this.cosv[4] = this.cosv[0];
                    this.cosv[5] = transformedRect.bottom;
                    this.cosv[6] = this.cosv[2];
                    this.cosv[7] = this.cosv[5];
                }
                Paint.Align align = getAlign();
                // CENTER shifts the newly mapped rect back onto the centre of the previous
                // mappedBounds and adds the shift to the totals; RIGHT keeps the right edge the
                // same way; LEFT only remaps.
                if (align == Paint.Align.CENTER) {
                    RectF tmp2Rect = new RectF();
                    this.matrix.mapRect(tmp2Rect, transformedRect);
                    float dx2 = this.mappedBounds.centerX() - tmp2Rect.centerX();
                    float dy2 = this.mappedBounds.centerY() - tmp2Rect.centerY();
                    this.matrix.postTranslate(dx2, dy2);
                    this.totalDx += dx2;
                    this.totalDy += dy2;
                } else if (align == Paint.Align.LEFT) {
                    this.matrix.mapRect(this.mappedBounds, transformedRect);
                } else if (align == Paint.Align.RIGHT) {
                    RectF rect = new RectF();
                    this.matrix.mapRect(rect, transformedRect);
                    float dx = this.mappedBounds.right - rect.right;
                    this.matrix.postTranslate(dx, 0.0f);
                    this.totalDx += dx;
                }
            }
            if (getTransformedRect() != null) {
                this.matrix.mapRect(this.mappedBounds, getTransformedRect());
            }
            // Maps the four untransformed corners through the matrix; the icon squares below are
            // then offset so that their centres land on those corners.
            this.matrix.mapPoints(this.vertexes, this.cosv);
            this.deleteRect.offset(((int) this.vertexes[0]) - this.deleteRect.centerX(), ((int) this.vertexes[1]) - this.deleteRect.centerY());
            this.deleteIcon.setBounds(this.deleteRect.left, this.deleteRect.top, this.deleteRect.right, this.deleteRect.bottom);
            this.zoomRect.offset(((int) this.vertexes[6]) - this.zoomRect.centerX(), ((int) this.vertexes[7]) - this.zoomRect.centerY());
            this.zoomIcon.setBounds(this.zoomRect.left, this.zoomRect.top, this.zoomRect.right, this.zoomRect.bottom);
            this.flipRect.offset(((int) this.vertexes[2]) - this.flipRect.centerX(), ((int) this.vertexes[3]) - this.flipRect.centerY());
            this.flipIcon.setBounds(this.flipRect);
            this.plusRect.offset(((int) this.vertexes[4]) - this.plusRect.centerX(), ((int) this.vertexes[5]) - this.plusRect.centerY());
            this.plusIcon.setBounds(this.plusRect);
            // The region uses truncated integer bounds; the path visits TL, TR, BR, BL so the quad
            // does not cross itself, and setPath clips it to the bounds region to form the rotated
            // hit area.
            this.boundsRegion.set((int) this.mappedBounds.left, (int) this.mappedBounds.top, (int) this.mappedBounds.right, (int) this.mappedBounds.bottom);
            this.outlinePath.reset();
            this.outlinePath.moveTo(this.vertexes[0], this.vertexes[1]);
            this.outlinePath.lineTo(this.vertexes[2], this.vertexes[3]);
            this.outlinePath.lineTo(this.vertexes[6], this.vertexes[7]);
            this.outlinePath.lineTo(this.vertexes[4], this.vertexes[5]);
            this.outlinePath.lineTo(this.vertexes[0], this.vertexes[1]);
            this.outlinePath.close();
            this.hitRegion.setPath(this.outlinePath, this.boundsRegion);
        }
        // 由上边框与水平线的夹角求旋转角度
        float tan3x = this.vertexes[0];
        // t is zero whenever vertexes[0] is non-zero, so the tangent-difference formula reduces to
        // atan(-t1) in degrees, the negative of the top edge angle, folded by % 90; a top edge
        // from (0,0) to (100,10) gives t1 0.1 and about -5.71. A zero or NaN t2 yields 0. This
        // runs even when not laid out, using the last corners.
        float tan3y = this.vertexes[1];
        float tan3x1 = this.vertexes[2];
        float tan3y1 = this.vertexes[3];
        double t = (double) (tan3y - tan3y) / (2.0f * tan3x - tan3x);
        double t1 = (double) (tan3y1 - tan3y) / (tan3x1 - tan3x);
        double t2 = t * t1 + 1.0;
        this.rotation = (t2 != 0.0 && !Float.isNaN((float) t2))
                ? (float) (Math.atan((t - t1) / t2) / Math.PI * 180.0) % 90.0f : 0.0f;
    }

    /**
     * Asks the subclass to lay out, then on a pending scale records the corners and marks the
     * element laid out. Once laid out, it re-fits the matrix to a changed container and applies
     * pending centre, horizontal-centre and restore requests, in that order. Returns whether the
     * element is laid out.
     */
    public final boolean updateLayout() {
        ensureLayout();
        RectF src = getTransformedRect();
        if (src != null && this.hasPendingForScale) {
            this.cosv[0] = src.left;
            this.cosv[1] = src.top;
            this.cosv[2] = src.right;
            this.cosv[3] = this.cosv[1];
            this.cosv[4] = this.cosv[0];
            this.cosv[5] = src.bottom;
            this.cosv[6] = this.cosv[2];
            this.cosv[7] = this.cosv[5];
            this.matrix.mapRect(this.mappedBounds, src);
            this.layouted = true;
        }
        if (this.layouted) {
            // Expresses the source rect in container scale relative to the target's origin: a
            // container 1000x800 and a target 500x400 at (0,0) give scale 2, so a source
            // (100,100,300,300) becomes (200,200,600,600).
            Matrix resize = new Matrix();
            resize.postScale(this.containerRect.width() / this.targetRect.width(), this.containerRect.height() / this.targetRect.height());
            RectF dstRect = new RectF();
            resize.mapRect(dstRect, this.targetRect);
            resize.postTranslate(-dstRect.left, -dstRect.top);
            resize.mapRect(dstRect, this.sourceRect);
            // Skipped on the first layout, while lastRect is still the unit rect. After that, the
            // height ratio rescales the matrix uniformly: a last height of 400 and a new one of
            // 600 give sh 1.5, either about lastRect's centre and then moved to the container
            // centre, or from the origin and then moved to dstRect's corner.
            if (!UNIT_RECT.equals(this.lastRect) && !dstRect.equals(this.lastRect)) {
                resize.reset();
                dstRect.width();
                this.lastRect.width();
                float sh = dstRect.height() / this.lastRect.height();
                if (this.mScaleAboutCenter) {
                    resize.setScale(sh, sh, this.lastRect.centerX(), this.lastRect.centerY());
                    resize.postTranslate(this.containerRect.centerX() - this.lastRect.centerX(), this.containerRect.centerY() - this.lastRect.centerY());
                } else {
                    resize.postScale(sh, sh);
                    resize.postTranslate(dstRect.left, dstRect.top);
                }
                this.matrix.postTranslate(-this.lastRect.left, -this.lastRect.top);
                this.matrix.postConcat(resize);
            }
            this.lastRect.set(dstRect);
            if (this.hasPendingForCenter) {
                // Inside the layouted block, so centerAt does not throw; it also clears the flag
                // itself.
                centerAt(this.containerRect.centerX(), this.containerRect.centerY());
                this.hasPendingForCenter = false;
            }
            if (this.pendingCenter) {
                translateBy(this.containerRect.centerX() - this.mappedBounds.centerX(), this.totalDy - this.mappedBounds.centerY());
                this.pendingCenter = false;
            }
            // translateBy adds the move to the totals again (30 becomes 60), so they are put back
            // afterwards; the element moves by the stored totals while the recorded totals stay
            // the same.
            if (this.hasPendingForRestore) {
                float restoreDx = this.totalDx;
                float restoreDy = this.totalDy;
                translateBy(restoreDx, restoreDy);
                this.totalDx = restoreDx;
                this.totalDy = restoreDy;
                this.hasPendingForRestore = false;
            }
        }
        return this.layouted;
    }

    /**
     * Draws only while both this element's and the host's visibility equal View.GONE: the frame as
     * four lines TL-TR-BR-BL, the icons placed by updateMapping, and while touched the rotation
     * crosshair and the container centre guides.
     */
    @Override
    public void drawOverlay(Canvas canvas) { // 绘制选择框与控制图标
        if (this.visibility == View.GONE && this.host.visibility == View.GONE) {
            if (this.outlineVisible) {
                int color = this.color;
                if (this.outlineEnabled) {
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.paint.setStrokeJoin(Paint.Join.ROUND);
                    this.paint.setStrokeCap(Paint.Cap.ROUND);
                    this.paint.setStrokeWidth((float) this.strokeWidth);
                    this.paint.setColor(color);
                    canvas.drawLine(this.vertexes[0], this.vertexes[1], this.vertexes[2], this.vertexes[3], this.paint);
                    canvas.drawLine(this.vertexes[2], this.vertexes[3], this.vertexes[6], this.vertexes[7], this.paint);
                    canvas.drawLine(this.vertexes[6], this.vertexes[7], this.vertexes[4], this.vertexes[5], this.paint);
                    canvas.drawLine(this.vertexes[4], this.vertexes[5], this.vertexes[0], this.vertexes[1], this.paint);
                }
            }
            if (this.controlsVisible) {
                if (this.flipVisible) { // 翻转图标
                    this.flipIcon.draw(canvas);
                }
                this.plusIcon.draw(canvas);
                if (this.deleteVisible) {
                    this.deleteIcon.draw(canvas);
                }
                this.zoomIcon.draw(canvas);
            }
            if (!this.mIdle) {
                if (Math.abs(this.rotation) <= 5.0f && this.isRotate) {
                    this.guidePaint.setColor(-1);
                    this.guidePaint.setPathEffect(this.dashEffect);
                    // Each crosshair arm reaches a third of the shorter bounds side, so the whole
                    // cross spans two thirds of it.
                    float guideRange = Math.min(this.mappedBounds.width(), this.mappedBounds.height()) / 3.0f;
                    canvas.drawLine(this.mappedBounds.centerX() - guideRange, this.mappedBounds.centerY(), this.mappedBounds.centerX() + guideRange, this.mappedBounds.centerY(), this.guidePaint);
                    canvas.drawLine(this.mappedBounds.centerX(), this.mappedBounds.centerY() - guideRange, this.mappedBounds.centerX(), this.mappedBounds.centerY() + guideRange, this.guidePaint);
                }
                if (this.isScroll && this.containerRect != null) {
                    if (this.assistY) {
                        this.guidePaint.setPathEffect(null);
                        this.guidePaint.setColor(this.color);
                    } else {
                        this.guidePaint.setPathEffect(this.dashEffect);
                        this.guidePaint.setColor(-1);
                    }
                    // setColor also sets alpha, so the half-transparent alpha has to come after
                    // it.
                    this.guidePaint.setAlpha(125);
                    // The guides sit at half the container's bottom and right coordinates, which
                    // matches its centre when top and left are 0.
                    canvas.drawLine(this.containerRect.left, this.containerRect.bottom / 2.0f, this.containerRect.right, this.containerRect.bottom / 2.0f, this.guidePaint);
                    if (this.assistX) {
                        this.guidePaint.setPathEffect(null);
                        this.guidePaint.setColor(this.color);
                    } else {
                        this.guidePaint.setPathEffect(this.dashEffect);
                        this.guidePaint.setColor(-1);
                    }
                    this.guidePaint.setAlpha(125);
                    canvas.drawLine(this.containerRect.right / 2.0f, this.containerRect.top, this.containerRect.right / 2.0f, this.containerRect.bottom, this.guidePaint);
                }
            }
        }
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Saves the matrix that a zoom-handle drag restores on every move, records the touch point,
     * and while visibility equals View.GONE checks the handles first. Zoom and delete only show
     * the pressed icon level, while flip and plus act at once. Any handle claims the gesture;
     * otherwise the result is hitTest.
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        this.savedMatrix.set(this.matrix);
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean intersects;
        if (this.visibility == View.GONE) {
            this.zoomTouched = this.zoomRect.contains(x, y);
            this.deleteTouched = this.deleteRect.contains(x, y);
            if (this.zoomTouched) {
                if (this.host != null) {
                    // Unlocks the host only for a zoom-handle drag; onTouchEvent locks it again on
                    // up or cancel.
                    this.host.locked = false;
                }
                this.zoomIcon.setLevel(1);
            } else if (this.deleteTouched) {
                this.deleteIcon.setLevel(1);
            } else if (this.flipRect.contains(x, y)) {
                this.actionTouched = true;
                flip();
            } else if (this.plusRect.contains(x, y)) {
                this.actionTouched = true;
                duplicate();
            } else {
                intersects = hitTest((float) x, (float) y);
                this.downX = x;
                this.downY = y;
                return intersects;
            }
            intersects = true;
            this.downX = x;
            this.downY = y;
            return intersects;
        }
        intersects = hitTest((float) x, (float) y);
        this.downX = x;
        this.downY = y;
        return intersects;
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event2, float vx, float vy) {
        return false;
    }

    /**
     * A long press cancels a pressed delete handle, so only a short tap removes the element.
     */
    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        if (this.deleteTouched) {
            this.deleteTouched = false;
            this.deleteIcon.setLevel(0);
        }
    }

    /**
     * Drags by the scroll distance, where a positive distanceX means the finger moved left. The
     * move is refused when an edge would pass more than 4/5 of the element's own size beyond the
     * container: width 200 allows left down to -160, so a left of -170 blocks it. Near the centre
     * it snaps.
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2.getPointerCount() == 1) {
            this.canDrag = true;
            float vxs = (this.mappedBounds.width() * 4.0f) / 5.0f;
            float vys = (this.mappedBounds.height() * 4.0f) / 5.0f;
            float xl = this.mappedBounds.left - distanceX;
            float xt = this.mappedBounds.top - distanceY;
            float xr = this.mappedBounds.right - distanceX;
            float xb = this.mappedBounds.bottom - distanceY;
            if (xl < (-vxs) || xt < (-vys) || xr > this.containerRect.width() + vxs || xb > this.containerRect.height() + vys) {
                this.canDrag = false;
            }
            if (this.deleteTouched) {
                this.deleteTouched = false;
                this.deleteIcon.setLevel(0);
            }
            this.isScroll = true;
            float offsetX = this.mappedBounds.centerX() - this.containerRect.centerX();
            float offsetY = this.mappedBounds.centerY() - this.containerRect.centerY();
            this.assistX = Math.abs(offsetX) < 3.0f;
            this.assistY = Math.abs(offsetY) < 3.0f;
            // Within 3 px of the container centre and with a finger step under 3 px, the step is
            // replaced by the remaining offset: offsetX 2 and distanceX 1 become a move of -2,
            // landing exactly on the centre.
            if (this.assistX && Math.abs(offsetX) > 0.0f && Math.abs(distanceX) < 3.0f) {
                distanceX = offsetX;
            }
            if (this.assistY && Math.abs(offsetY) > 0.0f && Math.abs(distanceY) < 3.0f) {
                distanceY = offsetY;
            }
            if (this.canDrag) {
                translateBy(-distanceX, -distanceY);
            }
        }
        return true;
    }

    /**
     * Deletes only when the tap began on the delete handle; the element is removed from its host
     * before its own delete runs.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        this.mIdle = true;
        if (!this.deleteTouched) {
            return false;
        }
        this.deleteTouched = false;
        this.deleteIcon.setLevel(0);
        this.host.removeChild(this);
        delete();
        return true;
    }

    /**
     * When scaleLocked, the gesture is still consumed but mScaling stays false.
     */
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        if (this.scaleLocked) {
            return true;
        }
        this.mScaling = true;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        if (this.scaleLocked) {
            return true;
        }
        scaleBy(scale, scale);
        refresh();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        this.mScaling = false;
    }

    /**
     * Synchronized on this element, so two refresh calls never run updateMapping at the same time;
     * the host is invalidated afterwards so it redraws with the new mapping.
     */
    public final synchronized void refresh() {
        updateMapping();
        this.host.invalidate();
    }

    /**
     * Builds an unrotated rect as wide as the top edge and as tall as the right edge, centred on
     * mappedBounds, then scales it from the origin by target over source. Edges 100 and 50 centred
     * at (200,200) give (150,175,250,225), and a factor of 2 makes it (300,350,500,450), centre
     * included.
     */
    public final RectF getScaledRect() {
        boolean scaled = !this.targetRect.equals(UNIT_RECT);
        float sy = scaled ? this.targetRect.height() / this.sourceRect.height() : 1.0f;
        float sx = scaled ? this.targetRect.width() / this.sourceRect.width() : 1.0f;
        float topX = this.vertexes[2] - this.vertexes[0];
        float topY = this.vertexes[3] - this.vertexes[1];
        float deleteWidth = (float) Math.sqrt(topY * topY + topX * topX);
        float sideX = this.vertexes[6] - this.vertexes[2];
        float sideY = this.vertexes[7] - this.vertexes[3];
        float deleteHeight = (float) Math.sqrt(sideY * sideY + sideX * sideX);
        RectF deleteRect2 = new RectF(0.0f, 0.0f, deleteWidth, deleteHeight);
        deleteRect2.offset(this.mappedBounds.centerX() - deleteRect2.centerX(), this.mappedBounds.centerY() - deleteRect2.centerY());
        Matrix transform = new Matrix();
        transform.postScale(sx, sy);
        RectF re = new RectF();
        transform.mapRect(re, deleteRect2);
        return re;
    }

    /**
     * Called first by updateLayout, before getTransformedRect is read, so the subclass can prepare
     * its content rect.
     */
    public abstract void ensureLayout();

    /**
     * Called by draw with the canvas matrix set to this element's matrix, so content is drawn in
     * untransformed coordinates.
     */
    public abstract void drawContent(Canvas canvas);
}
