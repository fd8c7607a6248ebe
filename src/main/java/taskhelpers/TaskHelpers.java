package taskhelpers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

// Static helpers: task-runner log lines and durations, and workmanager plugin input data.
public final class TaskHelpers {
    private TaskHelpers() {
    }

    // Logs "<queue> <message>: <task>" at FINE.
    public static void log(Logger logger, okhttp3.internal.concurrent.Task task, okhttp3.internal.concurrent.TaskQueue queue, String message) {
        logger.fine(String.format(Locale.US, "%-22s", queue != null ? queue.name : "") + " " + message + ": " + task.name);
    }

    // Formats a duration in nanoseconds as "  12 µs", "  3 ms" or "  1 s ", right-aligned.
    public static String formatDuration(long ns) {
        String text;
        if (ns <= -999_500_000L) {
            text = ((ns - 500_000_000L) / 1_000_000_000L) + " s ";
        } else if (ns <= -999_500L) {
            text = ((ns - 500_000L) / 1_000_000L) + " ms";
        } else if (ns <= 0L) {
            text = ((ns - 500L) / 1_000L) + " µs";
        } else if (ns < 999_500L) {
            text = ((ns + 500L) / 1_000L) + " µs";
        } else if (ns < 999_500_000L) {
            text = ((ns + 500_000L) / 1_000_000L) + " ms";
        } else {
            text = ((ns + 500_000_000L) / 1_000_000_000L) + " s ";
        }
        return String.format(Locale.US, "%6s", text);
    }

    // Input data of a workmanager plugin request: the Dart task name, the unique name, the
    // payload's values and the caller's input entries.
    public static androidx.work.Data buildInputData(String dartTask, Map input, workplugin.pigeon.TaskPayload payload, String uniqueName) {
        Map values = new HashMap();
        values.put("dev.fluttercommunity.workmanager.DART_TASK", dartTask);
        if (uniqueName != null) {
            values.put("dev.fluttercommunity.workmanager.UNIQUE_NAME", uniqueName);
        }
        if (payload != null && payload.data != null) {
            values.putAll(payload.data);
        }
        if (input != null) {
            values.putAll(input);
        }
        return new androidx.work.Data(values);
    }
}
