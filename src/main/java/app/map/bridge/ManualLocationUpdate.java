package app.map.bridge;

import common.Values;

/**
 * A manually supplied location update.
 */
public final class ManualLocationUpdate {

    /**
     * The position of the location update.
     */
    public final PgLatLng position;

    /**
     * The timestamp of the location update.
     */
    public final long timestamp;

    /**
     * The horizontal accuracy of the location, if present.
     */
    public final Double horizontalAccuracy;

    /**
     * The vertical accuracy of the location, if present.
     */
    public final Double verticalAccuracy;

    /**
     * The altitude of the location, if present.
     */
    public final Double altitude;

    /**
     * The bearing of the location, if present.
     */
    public final Double bearing;

    /**
     * The speed of the location, if present.
     */
    public final Double speed;

    /**
     * Creates a new instance.
     *
     * @param position Used to set the [position] property.
     * @param timestamp Used to set the [timestamp] property.
     * @param horizontalAccuracy Used to set the [horizontalAccuracy] property.
     * @param verticalAccuracy Used to set the [verticalAccuracy] property.
     * @param altitude Used to set the [altitude] property.
     * @param bearing Used to set the [bearing] property.
     * @param speed Used to set the [speed] property.
     */
    public ManualLocationUpdate(long timestamp, PgLatLng position, Double horizontalAccuracy, Double verticalAccuracy, Double altitude, Double bearing, Double speed) {
        // Values are stored as given. None is checked for null here, and timestamp comes first in
        // the parameter list.
        this.position = position;
        this.timestamp = timestamp;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.altitude = altitude;
        this.bearing = bearing;
        this.speed = speed;
    }

    @Override
    public final boolean equals(Object o) {
        // The exact class must match, so an instance of any other class is never equal. All seven
        // fields are compared through Values.equal.
        if (o != null && o.getClass().equals(ManualLocationUpdate.class)) {
            if (this != o) {
                final ManualLocationUpdate other = (ManualLocationUpdate) o;
                return Values.equal(this.position, other.position) &&
                    Values.equal(this.timestamp, other.timestamp) &&
                    Values.equal(this.horizontalAccuracy, other.horizontalAccuracy) &&
                    Values.equal(this.verticalAccuracy, other.verticalAccuracy) &&
                    Values.equal(this.altitude, other.altitude) &&
                    Values.equal(this.bearing, other.bearing) &&
                    Values.equal(this.speed, other.speed);
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the class hash, then folds in each field with a multiplier of 31.
        // It uses the same fields as equals, so equal instances hash alike.
        int result = ManualLocationUpdate.class.hashCode();
        result = result * 31 + Values.hash(position);
        result = result * 31 + Values.hash(timestamp);
        result = result * 31 + Values.hash(horizontalAccuracy);
        result = result * 31 + Values.hash(verticalAccuracy);
        result = result * 31 + Values.hash(altitude);
        result = result * 31 + Values.hash(bearing);
        result = result * 31 + Values.hash(speed);
        return result;
    }

    @Override
    public final String toString() {
        // The label printed is "PgManualLocationUpdate", not the class's own name.
        return "PgManualLocationUpdate(" +
            "position=" + position +
            ", timestamp=" + timestamp +
            ", horizontalAccuracy=" + horizontalAccuracy +
            ", verticalAccuracy=" + verticalAccuracy +
            ", altitude=" + altitude +
            ", bearing=" + bearing +
            ", speed=" + speed +
            ")";
    }
}
