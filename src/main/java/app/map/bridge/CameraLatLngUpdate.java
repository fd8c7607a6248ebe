/*
 * Value object holding one target coordinate for a camera move. equals accepts only this exact
 * class and compares latLng through Values.equal. hashCode multiplies the class hash by 31 and
 * adds the field's hash.
 */
package app.map.bridge;

import common.Values;

public final class CameraLatLngUpdate extends CameraUpdate {
    public final PgLatLng latLng;

    public CameraLatLngUpdate(PgLatLng latLng) {
        super();
        this.latLng = latLng;
    }

    @Override
    public final boolean equals(Object other) {
        if(other != null && other.getClass().equals(CameraLatLngUpdate.class)) {
            return this == other ? true : Values.equal(this.latLng, ((CameraLatLngUpdate)other).latLng);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return CameraLatLngUpdate.class.hashCode() * 0x1F + Values.hash(this.latLng);
    }

    @Override
    public final String toString() {
        return "PgCameraUpdateNewLatLng(latLng=" + this.latLng + ')';
    }
}
