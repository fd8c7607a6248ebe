/*
 * Sets ConfigHolder.current to the accepted HttpConfig, or to ConfigHolder.defaultConfig() when
 * given null.
 */
package app.map.bridge;

import java.util.function.Consumer;

import config.ConfigHolder;
import http.HttpConfig;

public final class ResultConsumer implements Consumer {
    @Override
    public final void accept(Object value) {
        HttpConfig config = (HttpConfig) value;
        if (config == null) {
            config = ConfigHolder.defaultConfig();
        }
        ConfigHolder.current = config;
    }
}
