/*
 * Field-less zoom-in camera update: any instance of this exact class equals any other, and all
 * share the class hash.
 */
package app.map.bridge;

public final class CameraZoomInUpdate extends CameraUpdate {
    @Override
    public final boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(CameraZoomInUpdate.class);
    }

    @Override
    public final int hashCode() {
        return CameraZoomInUpdate.class.hashCode();
    }

    @Override
    public final String toString() {
        return "PgCameraUpdateZoomIn()";
    }
}
