/*
 * Singleton no-match result; the private constructor keeps INSTANCE the only one.
 */
package match;

// No match.
public final class MatchNone extends MatchResult {
    public static final MatchNone INSTANCE = new MatchNone();

    private MatchNone() {
    }

    @Override
    public String toString() {
        return "MatchNone";
    }
}
