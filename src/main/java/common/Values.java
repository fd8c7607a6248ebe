/*
 * Every equality and hash call is passed straight to AppUtils. The three object pairs
 * (deepEquals/deepHash, equal/hash, areEqual/hashOf) and the two double pairs are aliases with
 * identical bodies, so results match whichever name a caller uses.
 */
package common;

import app.util.AppUtils;

/**
 * Equality and hash helpers of the pigeon data classes: arrays compare by content, -0.0 equals
 * 0.0 and NaN equals NaN.
 */
public final class Values {
    private Values() {
    }

    public static boolean deepEquals(Object a, Object b) {
        return AppUtils.deepEquals(a, b);
    }

    public static int deepHash(Object value) {
        return AppUtils.deepHashCode(value);
    }

    public static boolean equal(Object a, Object b) {
        return AppUtils.deepEquals(a, b);
    }

    public static int hash(Object value) {
        return AppUtils.deepHashCode(value);
    }

    public static boolean areEqual(Object a, Object b) {
        return AppUtils.deepEquals(a, b);
    }

    public static int hashOf(Object value) {
        return AppUtils.deepHashCode(value);
    }

    /**
     * Both double helpers compare through AppUtils.doubleValuesEqual but hash through the same
     * deepHashCode used for objects.
     */
    public static boolean sameDouble(double a, double b) {
        return AppUtils.doubleValuesEqual(a, b);
    }

    public static int hashDouble(double value) {
        return AppUtils.deepHashCode(value);
    }

    public static boolean doubleEquals(double a, double b) {
        return AppUtils.doubleValuesEqual(a, b);
    }

    public static int doubleHash(double value) {
        return AppUtils.deepHashCode(value);
    }
}
