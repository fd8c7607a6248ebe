package app.quateno.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import au.quateno.sos_mobile.TrackService;

/**
 * NotificationChannel and AudioFocusRequest need API 26 or later, so callers must guard for older
 * devices.
 */
public abstract class TrackNotifications {
    public static Notification.Builder createNotificationBuilder(TrackService ctx) {
        return new Notification.Builder(ctx, "track");
    }

    public static NotificationChannel createTrackChannel() {
        // Importance 2 is IMPORTANCE_LOW. The id "track" must match the builder and the lookup.
        return new NotificationChannel("track", "Track recording", 2);
    }


    public static NotificationChannel getTrackChannel(NotificationManager nm) {
        return nm.getNotificationChannel("track");
    }


    public static AudioFocusRequest.Builder createFocusRequestBuilder() {
        // 3 is AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK.
        return new AudioFocusRequest.Builder(3);
    }

    public static void abandonFocus(AudioManager audio, AudioFocusRequest request) {
        audio.abandonAudioFocusRequest(request);
    }

    public static void requestFocus(AudioManager audio, AudioFocusRequest request) {
        audio.requestAudioFocus(request);
    }
}
