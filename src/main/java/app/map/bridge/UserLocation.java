/*
 * Immutable record of one location fix: a PgLatLng position, altitude, bearing, speed, horizontal
 * and vertical accuracy, and a timestamp. equals requires the exact class and compares all seven
 * fields with Values.deepEquals; hashCode folds the same fields with multiplier 31 starting from
 * the class hash; toString prints them as PgUserLocation(...).
 */
package app.map.bridge;

import common.Values;

public final class UserLocation {
    /**
     * The Double fields are boxed and may be null; timestamp is a primitive long.
     */
    public final Double altitude;
    public final Double bearing;
    public final Double horizontalAccuracy;
    public final PgLatLng position;
    public final Double speed;
    public final long timestamp;
    public final Double verticalAccuracy;

    /**
     * timestamp comes first here, but last in equals, hashCode and toString.
     */
    public UserLocation(long timestamp, PgLatLng position, Double altitude, Double bearing, Double speed, Double horizontalAccuracy, Double verticalAccuracy) {
        this.position = position;
        this.altitude = altitude;
        this.bearing = bearing;
        this.speed = speed;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(UserLocation.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        UserLocation userLocation = (UserLocation) obj;
        return Values.deepEquals(this.position, userLocation.position) && Values.deepEquals(this.altitude, userLocation.altitude) && Values.deepEquals(this.bearing, userLocation.bearing) && Values.deepEquals(this.speed, userLocation.speed) && Values.deepEquals(this.horizontalAccuracy, userLocation.horizontalAccuracy) && Values.deepEquals(this.verticalAccuracy, userLocation.verticalAccuracy) && Values.deepEquals(this.timestamp, userLocation.timestamp);
    }

    @Override
    public final int hashCode() {
        // With class hash h and fields a and b the scheme gives (h*31 + hash(a))*31 + hash(b); the
        // seven fields extend the same chain, position first and timestamp last.
        return Values.deepHash(this.timestamp) + ((Values.deepHash(this.verticalAccuracy) + ((Values.deepHash(this.horizontalAccuracy) + ((Values.deepHash(this.speed) + ((Values.deepHash(this.bearing) + ((Values.deepHash(this.altitude) + ((Values.deepHash(this.position) + (UserLocation.class.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PgUserLocation(position=" + this.position + ", altitude=" + this.altitude + ", bearing=" + this.bearing + ", speed=" + this.speed + ", horizontalAccuracy=" + this.horizontalAccuracy + ", verticalAccuracy=" + this.verticalAccuracy + ", timestamp=" + this.timestamp + ")";
    }
}
