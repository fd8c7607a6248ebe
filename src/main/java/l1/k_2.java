package l1;

import java.util.ArrayList;
import java.util.List;

// Tracer: records the labels of the named operations that ran.
public final class k_2 {
    public final List<String> sections = new ArrayList<>();

    public k_2() {
    }

    public synchronized void begin(String label) {
        sections.add(label);
    }
}
