package util;

// Failure helpers: each throws, so the code after a call never runs.
public final class Failures {
    private Failures() {
    }

    // A required argument was invalid.
    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    // An enum value that no branch handles.
    public static void throwNoWhenBranchMatched() {
        throw new kotlin.NoWhenBranchMatchedException();
    }

    // A required condition failed, with message.
    public static void throwIllegalArgumentWithMessage(String message) {
        throw new IllegalArgumentException(message);
    }
}
