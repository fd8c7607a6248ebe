package snapshot;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.TextView;

// What a snapshot overlay is measured from: the snapshot bitmap, logo, helmet logo, full and short
// attribution views, the margin, and whether the short text was chosen.
public final class SnapshotOverlay {
    public Bitmap bitmap;
    public Bitmap logo;
    public Bitmap helmet;
    public TextView attribution;
    public TextView shortAttribution;
    public float margin;
    public boolean shortText;

    public SnapshotOverlay() {
    }

    // Bottom-right anchor of the attribution view, inset by margin.
    public static PointF attributionPosition(Bitmap snapshot, TextView view, float margin) {
        return new PointF(snapshot.getWidth() - view.getMeasuredWidth() - margin,
                snapshot.getHeight() - margin - view.getMeasuredHeight());
    }
}
