package au.quateno.sos_mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import app.map.bridge.LocationRelay;
import app.quateno.platform.ServiceRoleUtils;
import app.quateno.platform.TrackNotifications;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import track.TrackFiles;

/**
 * Foreground location service that records a GPS track: LocationRelay (kind 2) appends each kept
 * fix to the track file and counts it in pointCount. The location channel (PlatformCallHandler
 * kind 10) starts and stops it and reads the statics.
 */
public final class TrackService extends Service {
    public static volatile boolean recording;
    // Points in the track file (kept across recordings until the track is cleared).
    public static volatile int pointCount;
    // When the current recording started (ms since the epoch), null when not recording.
    public static volatile Long startedAt;

    // The last fix written, the reference for LocationRelay's distance rule.
    public Location lastLocation;
    private LocationRelay relay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startInForeground();
        if (recording) {
            return START_STICKY;
        }
        if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (pointCount == 0) {
            pointCount = countLines(TrackFiles.trackFile(this));
        }
        LocationManager manager = getSystemService(LocationManager.class);
        relay = new LocationRelay(2, this);
        boolean requested = false;
        for (String provider : new String[]{"gps", "network"}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 2000L, 0.0f, relay, Looper.getMainLooper());
                    requested = true;
                }
            } catch (Exception e) {
                // a provider that refuses is skipped
            }
        }
        if (!requested) {
            // Nothing to listen to yet: wait on gps, which reports once it is switched on.
            try {
                manager.requestLocationUpdates("gps", 2000L, 0.0f, relay, Looper.getMainLooper());
            } catch (Exception e) {
                // no gps provider at all
            }
        }
        recording = true;
        startedAt = System.currentTimeMillis();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (relay != null) {
            LocationManager manager = getSystemService(LocationManager.class);
            manager.removeUpdates(relay);
            relay = null;
        }
        recording = false;
        startedAt = null;
        super.onDestroy();
    }

    // Called by LocationRelay at points 1, 11, 21...: refreshes the notification's count.
    public void onPointLogged() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) {
            nm.notify(7311, buildNotification());
        }
    }

    private void startInForeground() {
        Notification notification = buildNotification();
        if (Build.VERSION.SDK_INT >= 29) {
            ServiceRoleUtils.startTrackForeground(this, notification);
        } else {
            startForeground(7311, notification);
        }
    }

    private Notification buildNotification() {
        String text = pointCount == 1 ? "1 point recorded" : pointCount + " points recorded";
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (TrackNotifications.getTrackChannel(nm) == null) {
                nm.createNotificationChannel(TrackNotifications.createTrackChannel());
            }
            builder = TrackNotifications.createNotificationBuilder(this);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("Recording track")
                .setContentText(text)
                .setContentIntent(open)
                .setOngoing(true)
                .build();
    }

    private static int countLines(File file) {
        if (!file.exists()) {
            return 0;
        }
        int lines = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            while (reader.readLine() != null) {
                lines++;
            }
        } catch (IOException e) {
            return 0;
        }
        return lines;
    }
}
