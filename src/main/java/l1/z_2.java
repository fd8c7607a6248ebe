package l1;

// WorkManager's logger under the tree's name: e() is the shared instance; a = debug, h = warning
// (androidx.work.Logger underneath).
public final class z_2 {
    private static final z_2 INSTANCE = new z_2();

    private z_2() {
    }

    public static z_2 e() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        androidx.work.Logger.get().debug(tag, message);
    }

    public void h(String tag, String message) {
        androidx.work.Logger.get().warning(tag, message);
    }
}
