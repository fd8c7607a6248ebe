package state;

/** Holds the node whose state is asked for. */
public final class StateHolder {
    public final StateNode node;

    public StateHolder(StateNode node) {
        this.node = node;
    }
}
