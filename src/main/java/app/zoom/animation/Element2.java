package app.zoom.animation;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

/**
 * 图层图形编辑监听
 */
public interface Element2<Request> extends ScaleGestureDetector.OnScaleGestureListener {
    /**
     * 绘制图形
     */
    void draw(Canvas canvas);

    /**
     * 绘制前景选择框标记
     */
    void drawOverlay(Canvas canvas);

    /**
     * 翻转
     */
    void flip();

    /**
     * 删除图形
     */
    void delete();

    /**
     * 复制图层
     */
    void duplicate();

    /**
     * 获取变换前的源矩形
     *
     * @return 矩形
     */
    RectF getTransformedRect();
}
