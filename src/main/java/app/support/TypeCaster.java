package app.support;

import app.map.bridge.AlarmScheduler;
import app.map.bridge.PgLatLng;
import app.map.bridge.PgMapItem;
import app.map.bridge.PgMapObject;
import app.map.bridge.PgMapSetting;

import collections.ArrayText;
import collections.Empty;

import kotlin.jvm.functions.Function1;

import preferences.PrefKey;

import java.io.File;
import java.util.Map;

import kotlin.Unit;

/**
 * One Action whose work is chosen by kind. Most kinds only cast the argument, so a mismatched
 * argument fails with ClassCastException.
 */
public final class TypeCaster implements Function1 {

    public final int kind;

    public TypeCaster(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            int kind = this.kind;
            if (kind == 0) {
                File file = (File) obj;
                // The canonical form resolves links and ".." segments, so two paths to one file
                // give the same text. An IOException from it is rethrown unwrapped.
                String absolutePath = file.getCanonicalFile().getAbsolutePath();
                return new CanonicalPath(absolutePath);
            }
            if (kind == 1) {
                return Empty.instance;
            }
            if (kind == 2) {
                Map.Entry entry = (Map.Entry) obj;
                Object value = entry.getValue();
                // Byte arrays are joined element by element so the line shows their contents
                // rather than the array identity.
                String text = value instanceof byte[] ? ArrayText.join((byte[]) value, ", ", null, 56) : String.valueOf(entry.getValue());
                return "  " + ((PrefKey) entry.getKey()).name + " = " + text;
            }
            if (kind == 3) {
                return (String) obj;
            }
            if (kind == 4) {
                return (Boolean) obj;
            }
            if (kind == 5) {
                return (Boolean) obj;
            }
            if (kind == 6) {
                return Long.valueOf(((Number) obj).longValue());
            }
            if (kind == 7) {
                return (byte[]) obj;
            }
            if (kind == 8) {
                return (Boolean) obj;
            }
            if (kind == 9) {
                return (Double) obj;
            }
            if (kind == 10) {
                return (Boolean) obj;
            }
            if (kind == 11) {
                return (String) obj;
            }
            if (kind == 12) {
                return (PgLatLng) obj;
            }
            if (kind == 13) {
                return (String) obj;
            }
            if (kind == 14) {
                return (PgMapItem) obj;
            }
            if (kind == 15) {
                return (Boolean) obj;
            }
            if (kind == 16) {
                return (Boolean) obj;
            }
            if (kind == 17) {
                return (PgMapSetting) obj;
            }
            if (kind == 18) {
                return (Boolean) obj;
            }
            if (kind == 19) {
                return (String) obj;
            }
            if (kind == 20) {
                // A null value stays null and never reaches fromValue.
                return obj != null ? AlarmScheduler.fromValue(obj) : null;
            }
            if (kind == 21) {
                return (String) obj;
            }
            if (kind == 22) {
                return (String) obj;
            }
            if (kind == 23) {
                return (PgLatLng) obj;
            }
            if (kind == 24) {
                return (Boolean) obj;
            }
            if (kind == 25) {
                return (PgMapObject) obj;
            }
            if (kind == 26) {
                return (PgMapItem) obj;
            }
            if (kind != 27) {
                // Any kind outside 0 to 28 ignores the argument and returns Unit.
                return kind != 28 ? Unit.INSTANCE : (Boolean) obj;
            }
            return (double[]) obj;
        } catch (Throwable thrown) {
            // Checked exceptions pass through unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
