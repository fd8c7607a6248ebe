/*
 * Collects notification fields in public fields and a template Notification. build() copies them
 * into a new NotificationCompat.Builder for channelId and returns its result with the template's
 * flags merged in. Fields have no effect until build(), and each build() call makes a new
 * Notification from the current values.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Notification builder with the fields its callers set directly (androidx
 * NotificationCompat.Builder keeps these package-private). build() builds through the real
 * NotificationCompat.Builder.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Template notification: the callers set icon and flags on it. */
    public final Notification templateNotification;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public String category;
    public NotificationCompat.Style style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.templateNotification = new Notification();
        // Fixed at construction, so build() stamps the creation time rather than the build time.
        this.templateNotification.when = System.currentTimeMillis();
    }

    /** Limits a text to 5120 characters, as NotificationCompat does. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        // Example: a 6000-character text comes back as its first 5120 characters; null and shorter
        // texts are returned unchanged.
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public void setStyle(NotificationCompat.Style style) {
        this.style = style;
    }

    public Notification build() {
        // Priority defaults to 0, NotificationCompat's default priority, and category to null,
        // when callers set neither.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(templateNotification.icon)
                .setWhen(templateNotification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setCategory(category);
        if (style != null) {
            builder.setStyle(style);
        }
        Notification notification = builder.build();
        // The OR keeps every flag NotificationCompat set and adds those set on the template, so
        // template flags can only add and never clear.
        notification.flags |= templateNotification.flags;
        return notification;
    }
}
