package m1;

import java.util.List;

import model.WorkDao;

// A unique-work continuation: a() enqueues requests under name following policy.
public final class o_2 {
    public final u_2 workManager;
    public final String name;
    public final l1.n_2 policy;
    public final List requests;

    public o_2(u_2 workManager, String name, l1.n_2 policy, List requests, int unused) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    // KEEP leaves unfinished work under the name alone; REPLACE cancels it first; APPEND and
    // APPEND_OR_REPLACE add the new work after it.
    public void a() {
        WorkDao dao = workManager.c.x();
        boolean hasUnfinished = false;
        for (t1.q spec : dao.specsForName(name)) {
            if (!WorkDao.isFinished(spec.state)) {
                hasUnfinished = true;
            }
        }
        if (policy == l1.n_2.KEEP && hasUnfinished) {
            return;
        }
        if (policy == l1.n_2.REPLACE) {
            for (t1.q spec : dao.specsForName(name)) {
                dao.setState(spec.id, "CANCELLED");
            }
        }
        for (Object request : requests) {
            if (request instanceof l1.c0_2) {
                dao.insert(((l1.c0_2) request).spec, name, ((l1.c0_2) request).tags);
            } else if (request instanceof l1.h0_2) {
                dao.insert(((l1.h0_2) request).spec, name, ((l1.h0_2) request).tags);
            }
        }
    }
}
