package androidx.work;

import java.util.ArrayList;
import java.util.List;

// Tracer: records the labels of the named operations that ran.
public final class Tracer {
    public final List<String> sections = new ArrayList<>();

    public Tracer() {
    }

    public synchronized void begin(String label) {
        sections.add(label);
    }
}
