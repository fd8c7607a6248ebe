/*
 * Temporarily replaces the MapLibre Logger definition with a ScopedLoggerDefinition bound to a
 * tag, then restores the previous definition and verbosity in close, so it fits
 * try-with-resources.
 */
package app.map.bridge;

import java.lang.reflect.Field;

import org.maplibre.android.log.LoggerDefinition;

import org.maplibre.android.log.Logger;

public final class LoggerBridge implements AutoCloseable {
    public final LoggerDefinition loggerDefinition;
    public final int verbosity;
    public String tag;

    public LoggerBridge(String tag) {
        int previousVerbosity = 0;
        LoggerDefinition previousDefinition = null;
        Field definitionField = MapLibreMapController.loggerDefinitionField, verbosityField = MapLibreMapController.verbosityField;
        // The current values are read through reflected static fields; if either field is missing
        // or reading fails, previousDefinition stays null and the constructor changes nothing.
        if (definitionField != null && verbosityField != null) {
            try {
                LoggerDefinition current = (LoggerDefinition) definitionField.get(null);
                previousVerbosity = verbosityField.getInt(null);
                previousDefinition = current;
            } catch (ReflectiveOperationException ignored) {
            }
        }
        this.tag = tag;
        this.loggerDefinition = previousDefinition;
        this.verbosity = previousVerbosity;
        // Without a previous definition there is nothing to restore, so the logger is left
        // untouched and close does nothing.
        if (this.loggerDefinition == null) return;
        Logger.setLoggerDefinition(new ScopedLoggerDefinition(this, loggerDefinition, tag));
        // Verbosity is capped at ERROR while scoped, and close restores the uncapped value.
        Logger.setVerbosity(Math.min(previousVerbosity, Logger.ERROR));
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
