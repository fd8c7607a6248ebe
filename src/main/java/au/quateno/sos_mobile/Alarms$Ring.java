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

import app.notifications.NotificationChannels;

import androidx.core.app.NotificationCompat;
import notifications.NotificationBuilder;
import notifications.NotificationPoster;

public final class Alarms$Ring extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationChannel sosTimersChannel;
        context.getClass();
        intent.getClass();
        String alarmId = intent.getStringExtra("id");
        // Without an id the alarm cannot be matched to its saved entry, so nothing is shown.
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
        // The entry is removed first so the boot receiver does not set this alarm again.
        context.getSharedPreferences("sos_alarms", 0).edit().remove(alarmId).apply();
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        Uri defaultUri = RingtoneManager.getDefaultUri(4);
        // The channel is built only when absent. Android keeps a channel's sound and vibration
        // once it is created, so these settings take effect only on first creation.
        if (NotificationChannels.getSosTimersChannel(notificationManager) == null) {
            NotificationChannels.noOp();
            NotificationChannel createSosTimersChannel = NotificationChannels.createSosTimersChannel();
            NotificationChannels.setSosTimerDescription(createSosTimersChannel);
            NotificationChannels.enableChannelVibration(createSosTimersChannel);
            // No delay, then three 600 ms pulses with 300 ms gaps.
            createSosTimersChannel.setVibrationPattern(new long[]{0, 600, 300, 600, 300, 600});
            createSosTimersChannel.setSound(defaultUri, new AudioAttributes.Builder().setUsage(4).build());
            sosTimersChannel = createSosTimersChannel;
            notificationManager.createNotificationChannel(sosTimersChannel);
        }
        PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(805306368), 67108864);
        NotificationBuilder builder = new NotificationBuilder(context, "sos_timers");
        builder.templateNotification.icon = R.drawable.ic_stat_sos;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
        builder.contentText = NotificationBuilder.limitCharSequenceLength(text);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(NotificationBuilder.limitCharSequenceLength(text));
        builder.setStyle(bigTextStyle);
        builder.category = "alarm";
        builder.priority = 2;
        builder.contentIntent = activity;
        builder.templateNotification.flags |= 16;
        Notification build = builder.build();
        build.getClass();
        try {
            // The notification id comes from the alarm id's hash, so a repeat of the same id
            // replaces the earlier notification. A SecurityException, such as a missing permission
            // to post, drops it silently.
            new NotificationPoster(context).notify(alarmId.hashCode(), build);
        } catch (SecurityException ignored) {
        }
    }
}
