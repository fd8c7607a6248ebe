// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.Source;

/** Makes a blank bitmap of the requested size for a camera and style (the renderer draws nothing). */
public class MapSnapshotter {
    public final Context context;
    public SnapshotReadyCallback callback;
    public ErrorHandler errorHandler;
    private final Options options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled;

    public MapSnapshotter(Context context, Options options) {
        this.context = context;
        this.options = options;
    }

    public void start(SnapshotReadyCallback callback) {
        start(callback, null);
    }

    public void start(SnapshotReadyCallback callback, ErrorHandler errorHandler) {
        if (this.callback != null) {
            throw new IllegalStateException("Snapshotter was already started");
        }
        this.callback = callback;
        this.errorHandler = errorHandler;
        cancelled = false;
        handler.post(() -> {
            if (cancelled || this.callback == null) return;
            if (options.width <= 0 || options.height <= 0) {
                new task.TaskRunner(1, this, "Invalid snapshot size " + options.width + "x" + options.height).run();
                return;
            }
            int w = Math.round(options.width * options.pixelRatio), h = Math.round(options.height * options.pixelRatio);
            // A 100 by 50 request at ratio 2 gives a 200 by 100 bitmap whose pixels all stay
            // transparent, where the SDK fills it with the rendered map.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            MapLibreMap frame = new MapLibreMap();
            frame.setViewportSize(w, h);
            if (options.styleBuilder != null) frame.setStyle(options.styleBuilder);
            if (options.region != null) {
                frame.moveCamera(CameraUpdateFactory.newLatLngBounds(options.region, 0));
            } else if (options.cameraPosition != null) {
                frame.moveCamera(CameraUpdateFactory.newCameraPosition(options.cameraPosition));
            }
            List<String> attributions = new ArrayList<>();
            Style style = frame.getStyle();
            if (style != null) {
                for (Source s : style.getSources()) {
                    if (!s.getAttribution().isEmpty()) attributions.add(s.getAttribution());
                }
            }
            MapSnapshot snapshot = new MapSnapshot(bitmap, attributions.toArray(new String[0]), options.showLogo,
                    options.showAttribution, frame.getCameraPosition(), frame);
            // As the SDK's onSnapshotReady: the overlay (logo, attribution) and the callback run in task.TaskRunner 0.
            new task.TaskRunner(0, this, snapshot).run();
        });
    }

    /**
     * The attribution view drawn on a snapshot: the sources' attributions (only the first when
     * shortText), single line, 10 sp times scale, measured and laid out at its own size.
     */
    public TextView createTextView(MapSnapshot mapSnapshot, boolean shortText, float scale) {
        String[] attributions = mapSnapshot.getAttributions();
        StringBuilder text = new StringBuilder();
        for (String attribution : attributions) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(attribution);
            if (shortText) {
                break;
            }
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(10 * scale);
        textView.setTextColor(Color.DKGRAY);
        textView.setText(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(unspecified, unspecified);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        return textView;
    }

    public void cancel() {
        cancelled = true;
        callback = null;
        errorHandler = null;
    }

    public void setSize(int width, int height) {
        options.width = width;
        options.height = height;
    }

    public void setCameraPosition(CameraPosition cameraPosition) { options.cameraPosition = cameraPosition; }

    public void setRegion(LatLngBounds region) { options.region = region; }

    public void setStyleUrl(String styleUrl) { options.styleBuilder = new Style.Builder().fromUri(styleUrl); }

    public void setStyleJson(String styleJson) { options.styleBuilder = new Style.Builder().fromJson(styleJson); }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(MapSnapshot snapshot);
    }

    public interface ErrorHandler {
        void onError(String error);
    }

    /** Size, pixel ratio, style, region or camera, logo and attribution flags. */
    public static class Options {
        int width;
        int height;
        float pixelRatio = 1;
        Style.Builder styleBuilder;
        LatLngBounds region;
        CameraPosition cameraPosition;
        boolean showLogo = true;
        boolean showAttribution = true;

        public Options(int width, int height) {
            if (width == 0 || height == 0) {
                throw new IllegalArgumentException("Unable to create a snapshot with width or height set to 0");
            }
            this.width = width;
            this.height = height;
        }

        public Options withStyleBuilder(Style.Builder builder) { this.styleBuilder = builder; return this; }

        public Options withRegion(LatLngBounds region) { this.region = region; return this; }

        public Options withPixelRatio(float pixelRatio) { this.pixelRatio = pixelRatio; return this; }

        public Options withCameraPosition(CameraPosition cameraPosition) { this.cameraPosition = cameraPosition; return this; }

        public Options withLogo(boolean showLogo) { this.showLogo = showLogo; return this; }

        public Options withAttribution(boolean showAttribution) { this.showAttribution = showAttribution; return this; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }

        public float getPixelRatio() { return pixelRatio; }
    }
}
