/*
 * One row mapping a work spec id and a generation to a system id; each generation has its own row.
 */
package androidx.work.impl.model;

// WorkManager SystemIdInfo row.
public final class SystemIdInfo {
    public final String workSpecId;
    public final int generation;
    public final int systemId;

    public SystemIdInfo(String workSpecId, int generation, int systemId) {
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }
}
