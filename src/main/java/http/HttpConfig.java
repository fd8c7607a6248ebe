package http;

/** Settings of the HTTP client used for map resources (timeouts in ms, concurrent request limits). */
public class HttpConfig {
    public long connectTimeoutMs = 10_000;
    public long readTimeoutMs = 30_000;
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
}
