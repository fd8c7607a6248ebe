/*
 * Value object holding a whole camera position as the target of a camera move. equals accepts only
 * this exact class and compares cameraPosition through Values.equal. hashCode multiplies the class
 * hash by 31 and adds the field hash, and toString prints a Pg-prefixed label.
 */
package app.map.bridge;

import common.Values;

public final class CameraPositionUpdate extends CameraUpdate {
    public final PgCameraPosition cameraPosition;

    public CameraPositionUpdate(PgCameraPosition cameraPosition) {
        super();
        this.cameraPosition = cameraPosition;
    }

    @Override
    public final boolean equals(Object other) {
        if(other != null && other.getClass().equals(CameraPositionUpdate.class)) {
            return this == other ? true : Values.equal(this.cameraPosition, ((CameraPositionUpdate)other).cameraPosition);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return CameraPositionUpdate.class.hashCode() * 0x1F + Values.hash(this.cameraPosition);
    }

    @Override
    public final String toString() {
        return "PgCameraUpdateNewCameraPosition(cameraPosition=" + this.cameraPosition + ')';
    }
}
