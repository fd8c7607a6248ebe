/*
 * A Function1 whose kind picks one conversion. Kind 0 turns a File into a CanonicalPath, kind 1
 * returns Empty.instance, kind 2 formats a preferences entry as a line of text, and kind 20 maps a
 * non-null value through AlarmScheduler.fromValue. Most other kinds cast the argument to an
 * expected type, and any kind not handled returns Unit. An argument of the wrong type throws
 * ClassCastException.
 */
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

public final class TypeCaster implements Function1 {

    public final int kind;

    public TypeCaster(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            int kind = this.kind;
            if (kind == 0) {
                File file = (File) argument;
                // Canonicalising resolves links and dot segments so the same file gives the same
                // path; an IOException escapes unwrapped through sneakyThrow.
                return new CanonicalPath(file.getCanonicalFile().getAbsolutePath());
            }
            if (kind == 1) {
                return Empty.instance;
            }
            if (kind == 2) {
                Map.Entry entry = (Map.Entry) argument;
                Object value = entry.getValue();
                // Byte arrays are joined into readable text; other values go through
                // String.valueOf, e.g. key name with value 5 gives "  name = 5" and a null value
                // prints null.
                String text = value instanceof byte[] ? ArrayText.join((byte[]) value, ", ", null, 56) : String.valueOf(entry.getValue());
                return "  " + ((PrefKey) entry.getKey()).name + " = " + text;
            }
            if (kind == 3) {
                // The casting kinds only check the type, so a null argument passes through
                // unchanged.
                return (String) argument;
            }
            if (kind == 4) {
                return (Boolean) argument;
            }
            if (kind == 5) {
                return (Boolean) argument;
            }
            if (kind == 6) {
                // Accepts any Number and widens it, e.g. Integer 7 becomes Long 7.
                return Long.valueOf(((Number) argument).longValue());
            }
            if (kind == 7) {
                return (byte[]) argument;
            }
            if (kind == 8) {
                return (Boolean) argument;
            }
            if (kind == 9) {
                return (Double) argument;
            }
            if (kind == 10) {
                return (Boolean) argument;
            }
            if (kind == 11) {
                return (String) argument;
            }
            if (kind == 12) {
                return (PgLatLng) argument;
            }
            if (kind == 13) {
                return (String) argument;
            }
            if (kind == 14) {
                return (PgMapItem) argument;
            }
            if (kind == 15) {
                return (Boolean) argument;
            }
            if (kind == 16) {
                return (Boolean) argument;
            }
            if (kind == 17) {
                return (PgMapSetting) argument;
            }
            if (kind == 18) {
                return (Boolean) argument;
            }
            if (kind == 19) {
                return (String) argument;
            }
            if (kind == 20) {
                // A null argument returns null without calling fromValue.
                return argument != null ? AlarmScheduler.fromValue(argument) : null;
            }
            if (kind == 21) {
                return (String) argument;
            }
            if (kind == 22) {
                return (String) argument;
            }
            if (kind == 23) {
                return (PgLatLng) argument;
            }
            if (kind == 24) {
                return (Boolean) argument;
            }
            if (kind == 25) {
                return (PgMapObject) argument;
            }
            if (kind == 26) {
                return (PgMapItem) argument;
            }
            // Kind 27 casts to double[] and kind 28 to Boolean; every other value, negative kinds
            // included, yields Unit.
            if (kind != 27) {
                return kind != 28 ? Unit.INSTANCE : (Boolean) argument;
            }
            return (double[]) argument;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
