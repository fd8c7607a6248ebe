/*
 * Holds pool settings only: the task queue that runs cleanup, the idle-connection limit and the
 * keep-alive time, converted to nanoseconds once at construction. The one-argument constructor
 * uses 5 idle connections kept for 5 minutes.
 */
package connection;

import java.util.concurrent.TimeUnit;

import tasks.TaskQueue;

/** Keeps up to maxIdleConnections idle connections for keepAliveDuration; cleanup runs on the task queue. */
public final class ConnectionPool {
    public final TaskQueue taskQueue;
    public final int maxIdleConnections;
    public final long keepAliveDurationNs;

    public ConnectionPool(TaskQueue taskQueue) {
        this(taskQueue, 5, 5, TimeUnit.MINUTES);
    }

    public ConnectionPool(TaskQueue taskQueue, int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        // A zero or negative keep-alive is rejected before any field is set; maxIdleConnections is
        // not checked.
        if (keepAliveDuration <= 0) {
            throw new IllegalArgumentException("keepAliveDuration <= 0: " + keepAliveDuration);
        }
        this.taskQueue = taskQueue;
        this.maxIdleConnections = maxIdleConnections;
        // For example, 5 MINUTES becomes 300,000,000,000 ns.
        this.keepAliveDurationNs = timeUnit.toNanos(keepAliveDuration);
    }
}
