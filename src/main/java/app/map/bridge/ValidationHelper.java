package app.map.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.regex.Pattern;

import config.ConfigHolder;
import http.HttpConfig;

/** Argument checks and the HTTP request limits of the map's tile requests. */
public final class ValidationHelper {
    /** An HTTP header name (RFC 7230 token). */
    public static final Pattern pattern = Pattern.compile("^[!#$%&'*+.^_`|~0-9A-Za-z-]+$");

    private ValidationHelper() {
    }

    public static String rangeError(String name, Long value) {
        return "'" + name + "' must be between 1 and 2147483647, got " + value + ".";
    }

    /** Hands the HTTP settings with the given limits (null keeps one) to the map's HTTP client, and replies null. */
    public static void apply(LimitsUpdate update, MethodChannel.Result result) {
        HttpConfig old = ConfigHolder.current, config = new HttpConfig();
        config.connectTimeoutMs = old.connectTimeoutMs;
        config.readTimeoutMs = old.readTimeoutMs;
        config.maxRequests = update.maxRequests != null ? update.maxRequests.intValue() : old.maxRequests;
        config.maxRequestsPerHost = update.maxRequestsPerHost != null ? update.maxRequestsPerHost.intValue() : old.maxRequestsPerHost;
        new ResultConsumer().accept(config);
        result.success(null);
    }
}
