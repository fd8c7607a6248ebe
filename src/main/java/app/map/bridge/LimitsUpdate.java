package app.map.bridge;

/** A change of the HTTP request limits (kind 1: maxRequests, maxRequestsPerHost; null keeps). */
public final class LimitsUpdate {
    public final int kind;
    public final Long maxRequests;
    public final Long maxRequestsPerHost;

    public LimitsUpdate(int kind, Long maxRequests, Long maxRequestsPerHost) {
        this.kind = kind;
        this.maxRequests = maxRequests;
        this.maxRequestsPerHost = maxRequestsPerHost;
    }
}
