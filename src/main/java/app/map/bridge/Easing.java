/*
 * Lists four camera easing curves, each carrying an int code from 0 to 3 in declaration order,
 * plus a shared type adapter.
 */
package app.map.bridge;

/** Camera easing curves */
public enum Easing {
    LINEAR (0),
    EASE_IN_OUT (1),
    EASE_OUT (2),
    FAST_OUT_LINEAR_IN (3);

    public final int value;
    private Easing(int value) {
        this.value = value;
    }

    public static final easing.EasingFactory TYPE_ADAPTER = new easing.EasingFactory(19);
}
