// Stand-in for maplibre-gestures-android's AndroidGesturesManager (bundled with the MapLibre SDK):
// turns a view's touch events into gestures; here only the move gesture.
package org.maplibre.android.gestures;

import android.content.Context;
import android.view.MotionEvent;

public class AndroidGesturesManager {
    private final MoveGestureDetector moveGestureDetector = new MoveGestureDetector();
    private MoveGestureDetector.OnMoveGestureListener moveListener;
    private boolean moving;
    private float lastX;
    private float lastY;

    public AndroidGesturesManager(Context context) {
    }

    public void setMoveGestureListener(MoveGestureDetector.OnMoveGestureListener listener) {
        moveListener = listener;
    }

    public MoveGestureDetector getMoveGestureDetector() {
        return moveGestureDetector;
    }

    /** A move begins at the first ACTION_MOVE (if the listener takes it), goes on with each next one, ends at up. */
    public boolean onTouchEvent(MotionEvent event) {
        moveGestureDetector.update(event.getX(), event.getY(), event.getPointerCount());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && moveListener != null) {
            if (moving) {
                moveListener.onMove(moveGestureDetector, lastX - event.getX(), lastY - event.getY());
            } else {
                moving = moveListener.onMoveBegin(moveGestureDetector);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moving) {
            moving = false;
            moveListener.onMoveEnd(moveGestureDetector, 0f, 0f);
        }
        lastX = event.getX();
        lastY = event.getY();
        return moving;
    }
}
