package androidx.work.impl;

// Told when a work generation has finished executing; the flag asks for a reschedule.
public interface ExecutionListener {
    void onExecuted(androidx.work.impl.model.WorkGenerationalId id, boolean needsReschedule);
}
