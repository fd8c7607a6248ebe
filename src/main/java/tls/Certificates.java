package tls;

import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Certificate array helpers. */
public final class Certificates {
    private Certificates() {
    }

    /** An unmodifiable copy; null gives an empty list. */
    public static List<Certificate> toImmutableList(Certificate[] certificates) {
        if (certificates == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(Arrays.asList(certificates.clone()));
    }
}
