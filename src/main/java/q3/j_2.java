package q3;

import java.util.Map;

// Pigeon payload passed to the Dart task (a = its values).
public final class j_2 {
    public Map a;

    public j_2() {
    }

    public j_2(Map values) {
        this.a = values;
    }
}
