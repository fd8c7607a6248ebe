// Stand-in for androidx.work.impl.constraints.ConstraintsState (WorkManager, not on Maven Central):
// whether a worker's constraints are met, and the stop reason when they are not.
package androidx.work.impl.constraints;

public class ConstraintsState {
    public final boolean met;
    public final int reason;

    public ConstraintsState(boolean met, int reason) {
        this.met = met;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return met ? "ConstraintsMet" : "ConstraintsNotMet(" + reason + ")";
    }
}
