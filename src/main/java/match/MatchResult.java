package match;

// Outcome of matching a value: MatchFound with a value, or MatchNone.
public abstract class MatchResult {
}
