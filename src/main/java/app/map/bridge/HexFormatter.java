package app.map.bridge;

import kotlin.jvm.functions.Function1;

/**
 * Function1 bodies chosen by kind. Kind 25: a byte as two lowercase hex digits (the
 * transform of PackageInfoChannel's certificate digest). Kinds 3 and 5: ignore a pigeon reply. Kind 19:
 * the unfinished work ids of a WorkDatabase.
 */
@SuppressWarnings("rawtypes")
public final class HexFormatter implements Function1 {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 25:
                return String.format("%02x", (Byte) value);
            case 3:
            case 5:
                // A pigeon reply callback that ignores the outcome (task.TaskRunner kind 6, WebViewClient events).
                return kotlin.Unit.INSTANCE;
            case 19:
                // The ids of unfinished work in a WorkManager database (task.TaskRunner kind 19).
                return ((androidx.work.impl.WorkDatabase) value).workSpecDao().unfinishedIds();
            default:
                throw new IllegalStateException("HexFormatter kind " + kind + " is not written yet");
        }
    }
}
