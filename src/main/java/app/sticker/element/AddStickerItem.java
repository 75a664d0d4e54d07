package app.sticker.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.overlay.AddStickerLayerView;
import app.sticker.StickerTarget;
import app.zoom.animation.BaseElement;

/**
 * A decorative sticker on an AddStickerLayerView: a picture (a sticker of a pack, or a text drawn
 * into a bitmap, whose words and colour the layers list shows) that moves, scales and turns like
 * the subject.
 */
public final class AddStickerItem extends BaseElement {

    public interface SelectionListener {
    }

    public AddStickerLayerView layerView;
    public StickerTarget stickerTarget;
    public Bitmap sourceBitmap;
    public String text = "";
    public int textColor = Color.BLACK;
    public String panelTag = "";
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public RectF bounds;

    public AddStickerItem(AddStickerLayerView layer, Bitmap bitmap, StickerTarget target) {
        super(layer);
        this.layerView = layer;
        this.stickerTarget = target;
        this.sourceBitmap = bitmap;
        this.bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Placed at the centre of the canvas at its first layout.
        this.hasPendingForCenter = true;
    }

    public Bitmap getStickerBitmap() {
        return sourceBitmap;
    }

    public String getPanelTag() {
        return panelTag;
    }

    public void resetTouch() {
        resetTouchState(null);
    }

    @Override
    public void ensureLayout() {
    }

    @Override
    public RectF getTransformedRect() {
        return bounds;
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void flip() {
        matrix.preScale(-1, 1, bounds.centerX(), bounds.centerY());
        refresh();
    }

    @Override
    public void delete() {
        host.invalidate();
    }

    @Override
    public void duplicate() {
        AddStickerItem copy = new AddStickerItem(layerView, sourceBitmap, stickerTarget);
        copy.text = text;
        copy.textColor = textColor;
        layerView.attachItem(copy);
        host.invalidate();
    }
}
