// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.sources;

import android.graphics.Bitmap;

import java.net.URI;

import org.maplibre.android.geometry.LatLngQuad;

/** A georeferenced image source. */
public class ImageSource extends Source {
    private LatLngQuad coordinates;
    private Bitmap bitmap;
    private String url;
    private int resourceId;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.bitmap = bitmap;
    }

    public ImageSource(String id, LatLngQuad coordinates, URI uri) {
        super(id);
        this.coordinates = coordinates;
        this.url = uri.toString();
    }

    public ImageSource(String id, LatLngQuad coordinates, int resourceId) {
        super(id);
        this.coordinates = coordinates;
        this.resourceId = resourceId;
    }

    @Override
    public String getType() {
        return "image";
    }

    public void setImage(Bitmap bitmap) { this.bitmap = bitmap; this.url = null; }

    /**
     * Unlike the SDK, which decodes the resource into the image, this stub only stores the id and
     * drops the bitmap, so getBitmap gives null.
     */
    public void setImage(int resourceId) { this.resourceId = resourceId; this.bitmap = null; }

    public void setUri(URI uri) { this.url = uri.toString(); }

    public void setUri(String uri) { this.url = uri; }

    public String getUri() { return url; }

    public Bitmap getBitmap() { return bitmap; }

    public void setCoordinates(LatLngQuad coordinates) { this.coordinates = coordinates; }

    public LatLngQuad getCoordinates() { return coordinates; }
}
