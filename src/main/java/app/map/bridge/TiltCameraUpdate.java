/*
 * Value object for a camera update that tilts to an angle; equality uses only tilt, and the hash
 * is the class hash times 31 plus tilt's hash.
 */
package app.map.bridge;

import common.Values;

public final class TiltCameraUpdate extends CameraUpdate {
    public final double tilt;

    public TiltCameraUpdate(double tilt) {
        this.tilt = tilt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(TiltCameraUpdate.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return Values.deepEquals(this.tilt, ((TiltCameraUpdate) obj).tilt);
    }

    @Override
    public final int hashCode() {
        return Values.deepHash(this.tilt) + (TiltCameraUpdate.class.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "PgCameraUpdateTiltTo(tilt=" + this.tilt + ")";
    }
}
