package util;

import android.util.Log;

import java.util.Map;

import kotlin.jvm.functions.Function1;

// Static helpers of task.TaskRunner.
public final class TaskLog {
    private TaskLog() {
    }

    // Appends element, through transform when there is one.
    public static void appendElement(StringBuilder sb, Object element, Function1 transform) {
        if (transform != null) {
            sb.append((CharSequence) transform.invoke(element));
        } else if (element == null || element instanceof CharSequence) {
            sb.append((CharSequence) element);
        } else if (element instanceof Character) {
            sb.append(((Character) element).charValue());
        } else {
            sb.append(element.toString());
        }
    }

    // Logs the input data a background task starts with.
    public static void logInputData(Map input) {
        Log.d("BackgroundWorker", "Executing task with input data: " + input);
    }

    // Runs block with database under the database's lock and returns its result.
    public static Object performBlocking(Object database, boolean readOnly, boolean inTransaction, Function1 block) {
        synchronized (database) {
            return block.invoke(database);
        }
    }
}
