/*
 * Static helpers around the track-recording notification channel "track" and transient audio focus
 * requests, given a TrackService and system managers.
 */
package app.quateno.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import au.quateno.sos_mobile.TrackService;

public abstract class TrackNotifications {
    public static Notification.Builder createNotificationBuilder(TrackService service) {
        // Notifications built here are tied to the "track" channel, which must be created before
        // they are posted.
        return new Notification.Builder(service, "track");
    }

    public static NotificationChannel createTrackChannel() {
        // The id "track" must match the builder and the lookup.
        return new NotificationChannel("track", "Track recording", NotificationManager.IMPORTANCE_LOW);
    }


    public static NotificationChannel getTrackChannel(NotificationManager manager) {
        // NotificationManager returns null here if the channel has not been created yet.
        return manager.getNotificationChannel("track");
    }


    public static AudioFocusRequest.Builder createFocusRequestBuilder() {
        // Transient focus that lets other audio keep playing at a lowered volume instead of
        // stopping.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    public static void abandonFocus(AudioManager audio, AudioFocusRequest request) {
        // Pass the same request object that was used in requestFocus.
        audio.abandonAudioFocusRequest(request);
    }

    public static void requestFocus(AudioManager audio, AudioFocusRequest request) {
        audio.requestAudioFocus(request);
    }
}
