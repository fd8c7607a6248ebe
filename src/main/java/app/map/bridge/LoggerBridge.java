package app.map.bridge;

import java.lang.reflect.Field;

import org.maplibre.android.log.LoggerDefinition;

import org.maplibre.android.log.Logger;

/**
 * Installs a tagged logger for its lifetime and puts back the previous definition and verbosity on
 * close. Meant for try-with-resources.
 */
public final class LoggerBridge implements AutoCloseable {
    public final LoggerDefinition loggerDefinition;
    public final int verbosity;
    public String tag;

    public LoggerBridge(String tag) {
        int verb = 0;
        LoggerDefinition logger = null;
        Field logger2 = MapLibreMapController.loggerDefinitionField, verbosity2 = MapLibreMapController.verbosityField;
        // Both fields must exist and be readable. Otherwise nothing is installed and close does
        // nothing.
        if (logger2 != null && verbosity2 != null) {
            try {
                LoggerDefinition current = (LoggerDefinition) logger2.get(null);
                verb = verbosity2.getInt(null);
                logger = current;
            } catch (ReflectiveOperationException ignored) {
            }
        }
        this.tag = tag;
        this.loggerDefinition = logger;
        this.verbosity = verb;
        if (this.loggerDefinition == null) return;
        Logger.setLoggerDefinition(new ScopedLoggerDefinition(this, loggerDefinition, tag));
        // Verbosity is capped at 6 while scoped, and close restores the uncapped value.
        Logger.setVerbosity(Math.min(verb, 6));
    }

    @Override
    public void close() {
        if (loggerDefinition != null) {
            // Restore the old logger and verbosity
            Logger.setLoggerDefinition(loggerDefinition);
            Logger.setVerbosity(verbosity);
        }
    }
}
