/*
 * Value object for a camera update that zooms by an amount around a focus point, with equality,
 * hashing and text built from both fields.
 */
package app.map.bridge;

import common.Values;

public final class CameraZoomByUpdate extends CameraUpdate {
    public final double amount;
    public final FocusPoint focus;

    public CameraZoomByUpdate(double amount, FocusPoint focus) {
        this.amount = amount;
        this.focus = focus;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(CameraZoomByUpdate.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CameraZoomByUpdate that = (CameraZoomByUpdate) obj;
        return Values.deepEquals(this.amount, that.amount) && Values.deepEquals(this.focus, that.focus);
    }

    @Override
    public final int hashCode() {
        // Starts from the class hash, multiplies by 31, adds amount's hash, multiplies by 31 again
        // and adds focus's hash, so equal instances hash alike.
        return Values.deepHash(this.focus) + ((Values.deepHash(this.amount) + (CameraZoomByUpdate.class.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PgCameraUpdateZoomBy(amount=" + this.amount + ", focus=" + this.focus + ")";
    }
}
