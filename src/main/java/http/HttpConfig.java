package http;

/** Settings of the HTTP client used for map resources (timeouts in ms). */
public class HttpConfig {
    public long connectTimeoutMs = 10_000;
    public long readTimeoutMs = 30_000;
}
