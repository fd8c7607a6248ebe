// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.style.light;

/** The style's light: anchor, color, intensity and position. */
public class Light {
    private String anchor = "viewport";
    private String color = "rgba(255, 255, 255, 1)";
    private float intensity = 0.5f;
    private Position position = new Position(1.15f, 210f, 30f);

    public void setAnchor(String anchor) { this.anchor = anchor; }

    public String getAnchor() { return anchor; }

    public void setColor(String color) { this.color = color; }

    public void setColor(int color) {
        this.color = String.format("rgba(%d, %d, %d, %s)", (color >> 16) & 255, (color >> 8) & 255, color & 255,
                ((color >>> 24) & 255) / 255f);
    }

    public String getColor() { return color; }

    public void setIntensity(float intensity) { this.intensity = intensity; }

    public float getIntensity() { return intensity; }

    public void setPosition(Position position) { this.position = position; }

    public Position getPosition() { return position; }
}
