/*
 * Wraps another MapLibre LoggerDefinition and passes every verbose, debug, info, warning and error
 * call on to it, with or without a throwable. Only the message is changed; the Android tag
 * argument and the throwable reach the delegate exactly as given.
 */
package app.map.bridge;

import org.maplibre.android.log.LoggerDefinition;

/** Forwards MapLibre log calls to the previous definition, each message prefixed with the scope tag. */
public final class ScopedLoggerDefinition implements LoggerDefinition {
    public final LoggerBridge scope;
    public final LoggerDefinition delegate;
    public final String tag;

    public ScopedLoggerDefinition(LoggerBridge scope, LoggerDefinition delegate, String tag) {
        this.scope = scope;
        this.delegate = delegate;
        this.tag = tag;
    }

    /**
     * With tag "net", the message "timeout" becomes "[net] timeout". A null or empty tag returns
     * the message untouched, so no empty brackets appear.
     */
    private String scoped(String msg) {
        return tag == null || tag.isEmpty() ? msg : "[" + tag + "] " + msg;
    }

    @Override public void v(String t, String m) { delegate.v(t, scoped(m)); }

    @Override public void v(String t, String m, Throwable e) { delegate.v(t, scoped(m), e); }

    @Override public void d(String t, String m) { delegate.d(t, scoped(m)); }

    @Override public void d(String t, String m, Throwable e) { delegate.d(t, scoped(m), e); }

    @Override public void i(String t, String m) { delegate.i(t, scoped(m)); }

    @Override public void i(String t, String m, Throwable e) { delegate.i(t, scoped(m), e); }

    @Override public void w(String t, String m) { delegate.w(t, scoped(m)); }

    @Override public void w(String t, String m, Throwable e) { delegate.w(t, scoped(m), e); }

    @Override public void e(String t, String m) { delegate.e(t, scoped(m)); }

    @Override public void e(String t, String m, Throwable e) { delegate.e(t, scoped(m), e); }
}
