/*
 * Turns raw touch events into a rotation angle. processTouch must receive every event of the
 * gesture: it records the starting line on the second finger's down, and on each move it updates
 * angle and calls the listener, which reads the value through getAngle.
 */
package lib.photo.editor.gesture.rotate;

import android.view.MotionEvent;

/** Follows the line between the first two fingers and reports how far it has turned since the second finger went down. */
public class RotateGestureDetector {

    public interface OnRotateListener {
        void onRotate(RotateGestureDetector detector);
    }

    private final OnRotateListener listener;
    private float startAngle;
    private float angle;

    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    /** Degrees in -180..180, negative while the fingers turn clockwise on screen. */
    public float getAngle() {
        return angle;
    }

    public void processTouch(MotionEvent event) {
        // Single-finger events are ignored, so angle keeps its last value until two fingers are
        // down again.
        if (event.getPointerCount() < 2) {
            return;
        }
        // atan2 of the vector from finger 0 to finger 1 gives its direction in -180..180 degrees,
        // with y growing downward on screen.
        float line = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            startAngle = line;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Java's % keeps the sign, so adding 540 makes the value positive before the second %.
            // For a start of 170 and a line of -170: 340 % 360 + 540 = 880, 880 % 360 = 160, and
            // 160 - 180 = -20.
            angle = ((startAngle - line) % 360 + 540) % 360 - 180;
            listener.onRotate(this);
        }
    }
}
