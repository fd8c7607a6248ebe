package androidx.work;

// WorkManager's logger under the tree's name: e() is the shared instance; a = debug, h = warning
// (androidx.work.Logger underneath).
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
