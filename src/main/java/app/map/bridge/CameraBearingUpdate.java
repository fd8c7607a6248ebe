/*
 * Camera update carrying one bearing value; equality and hashing depend only on that value and the
 * exact class, so two instances with equal bearings compare equal.
 */
package app.map.bridge;

import common.Values;

public final class CameraBearingUpdate extends CameraUpdate {
    public final double bearing;

    public CameraBearingUpdate(double bearing) {
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        // Exact class comparison rejects any other CameraUpdate type, even one holding a matching
        // value.
        if (o == null || !o.getClass().equals(CameraBearingUpdate.class)) return false;
        if (this == o) return true;
        CameraBearingUpdate that = (CameraBearingUpdate) o;
        return Values.doubleEquals(bearing, that.bearing);
    }

    @Override
    public int hashCode() {
        int result = CameraBearingUpdate.class.hashCode();
        result = 31 * result + Values.doubleHash(bearing);
        return result;
    }

    @Override
    public String toString() {
        return "PgCameraUpdateBearingTo(bearing=" + bearing + ')';
    }
}
