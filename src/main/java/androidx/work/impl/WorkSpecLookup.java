package androidx.work.impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

// Processor.startWork lookup, run as one transaction: adds the spec's tags to the list and
// returns the WorkSpec (null when unknown).
public final class WorkSpecLookup implements Callable<androidx.work.impl.model.WorkSpec> {
    public final Processor processor;
    public final ArrayList tags;
    public final String workSpecId;

    public WorkSpecLookup(Processor processor, ArrayList tags, String workSpecId) {
        this.processor = processor;
        this.tags = tags;
        this.workSpecId = workSpecId;
    }

    @Override
    public androidx.work.impl.model.WorkSpec call() {
        androidx.work.impl.model.WorkSpec spec = processor.workDatabase.workSpecDao().get(workSpecId);
        if (spec != null) {
            tags.addAll(spec.tags);
        }
        return spec;
    }
}
