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
    // APPEND_OR_REPLACE add the new work, blocked, after it. Then the schedulers get the work.
    public void a() {
        WorkDao dao = workManager.c.x();
        List<String> unfinished = new java.util.ArrayList<>();
        for (t1.q spec : dao.specsForName(name)) {
            if (!WorkDao.isFinished(spec.state)) {
                unfinished.add(spec.id);
            }
        }
        if (policy == l1.n_2.KEEP && !unfinished.isEmpty()) {
            return;
        }
        if (policy == l1.n_2.REPLACE) {
            for (String id : unfinished) {
                dao.setState(id, "CANCELLED");
            }
            unfinished.clear();
        }
        for (Object request : requests) {
            t1.q spec = request instanceof l1.c0_2 ? ((l1.c0_2) request).spec : ((l1.h0_2) request).spec;
            if (!unfinished.isEmpty()) {
                spec.state = "BLOCKED";
            }
            dao.insert(spec, name, spec.tags, unfinished);
        }
        androidx.work.impl.Schedulers.schedule(workManager.b, workManager.c, workManager.f);
    }
}
