package m1;

import java.util.ArrayList;
import java.util.concurrent.Callable;

// Processor.startWork lookup, run as one transaction: adds the spec's tags to the list and
// returns the WorkSpec (null when unknown).
public final class e_2 implements Callable<t1.q> {
    public final f_2 processor;
    public final ArrayList tags;
    public final String workSpecId;

    public e_2(f_2 processor, ArrayList tags, String workSpecId) {
        this.processor = processor;
        this.tags = tags;
        this.workSpecId = workSpecId;
    }

    @Override
    public t1.q call() {
        t1.q spec = processor.e.x().get(workSpecId);
        if (spec != null) {
            tags.addAll(spec.tags);
        }
        return spec;
    }
}
