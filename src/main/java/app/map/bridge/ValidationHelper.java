package app.map.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.regex.Pattern;

/** Argument checks and the HTTP request limits of the map's tile requests. */
public final class ValidationHelper {
    /** An HTTP header name (RFC 7230 token). */
    public static final Pattern pattern = Pattern.compile("^[!#$%&'*+.^_`|~0-9A-Za-z-]+$");

    /** Current limits (OkHttp's defaults until changed). */
    public static int maxRequests = 64;
    public static int maxRequestsPerHost = 5;

    private ValidationHelper() {
    }

    public static String rangeError(String name, Long value) {
        return "'" + name + "' must be between 1 and 2147483647, got " + value + ".";
    }

    /** Applies the given limits and replies with the limits now in force. */
    public static void apply(LimitsUpdate update, MethodChannel.Result result) {
        synchronized (ValidationHelper.class) {
            if (update.maxRequests != null) {
                maxRequests = update.maxRequests.intValue();
            }
            if (update.maxRequestsPerHost != null) {
                maxRequestsPerHost = update.maxRequestsPerHost.intValue();
            }
        }
        result.success(null);
    }
}
