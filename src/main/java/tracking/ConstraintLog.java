package tracking;

/** Log tag of the constraint tracking worker. */
public final class ConstraintLog {
    public static final String TAG = "WM-ConstraintTrkngWrkr";

    private ConstraintLog() {
    }
}
