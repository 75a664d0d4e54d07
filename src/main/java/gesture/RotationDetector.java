/*
 * Detects two-finger rotation from the angle of the line joining the first two pointers. The
 * second finger going down fixes the start angle. A move more than 5 degrees away from it begins a
 * rotation and asks the listener whether to accept it. Lifting back to one finger, a full up, a
 * cancel or a new down ends the rotation. Callbacks read the public angle, prevAngle and focus
 * fields, so angle minus prevAngle gives the change since the last accepted update.
 */
package gesture;

import android.view.MotionEvent;

/**
 * 双指旋转手势检测器
 */
public final class RotationDetector {

    public interface RotationListener {

        /**
         * 旋转开始时回调
         *
         * @param rotationDetector RotationDetector
         * @return true:允许旋转；false:禁止旋转
         */
        boolean onRotationBegin(RotationDetector rotationDetector);

        /**
         * 旋转过程中回调
         *
         * @param rotationDetector RotationDetector
         * @return true:更新上一次的角度；false:保留上一次的角度
         */
        boolean onRotate(RotationDetector rotationDetector);

        /**
         * 旋转结束时回调
         *
         * @param rotationDetector RotationDetector
         */
        void onRotationEnd(RotationDetector rotationDetector);
    }

    public final RotationListener listener;

    /**
     * startAngle is set only when the second pointer goes down. prevAngle follows angle on every
     * move before rotation begins, and afterwards only when onRotate returns true.
     */
    public float startAngle;
    public float prevAngle;
    public float angle;

    public float focusX;
    public float focusY;

    /**
     * A refused rotation leaves rotating true and rotationAccepted false, so later moves are
     * skipped and onRotationEnd is not called until the gesture ends.
     */
    public boolean rotating;
    public boolean rotationAccepted;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public final void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Down is handled with up and cancel, so a rotation left open by a lost up event is
            // closed before a new gesture.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rotating) {
                    rotating = false;
                    if (rotationAccepted) {
                        listener.onRotationEnd(this);
                        rotationAccepted = false;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The count includes the pointer going down, so 2 means the second finger. A third
                // finger does not reset the start angle.
                if (event.getPointerCount() == 2) {
                    startAngle = angle = prevAngle = calculateAngle(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting pointer, so 2 means dropping to one finger.
                // Lifting a third finger keeps the rotation going.
                if (event.getPointerCount() == 2 && rotating) {
                    rotating = false;
                    if (rotationAccepted) {
                        listener.onRotationEnd(this);
                        rotationAccepted = false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && (!rotating || rotationAccepted)) {
                    angle = calculateAngle(event);
                    focusX = (event.getX(0) + event.getX(1)) * 0.5f;
                    focusY = (event.getY(0) + event.getY(1)) * 0.5f;

                    boolean wasRotating = rotating;

                    //旋转的角度设置一个阈值，5°以内不认为是旋转
                    if (!wasRotating && !(Math.abs(startAngle - angle) < 5)) {
                        rotating = true;
                        rotationAccepted = listener.onRotationBegin(this);
                    }

                    // On the move that begins rotation, prevAngle is only updated, so onRotate is
                    // first called on the following move.
                    if (!wasRotating || (rotating && rotationAccepted && listener.onRotate(this))) {
                        prevAngle = angle;
                    }
                }
                break;
        }
    }

    /**
     * Returns the direction from pointer 0 to pointer 1 in degrees between -180 and 180. With
     * screen Y growing downward, a second pointer straight to the right gives 0 and one straight
     * below gives 90.
     */
    public static float calculateAngle(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);

        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }
}
