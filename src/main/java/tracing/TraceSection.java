package tracing;

// Flutter's trace sections under the tree's name.
public final class TraceSection {
    private TraceSection() {
    }

    public static void begin(String name) {
        io.flutter.util.TraceSection.begin(name);
    }

    public static void end() {
        io.flutter.util.TraceSection.end();
    }
}
