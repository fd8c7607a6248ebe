package config;

import http.HttpConfig;

/** Holds the HTTP client settings in use; null resets them to the default. */
public final class ConfigHolder {
    private static final HttpConfig DEFAULT = new HttpConfig();
    public static HttpConfig current = DEFAULT;

    private ConfigHolder() {
    }

    public static HttpConfig defaultConfig() {
        return DEFAULT;
    }
}
