package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Notification builder under the tree's name, with the fields its callers set directly
 * (androidx NotificationCompat.Builder keeps these package-private). a() builds through the
 * real NotificationCompat.Builder.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Template notification: the callers set icon and flags on it. */
    public final Notification o;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int h;
    public String k;
    public NotificationCompat.Style style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.o = new Notification();
        this.o.when = System.currentTimeMillis();
    }

    /** Limits a text to 5120 characters, as NotificationCompat does. */
    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public void c(NotificationCompat.Style style) {
        this.style = style;
    }

    public Notification a() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(o.icon)
                .setWhen(o.when)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setPriority(h)
                .setCategory(k);
        if (style != null) {
            builder.setStyle(style);
        }
        Notification notification = builder.build();
        notification.flags |= o.flags;
        return notification;
    }
}
