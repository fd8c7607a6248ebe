// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.gestures;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** Move (pan) gesture state: focal point and pointer ids. */
public class MoveGestureDetector {
    private final PointF focalPoint = new PointF();
    private final List<Integer> pointerIdList = new ArrayList<>();

    /** Feeds the detector the current pointers' focal point and count (what touch events would do). */
    public void update(float x, float y, int pointerCount) {
        focalPoint.set(x, y);
        pointerIdList.clear();
        for (int i = 0; i < pointerCount; i++) pointerIdList.add(i);
    }

    public PointF getFocalPoint() { return focalPoint; }

    public int getPointersCount() { return pointerIdList.size(); }

    public interface OnMoveGestureListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY);

        void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY);
    }
}
