package connection;

import java.io.IOException;
import java.util.ArrayDeque;

/** Yields route plans for a call; plans deferred by an earlier step are tried first. */
public abstract class RoutePlanner {
    public final Call call;
    public final ArrayDeque<Plan> deferredPlans = new ArrayDeque<>();

    protected RoutePlanner(Call call) {
        this.call = call;
    }

    /** The next plan: a deferred one if any, else a new one. */
    public abstract Plan plan() throws IOException;

    /** Whether another route remains after failedConnection (null: any connection). */
    public abstract boolean hasNext(Connection failedConnection);
}
