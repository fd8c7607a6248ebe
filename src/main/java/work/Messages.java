package work;

// Message and error helpers: format / formatMessage build argument-check messages (AppUtils),
// report wraps an error as a failed kotlin.Result value (task.TaskRunner kind 6; the caller may
// drop it).
public final class Messages {
    private Messages() {
    }

    // prefix + a + middle + b, e.g. "fromIndex: 5 > toIndex: 3".
    public static String format(int a, int b, String prefix, String middle) {
        return prefix + a + middle + b;
    }

    // prefix + value, e.g. "Invalid position: 7".
    public static String formatMessage(int value, String prefix) {
        return prefix + value;
    }

    public static Object report(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
