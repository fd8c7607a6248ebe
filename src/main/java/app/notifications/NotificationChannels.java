/*
 * Static helpers for four named notification channels and a few single platform calls. Each
 * channel has a create method fixing its ID, name and importance, a setter for its description and
 * a lookup by the same ID. Each mesh channel also has a builder factory that posts to it. The ID
 * strings are repeated literally in each helper, so they must stay matched. The remaining helpers
 * each wrap one call for Bluetooth LE, foreground services, jobs, autofill or color spaces.
 */
package app.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.os.Handler;
import android.view.View;

import au.quateno.sos_mobile.MeshService;

import io.flutter.embedding.android.FlutterView;

public abstract class NotificationChannels {

    public static NotificationChannel createMeshAlertsChannel() {
        // The system ignores a higher importance for a channel that already exists, so changing it
        // needs a new ID.
        return new NotificationChannel("mesh_alerts", "Mesh alerts", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setAlertChannelDescription(NotificationChannel channel) {
        channel.setDescription("Pressure falling fast, radio battery low, a saved radio gone quiet");
    }

    /**
     * Returns null until a channel with this ID has been registered with the manager.
     */
    public static NotificationChannel getMeshAlertsChannel(NotificationManager manager) {
        return manager.getNotificationChannel("mesh_alerts");
    }

    /**
     * Notifications from this builder go to mesh_alerts; if that channel is not registered, the
     * system does not show them.
     */
    public static Notification.Builder newAlertsNotificationBuilder(MeshService svc) {
        return new Notification.Builder(svc, "mesh_alerts");
    }

    public static NotificationChannel createSosTimersChannel() {
        return new NotificationChannel("sos_timers", "Checklist timers", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setSosTimerDescription(NotificationChannel channel) {
        channel.setDescription("A checklist step's time is up");
    }

    public static NotificationChannel getSosTimersChannel(NotificationManager manager) {
        return manager.getNotificationChannel("sos_timers");
    }

    public static NotificationChannel createMeshMessagesChannel() {
        return new NotificationChannel("mesh_messages", "Mesh messages", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setMessagesChannelDescription(NotificationChannel channel) {
        channel.setDescription("Messages received over the mesh radio");
    }

    /**
     * Takes effect only if called before the channel is registered; after that, the user's setting
     * wins.
     */
    public static void enableChannelVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static NotificationChannel getMeshMessagesChannel(NotificationManager manager) {
        return manager.getNotificationChannel("mesh_messages");
    }

    public static Notification.Builder newMessagesNotificationBuilder(MeshService svc) {
        return new Notification.Builder(svc, "mesh_messages");
    }

    public static NotificationChannel createMeshLinkChannel() {
        // Kept quiet because it backs the ongoing link notification.
        return new NotificationChannel("mesh_link", "Mesh radio link", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setLinkChannelDescription(NotificationChannel channel) {
        channel.setDescription("Shown while Trailkit keeps the mesh radio connected");
    }

    public static NotificationChannel getMeshLinkChannel(NotificationManager manager) {
        return manager.getNotificationChannel("mesh_link");
    }

    public static Notification.Builder newLinkNotificationBuilder(MeshService svc) {
        return new Notification.Builder(svc, "mesh_link");
    }

    /**
     * Unlike the named channels, the caller chooses the ID and name, and importance is fixed at
     * low.
     */
    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * With autoConnect true, the connection waits for the device to come into range instead of
     * failing quickly.
     */
    public static BluetoothGatt connectToGatt(BluetoothDevice device, MeshService svc, boolean autoConnect, BluetoothGattCallback callback, Handler handler) {
        // LE transport only, so the connection never falls back to classic Bluetooth. Callbacks
        // arrive on the given handler.
        return device.connectGatt(svc, autoConnect, callback, BluetoothDevice.TRANSPORT_LE, 0, handler);
    }

    public static void noOp() {
    }

    /**
     * The started service must call startForeground soon after, or the system stops it with an
     * error.
     */
    public static void startForegroundMeshService(Context context, Intent meshServiceIntent) {
        context.startForegroundService(meshServiceIntent);
    }

    /**
     * When true, the job waits until device storage is not low.
     */
    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    /**
     * Marks the view as important so autofill services consider it.
     */
    public static void markImportantForAutofill(FlutterView component) {
        component.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
