package l0;

import java.util.Collections;
import java.util.List;

import model.WorkDao;

// A named WorkManager operation; kind 1 = enqueue-or-update periodic work under a name.
public final class a_2 implements Runnable {
    public final int kind;
    public final m1.u_2 workManager;
    public final l1.h0_2 request;
    public final String name;

    public a_2(int kind, m1.u_2 workManager, l1.h0_2 request, String name) {
        this.kind = kind;
        this.workManager = workManager;
        this.request = request;
        this.name = name;
    }

    // Updates the unfinished periodic work under name in place (its next generation), or
    // enqueues request when there is none.
    @Override
    public void run() {
        WorkDao dao = workManager.c.x();
        List<t1.q> existing = dao.specsForName(name);
        t1.q current = null;
        for (t1.q spec : existing) {
            if (!WorkDao.isFinished(spec.state)) {
                current = spec;
            }
        }
        if (current == null) {
            new m1.o_2(workManager, name, l1.n_2.KEEP, Collections.singletonList(request), 0).a();
            return;
        }
        if (!current.isPeriodic()) {
            throw new UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.");
        }
        dao.update(current.id, request.spec);
        androidx.work.impl.Schedulers.schedule(workManager.b, workManager.c, workManager.f);
    }
}
