/*
 * Immutable value object holding six optional location engine settings, any of which may be null,
 * with field-based equality, hashing and a readable text form.
 */
package app.map.bridge;

import common.Values;

public final class LocationEngineProperties {

    public final Long interval;

    public final LocationPriority priority;

    public final Long displacement;

    public final Boolean enableHighAccuracy;

    public final Long intervalMs;

    public final Long pulseWindowMs;

    public LocationEngineProperties(
            Long interval,
            LocationPriority priority,
            Long displacement,
            Boolean enableHighAccuracy,
            Long intervalMs,
            Long pulseWindowMs) {
        this.interval = interval;
        this.priority = priority;
        this.displacement = displacement;
        this.enableHighAccuracy = enableHighAccuracy;
        this.intervalMs = intervalMs;
        this.pulseWindowMs = pulseWindowMs;
    }

    @Override
    public boolean equals(Object o) {
        // The exact-class check runs first, so a subclass instance never equals this one, and null
        // is rejected before the identity shortcut.
        if (o == null || !o.getClass().equals(LocationEngineProperties.class)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        LocationEngineProperties other = (LocationEngineProperties) o;
        // Two instances are equal only when all six fields match through Values.areEqual.
        return (Values.areEqual(interval, other.interval)
                && Values.areEqual(priority, other.priority)
                && Values.areEqual(displacement, other.displacement)
                && Values.areEqual(enableHighAccuracy, other.enableHighAccuracy)
                && Values.areEqual(intervalMs, other.intervalMs)
                && Values.areEqual(pulseWindowMs, other.pulseWindowMs));
    }

    @Override
    public int hashCode() {
        // Seeded with the class hash so the result depends on type as well as fields; each field's
        // hash is added and the sum multiplied by 31 before the next, which keeps field order
        // significant.
        int result = LocationEngineProperties.class.hashCode() * 31;
        result = (Values.hashOf(interval) + result) * 31;
        result = (Values.hashOf(priority) + result) * 31;
        result = (Values.hashOf(displacement) + result) * 31;
        result = (Values.hashOf(enableHighAccuracy) + result) * 31;
        result = (Values.hashOf(intervalMs) + result) * 31;
        return Values.hashOf(pulseWindowMs) + result;
    }

    @Override
    public String toString() {
        // The label uses the name PgLocationEngineProperties, not this class's name.
        return "PgLocationEngineProperties("
                + "interval=" + interval + ", "
                + "priority=" + priority + ", "
                + "displacement=" + displacement + ", "
                + "enableHighAccuracy=" + enableHighAccuracy + ", "
                + "intervalMs=" + intervalMs + ", "
                + "pulseWindowMs=" + pulseWindowMs + ')';
    }
}
