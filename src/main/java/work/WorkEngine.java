package work;

/** WorkManager engine state: started once. */
public final class WorkEngine {
    public volatile boolean started;
}
