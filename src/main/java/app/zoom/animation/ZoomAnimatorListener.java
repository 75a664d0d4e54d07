/*
 * Locks an element's scaling while a zoom animation runs. When the animation ends, it shrinks the
 * element back if it grew past its starting width.
 */
package app.zoom.animation;

import android.animation.Animator;

import app.sticker.element.AddStickerItem;

public final class ZoomAnimatorListener implements Animator.AnimatorListener {

    public final BaseElement zoomView;

    public ZoomAnimatorListener(AddStickerItem zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        zoomView.scaleLocked = true;
        // 记录动画开始时元素的初始宽度
        zoomView.initialScale = zoomView.mappedBounds.width();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 如果动画结束后元素宽度大于初始宽度，则缩放回初始大小
        float scale = zoomView.mappedBounds.width() / zoomView.initialScale;
        if (scale > 1) {
            zoomView.applyScale(1 / scale, 1 / scale, true);
            zoomView.refresh();
        }
        zoomView.scaleLocked = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // 取消动画时解除缩放锁定
        zoomView.scaleLocked = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
