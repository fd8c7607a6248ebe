// Stand-in for androidx.work.Logger (WorkManager, not on Maven Central): the log facade, writing to android.util.Log.
package androidx.work;

import android.util.Log;

public class Logger {
    private static volatile Logger instance;
    private final int minimumLevel;

    public Logger(int minimumLevel) {
        this.minimumLevel = minimumLevel;
    }

    public static Logger get() {
        Logger logger = instance;
        if (logger == null) {
            logger = new Logger(Log.INFO);
            instance = logger;
        }
        return logger;
    }

    public static void setLogger(Logger logger) {
        instance = logger;
    }

    /** "WM-" + tag, cut to 23 characters. */
    public static String tagWithPrefix(String tag) {
        String full = "WM-" + tag;
        return full.length() > 23 ? full.substring(0, 23) : full;
    }

    public void verbose(String tag, String message) {
        if (minimumLevel <= Log.VERBOSE) Log.v(tag, message);
    }

    public void debug(String tag, String message) {
        if (minimumLevel <= Log.DEBUG) Log.d(tag, message);
    }

    public void debug(String tag, String message, Throwable thrown) {
        if (minimumLevel <= Log.DEBUG) Log.d(tag, message, thrown);
    }

    public void info(String tag, String message) {
        if (minimumLevel <= Log.INFO) Log.i(tag, message);
    }

    public void warning(String tag, String message) {
        if (minimumLevel <= Log.WARN) Log.w(tag, message);
    }

    public void warning(String tag, String message, Throwable thrown) {
        if (minimumLevel <= Log.WARN) Log.w(tag, message, thrown);
    }

    public void error(String tag, String message) {
        if (minimumLevel <= Log.ERROR) Log.e(tag, message);
    }

    public void error(String tag, String message, Throwable thrown) {
        if (minimumLevel <= Log.ERROR) Log.e(tag, message, thrown);
    }
}
