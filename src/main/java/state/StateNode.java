package state;

/** A unit of work that starts once and finishes once. */
public class StateNode {
    public volatile boolean started;
    public volatile boolean finished;

    public boolean hasStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }
}
