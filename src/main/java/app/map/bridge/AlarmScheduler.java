package app.map.bridge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import au.quateno.sos_mobile.Alarms;

/**
 * Alarm scheduling for the alarms channel (PlatformCallHandler kind 7) and Alarms.Boot. The
 * PendingIntent to Alarms.Ring takes its identity (request code and data URI) from the id alone,
 * so an intent rebuilt with other title and text finds the one that "set" scheduled.
 */
public final class AlarmScheduler {
    private AlarmScheduler() {
    }

    public static PendingIntent alarmIntent(Context context, String id, String title, String text) {
        Intent intent = new Intent(context, Alarms.Ring.class)
                .setAction("au.quateno.sos_mobile.ALARM")
                .setData(Uri.fromParts("sosalarm", id, null))
                .putExtra("id", id)
                .putExtra("title", title)
                .putExtra("text", text);
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // Fires at atMs (wall clock), waking the device; exact where the app may set exact alarms.
    public static void schedule(Context context, String id, long atMs, String title, String text) {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        PendingIntent pending = alarmIntent(context, id, title, text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarms.canScheduleExactAlarms()) {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMs, pending);
        } else {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMs, pending);
        }
    }

    /** Long to int as Kotlin's Long.toInt() does (keeps the low 32 bits). */
    public static int toInt(long value) {
        return (int) value;
    }

    /** An IOException about the file, wrapping the cause (used by AppUtils.withFileAccess). */
    public static java.io.IOException fileError(java.io.File file, java.io.IOException cause) {
        return new java.io.IOException("I/O error on file " + file.getAbsolutePath() + ": " + cause.getMessage(), cause);
    }

    /** The elements of a list or array as strings; a single String as a one-element list; null as empty. */
    public static java.util.List<String> strings(Object value) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (value instanceof Iterable) {
            for (Object element : (Iterable<?>) value) out.add(element == null ? null : String.valueOf(element));
        } else if (value instanceof Object[]) {
            for (Object element : (Object[]) value) out.add(element == null ? null : String.valueOf(element));
        } else if (value != null) {
            out.add(String.valueOf(value));
        }
        return out;
    }

    /**
     * Pigeon enum by its raw code (used by app.support.TypeCaster kind 20), decoded as a
     * LocationTrackingMode.
     */
    public static Object fromValue(Object value) {
        return LocationTrackingMode.CODEC.ofRaw(((Number) value).intValue());
    }
}
