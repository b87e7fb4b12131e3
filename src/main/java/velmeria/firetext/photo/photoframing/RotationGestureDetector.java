/*
 * Tracks two pointer ids from a MotionEvent stream. On each move with both fingers down, angle
 * becomes the angle saved when the second finger went down plus the turn of the line between them
 * since then, and the listener is called. ACTION_DOWN resets angle to 0, while ACTION_UP and
 * ACTION_CANCEL only stop the tracking, so getAngle() keeps returning the last value afterwards.
 */
package velmeria.firetext.photo.photoframing;

import android.view.MotionEvent;

/**
 * Follows the line between the first two pointers. getAngle() is its turn in degrees,
 * counterclockwise on screen, since the first finger went down; a second finger that lifts and
 * comes back continues from the angle reached.
 */
public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener listener;
    private int firstId = INVALID_POINTER_ID;
    private int secondId = INVALID_POINTER_ID;
    private float startX1, startY1, startX2, startY2;
    private float startAngle;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstId = event.getPointerId(event.getActionIndex());
                angle = 0.0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A finger becomes the second only when a first is tracked and no second is; a
                // third finger is ignored.
                if (firstId == INVALID_POINTER_ID || secondId != INVALID_POINTER_ID) {
                    break;
                }
                secondId = event.getPointerId(event.getActionIndex());
                int first = event.findPointerIndex(firstId);
                startX1 = event.getX(first);
                startY1 = event.getY(first);
                startX2 = event.getX(event.getActionIndex());
                startY2 = event.getY(event.getActionIndex());
                // Saving the current angle makes the next moves add to it instead of starting
                // again from 0.
                startAngle = angle;
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstId != INVALID_POINTER_ID && secondId != INVALID_POINTER_ID) {
                    int i1 = event.findPointerIndex(firstId);
                    int i2 = event.findPointerIndex(secondId);
                    angle = startAngle + angleBetweenLines(startX1, startY1, startX2, startY2,
                            event.getX(i1), event.getY(i1), event.getX(i2), event.getY(i2));
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int id = event.getPointerId(event.getActionIndex());
                // When an untracked finger lifts nothing changes. When a tracked one lifts, moves
                // stop updating the angle until a new second finger goes down.
                if (id == firstId || id == secondId) {
                    // The finger left down becomes the first one.
                    firstId = (id == firstId) ? secondId : firstId;
                    secondId = INVALID_POINTER_ID;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = INVALID_POINTER_ID;
                secondId = INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return true;
    }

    // Screen y grows downward, so a counterclockwise turn lowers the line's atan2 angle.
    private static float angleBetweenLines(float x1, float y1, float x2, float y2,
                                           float nx1, float ny1, float nx2, float ny2) {
        // Worked example: the line (100,150)-(200,150) gives 0. Turned to (100,150)-(186.6,100) it
        // gives about -30 degrees, so before - after is +30.
        double before = Math.atan2(y2 - y1, x2 - x1);
        double after = Math.atan2(ny2 - ny1, nx2 - nx1);
        // The remainder keeps the value within (-360, 360). The two checks below bring it into
        // [-180, 180], so 340 becomes -20 and a line crossing the atan2 jump near 180 degrees
        // gives a small turn.
        float degrees = (float) Math.toDegrees(before - after) % 360.0f;
        if (degrees < -180.0f) {
            degrees += 360.0f;
        }
        if (degrees > 180.0f) {
            degrees -= 360.0f;
        }
        return degrees;
    }

    public interface OnRotationGestureListener {
        void onRotation(RotationGestureDetector rotationDetector);
    }
}
