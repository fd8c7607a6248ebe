/*
 * Reschedules stored checklist-timer alarms and shows one when it fires, with the private
 * "sos_alarms" preferences as the state both receivers share: each entry's key is an alarm id and
 * its value is a JSON string with "at", "title" and "text". Boot reads every entry and hands it to
 * AlarmScheduler.schedule. Ring deletes the entry for the id it receives, creates the "sos_timers"
 * channel if it is missing, and then posts the notification.
 */
package au.quateno.sos_mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import app.map.bridge.AlarmScheduler;
import app.notifications.NotificationChannels;
import notifications.NotificationBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

// The checklist-timer alarms' receivers: Boot sets them again after a reboot or an update, Ring shows one.
public final class Alarms {
    public static final class Boot extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                context.getClass();
                intent.getClass();
                // Only these two broadcasts lead to rescheduling; any other action returns without
                // touching the preferences.
                if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Intrinsics.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
                    Map<String, ?> all = context.getSharedPreferences("sos_alarms", Context.MODE_PRIVATE).getAll();
                    all.getClass();
                    Iterator it = all.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        value.getClass();
                        // Each value must be a String holding a JSON object. A missing "at",
                        // "title" or "text" raises JSONException, which ends the loop, so later
                        // entries are not rescheduled.
                        JSONObject alarm = new JSONObject((String) value);
                        key.getClass();
                        // A past time is moved to five seconds from now. For example, with now =
                        // 1,000,000 and at = 900,000, fireAt becomes 1,005,000. A future time is
                        // kept as it is.
                        long fireAt = Math.max(alarm.getLong("at"), System.currentTimeMillis() + 5000);
                        String title = alarm.getString("title");
                        title.getClass();
                        String text = alarm.getString("text");
                        text.getClass();
                        AlarmScheduler.schedule(context, key, fireAt, title, text);
                    }
                }
            } catch (JSONException e) {
                // onReceive declares no checked exceptions, so the JSONException leaves through
                // rethrowUnchecked as the same object, not wrapped.
                throw rethrowUnchecked(e);
            }
        }

        // Rethrows the exception as it is, without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown. The
            // RuntimeException return type only lets callers write "throw".
            throw (T) thrown;
        }
    }

    public static final class Ring extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            context.getClass();
            intent.getClass();
            String alarmId = intent.getStringExtra("id");
            // An intent without an id does nothing: no preference entry is removed and no
            // notification is shown.
            if (alarmId == null) {
                return;
            }
            String title = intent.getStringExtra("title");
            if (title == null) {
                title = "";
            }
            String text = intent.getStringExtra("text");
            if (text == null) {
                text = "";
            }
            // The entry is removed before the notification is posted, so a later Boot does not
            // schedule this alarm again, even if posting fails.
            context.getSharedPreferences("sos_alarms", Context.MODE_PRIVATE).edit().remove(alarmId).apply();
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // The sound and vibration settings apply only when the channel is first created,
            // because an existing channel keeps the settings it already has.
            if (NotificationChannels.getSosTimersChannel(notificationManager) == null) {
                NotificationChannels.noOp();
                NotificationChannel channel = NotificationChannels.createSosTimersChannel();
                NotificationChannels.setSosTimerDescription(channel);
                NotificationChannels.enableChannelVibration(channel);
                // The pattern starts at once and gives three 600 ms pulses separated by 300 ms
                // pauses.
                channel.setVibrationPattern(new long[]{0, 600, 300, 600, 300, 600});
                channel.setSound(defaultUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
                notificationManager.createNotificationChannel(channel);
            }
            PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE);
            NotificationBuilder builder = new NotificationBuilder(context, "sos_timers");
            builder.templateNotification.icon = R.drawable.ic_stat_sos;
            builder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
            builder.contentText = NotificationBuilder.limitCharSequenceLength(text);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(NotificationBuilder.limitCharSequenceLength(text));
            builder.setStyle(bigTextStyle);
            builder.category = "alarm";
            builder.priority = NotificationCompat.PRIORITY_MAX;
            builder.contentIntent = openApp;
            builder.templateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            Notification notification = builder.build();
            notification.getClass();
            try {
                // The notification id is the hash of the alarm id, so a second ring for the same
                // id replaces the first. A SecurityException is swallowed, and the alarm is then
                // lost because its entry was already removed.
                NotificationManagerCompat.from(context).notify(alarmId.hashCode(), notification);
            } catch (SecurityException ignored) {
            }
        }
    }
}
