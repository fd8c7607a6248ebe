// Stand-in for the Flutter embedding's io.flutter.util.TraceSection: android.os.Trace sections.
package io.flutter.util;

import android.os.Trace;

public final class TraceSection implements AutoCloseable {
    public static TraceSection scoped(String sectionName) {
        begin(sectionName);
        return new TraceSection();
    }

    public static void begin(String sectionName) {
        // Truncates at 127, where Flutter cuts to 124 plus "...".
        Trace.beginSection(sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
    }

    public static void end() {
        Trace.endSection();
    }

    @Override
    public void close() {
        end();
    }
}
