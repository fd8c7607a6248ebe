/*
 * Match result carrying a value. Equality and hash depend only on that value, so two MatchFound
 * objects with equal values, or both with null, compare equal.
 */
package match;

import java.util.Objects;

// A match, carrying the matcher's value.
public final class MatchFound extends MatchResult {
    public final Object value;

    public MatchFound(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MatchFound && Objects.equals(((MatchFound) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "MatchFound(" + value + ")";
    }
}
