/*
 * Immutable record of one heading reading: magnetic and true heading, accuracy, x, y and z
 * components and a timestamp. equals requires the exact class and compares all seven fields with
 * Values.deepEquals; hashCode folds the same fields with multiplier 31 starting from the class
 * hash; toString prints them as PgUserHeading(...).
 */
package app.map.bridge;

import common.Values;

public final class UserHeading {
    /**
     * Every Double field is boxed and may be null; only timestamp is a primitive.
     */
    public final Double headingAccuracy;
    public final Double magneticHeading;
    public final Double positionX;
    public final Double positionY;
    public final Double positionZ;
    public final long timestamp;
    public final Double trueHeading;

    public UserHeading(Double magneticHeading, Double trueHeading, Double headingAccuracy, Double x, Double y, Double z, long timestamp) {
        this.magneticHeading = magneticHeading;
        this.trueHeading = trueHeading;
        this.headingAccuracy = headingAccuracy;
        this.positionX = x;
        this.positionY = y;
        this.positionZ = z;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !other.getClass().equals(UserHeading.class)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        UserHeading userHeading = (UserHeading) other;
        // timestamp is boxed for deepEquals, so it is compared by value.
        return Values.deepEquals(this.magneticHeading, userHeading.magneticHeading) && Values.deepEquals(this.trueHeading, userHeading.trueHeading) && Values.deepEquals(this.headingAccuracy, userHeading.headingAccuracy) && Values.deepEquals(this.positionX, userHeading.positionX) && Values.deepEquals(this.positionY, userHeading.positionY) && Values.deepEquals(this.positionZ, userHeading.positionZ) && Values.deepEquals(this.timestamp, userHeading.timestamp);
    }

    @Override
    public final int hashCode() {
        // Fields are taken in constructor order, the running total multiplied by 31 before each
        // addition; equal objects therefore get equal hashes.
        return Values.deepHash(this.timestamp) + ((Values.deepHash(this.positionZ) + ((Values.deepHash(this.positionY) + ((Values.deepHash(this.positionX) + ((Values.deepHash(this.headingAccuracy) + ((Values.deepHash(this.trueHeading) + ((Values.deepHash(this.magneticHeading) + (UserHeading.class.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The position fields print under the short names x, y and z.
        return "PgUserHeading(magneticHeading=" + this.magneticHeading + ", trueHeading=" + this.trueHeading + ", headingAccuracy=" + this.headingAccuracy + ", x=" + this.positionX + ", y=" + this.positionY + ", z=" + this.positionZ + ", timestamp=" + this.timestamp + ")";
    }
}
