package snapshot;

import android.graphics.Bitmap;
import android.graphics.PointF;

// A snapshot overlay layout: the logo to draw (or none), where the attribution goes (or none) and
// whether the short attribution text is used.
public final class LogoLayout {
    public final Bitmap logo;
    public final PointF attributionPosition;
    public final boolean shortText;

    public LogoLayout(Bitmap logo, PointF attributionPosition, boolean shortText) {
        this.logo = logo;
        this.attributionPosition = attributionPosition;
        this.shortText = shortText;
    }
}
