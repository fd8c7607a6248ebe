// Stand-in for the MapLibre Android SDK (native renderer, not served): keeps map state in memory, draws nothing.
package org.maplibre.android.log;

import android.util.Log;

/** Logging with a settable level and definition (private statics "logger" and "logLevel" as in the SDK). */
public final class Logger {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int NONE = 99;

    private static final LoggerDefinition DEFAULT = new LoggerDefinition() {
        public void v(String t, String m) { Log.v(t, m); }
        public void v(String t, String m, Throwable e) { Log.v(t, m, e); }
        public void d(String t, String m) { Log.d(t, m); }
        public void d(String t, String m, Throwable e) { Log.d(t, m, e); }
        public void i(String t, String m) { Log.i(t, m); }
        public void i(String t, String m, Throwable e) { Log.i(t, m, e); }
        public void w(String t, String m) { Log.w(t, m); }
        public void w(String t, String m, Throwable e) { Log.w(t, m, e); }
        public void e(String t, String m) { Log.e(t, m); }
        public void e(String t, String m, Throwable e) { Log.e(t, m, e); }
    };

    private static volatile LoggerDefinition logger = DEFAULT;
    private static int logLevel = VERBOSE;

    private Logger() {
    }

    public static void setLoggerDefinition(LoggerDefinition definition) {
        logger = definition == null ? DEFAULT : definition;
    }

    public static void setVerbosity(int level) { logLevel = level; }

    public static void v(String tag, String msg) { if (logLevel <= VERBOSE) logger.v(tag, msg); }

    public static void v(String tag, String msg, Throwable tr) { if (logLevel <= VERBOSE) logger.v(tag, msg, tr); }

    public static void d(String tag, String msg) { if (logLevel <= DEBUG) logger.d(tag, msg); }

    public static void d(String tag, String msg, Throwable tr) { if (logLevel <= DEBUG) logger.d(tag, msg, tr); }

    public static void i(String tag, String msg) { if (logLevel <= INFO) logger.i(tag, msg); }

    public static void i(String tag, String msg, Throwable tr) { if (logLevel <= INFO) logger.i(tag, msg, tr); }

    public static void w(String tag, String msg) { if (logLevel <= WARN) logger.w(tag, msg); }

    public static void w(String tag, String msg, Throwable tr) { if (logLevel <= WARN) logger.w(tag, msg, tr); }

    public static void e(String tag, String msg) { if (logLevel <= ERROR) logger.e(tag, msg); }

    public static void e(String tag, String msg, Throwable tr) { if (logLevel <= ERROR) logger.e(tag, msg, tr); }
}
