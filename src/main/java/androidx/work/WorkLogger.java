package androidx.work;

// WorkManager's logger: get() is the shared instance; debug and warning go to
// androidx.work.Logger.
public final class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    private WorkLogger() {
    }

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        androidx.work.Logger.get().debug(tag, message);
    }

    public void warning(String tag, String message) {
        androidx.work.Logger.get().warning(tag, message);
    }
}
