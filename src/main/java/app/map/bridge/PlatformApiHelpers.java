/*
 * Static one-call wrappers around Android APIs for surface transactions, window corner insets,
 * font building and text shaping, location providers and expedited jobs. Each method only forwards
 * to the platform, so callers must run on a release that has the called API.
 */
package app.map.bridge;

import android.app.job.JobInfo;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.location.LocationManager;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class PlatformApiHelpers {

    public static void applyTransactionWhenDrawn(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }

    public static Font.Builder createFontBuilder(final Font font) {
        return new Font.Builder(font);
    }

    public static Font getFirstFont(final PositionedGlyphs glyphs) {
        // Reads the font of glyph index 0, so the glyphs must hold at least one glyph.
        return glyphs.getFont(0);
    }

    public static PositionedGlyphs shapeSpaceGlyphs(final Paint paint) {
        // Shapes the single character " " over text and context range 0 to 1, at origin 0,0, left
        // to right.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0, 0, false,  paint);
    }

    public static boolean hasFusedProvider(final LocationManager manager) {
        // Checks for the location provider named "fused".
        return manager.hasProvider("fused");
    }

    public static void enableExpedited(final JobInfo.Builder builder) {
        builder.setExpedited(true);
    }
}
