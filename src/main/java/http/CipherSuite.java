/*
 * Interns cipher suites by Java name in a concurrent map, so repeated lookups of a name return one
 * instance, and a TLS_ or SSL_ spelling of a suite already seen reuses that instance.
 */
package http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A TLS cipher suite, by its Java name (TLS_ and SSL_ prefixes name the same suite). */
public final class CipherSuite {
    private static final Map<String, CipherSuite> INSTANCES = new ConcurrentHashMap<>();

    public final String javaName;

    private CipherSuite(String javaName) {
        this.javaName = javaName;
    }

    public static CipherSuite forJavaName(String javaName) {
        CipherSuite suite = INSTANCES.get(javaName);
        if (suite == null) {
            // On a miss, try the other prefix: after forJavaName("TLS_X"), a call with "SSL_X"
            // returns the same object, now cached under both names.
            suite = INSTANCES.get(secondaryName(javaName));
            if (suite == null) {
                suite = new CipherSuite(javaName);
            }
            // putIfAbsent settles races: if another thread stored a suite first, its instance is
            // returned.
            CipherSuite existing = INSTANCES.putIfAbsent(javaName, suite);
            if (existing != null) {
                suite = existing;
            }
        }
        return suite;
    }

    private static String secondaryName(String javaName) {
        if (javaName.startsWith("TLS_")) {
            return "SSL_" + javaName.substring(4);
        }
        if (javaName.startsWith("SSL_")) {
            return "TLS_" + javaName.substring(4);
        }
        return javaName;
    }

    @Override
    public String toString() {
        return javaName;
    }
}
