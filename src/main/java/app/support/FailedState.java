/*
 * A store state holding a Throwable, with its version fixed at Integer.MAX_VALUE.
 */
package app.support;

public final class FailedState extends StoreState {
    public final Throwable throwable;

    public FailedState(Throwable throwable) {
        super(Integer.MAX_VALUE);
        this.throwable = throwable;
    }
}
