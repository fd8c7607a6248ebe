/*
 * A store state that carries only a version and no other data.
 */
package app.support;

public final class InitialState extends StoreState {
    public InitialState(int version) {
        super(version);
    }
}
