/*
 * Lists four location priorities, each carrying a fixed int value from 0 to 3, plus one shared
 * codeLookup built as EasingFactory(20).
 */
package app.map.bridge;

import easing.EasingFactory;

public enum LocationPriority {
    HIGH_ACCURACY(0),
    BALANCED(1),
    LOW_POWER(2),
    NO_POWER(3);

    public static final EasingFactory codeLookup = new EasingFactory(20);

    public final int value;

    private LocationPriority(int value) {
        this.value = value;
    }
}
