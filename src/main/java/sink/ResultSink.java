package sink;

import match.MatchResult;

// Receives match results.
public interface ResultSink {
    void accept(MatchResult result);
}
