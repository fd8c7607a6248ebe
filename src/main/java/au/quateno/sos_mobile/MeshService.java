/*
 * Keeps a Bluetooth LE link to one stored radio address as a started foreground service. It
 * reconnects with a short backoff and turns each received frame into a stored row, status updates
 * and notifications. Lifecycle calls post work onto a single "mesh" HandlerThread through h, and
 * runOnHandler posts further tasks there. Outgoing operations wait in txDeque and run one at a
 * time: drainTasks starts the next only while busy is false, and handleFrame resets busy after
 * each frame result. Each good frame is split into numbered fields, recorded, and checked for node
 * names, watch-list returns, battery and pressure alerts and text messages. A further flush is
 * then scheduled.
 */
package au.quateno.sos_mobile;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.lifecycle.PostedTask;

import app.support.ActionRunnable;
import app.support.TaskRunner;

import kotlin.text.Charsets;

import app.util.AppUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kotlin.Pair;



import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.notifications.NotificationChannels;

import org.json.JSONArray;
import org.json.JSONObject;

import app.quateno.platform.DispatchRunnable;
import app.quateno.platform.MeshGattCallback;
import app.quateno.platform.MeshRunnable;
import app.quateno.platform.ServiceRoleUtils;
import app.quateno.platform.StreamDispatcher;

import kotlin.jvm.functions.Function0;

public final class MeshService extends Service {
    /**
     * Fixed UUIDs shared with other code; they are parsed once in the static block, where a
     * malformed string would fail class initialization.
     */
    public static final UUID serviceUuid;
    public static final UUID txCharacteristicUuid;
    public static final UUID rxCharacteristicUuid;
    public static final UUID controlCharacteristicUuid;
    public static final UUID clientConfigUuid;
    public static final Object lock;
    /**
     * Set in onCreate and cleared first thing in onDestroy, so other code sees the running service
     * or null once it is stopping.
     */
    public static volatile MeshService instance;
    /**
     * When set, it receives one map per good frame with keys type, id, ts and data. handleFrame
     * reads it into a local once, so a concurrent change cannot null it between the check and the
     * call.
     */
    public static volatile ActionRunnable dataListener;
    public static volatile Map stateSnapshot;
    public static SQLiteDatabase database;
    public HandlerThread thread;
    /**
     * Handler on the mesh thread; null until onCreate. Each use checks it and throws an
     * uninitialized-property error rather than a NullPointerException.
     */
    public Handler h;
    /**
     * Current link, or null once closeGatt has run.
     */
    public BluetoothGatt gatt;
    /**
     * Stored radio address from the "mesh" preferences; an empty value makes onStartCommand
     * disable the service.
     */
    public String address;
    public String deviceName;
    public boolean disabled;
    /**
     * Counts reconnect attempts since the last frame carrying field 7. While it is 0, connect uses
     * the "connecting" wording, and the next scheduleReconnect waits 2 s.
     */
    public int retryCount;
    /**
     * This radio's own node number; it stays 0 until a frame carries it. It is compared with each
     * packet's sender to tell own telemetry apart from other nodes' traffic.
     */
    public long myNum;
    /**
     * Maps a node number (Long) to a display name. It is filled from node records and port-4
     * packets and read when naming message senders.
     */
    public final HashMap names;
    /**
     * Pending operations, each a Function0 returning Boolean. closeGatt clears it, so nothing
     * queued for an old link runs on a new one.
     */
    public final ArrayDeque txDeque;
    /**
     * True while a started operation awaits its result; drainTasks pulls nothing from txDeque
     * until drainTasks(true) resets it.
     */
    public boolean busy;
    public boolean updatePending;
    /**
     * Rescheduled 60 s ahead on every start with an address, and removed in onDestroy.
     */
    public final PostedTask idleTask;
    /**
     * One callback object is reused for every connection attempt.
     */
    public final MeshGattCallback gattCallback;

    static {
        UUID serviceId = UUID.fromString("6ba1b218-15a8-461f-9fa8-5dcae273eafd");
        serviceId.getClass();
        serviceUuid = serviceId;
        UUID txId = UUID.fromString("f75c76d2-129e-4dad-a1dd-7866124401e7");
        txId.getClass();
        txCharacteristicUuid = txId;
        UUID rxId = UUID.fromString("2c55e69e-4993-11ed-b878-0242ac120002");
        rxId.getClass();
        rxCharacteristicUuid = rxId;
        UUID controlId = UUID.fromString("ed9da18c-a800-4f66-a670-aa7547e34453");
        controlId.getClass();
        controlCharacteristicUuid = controlId;
        UUID clientConfigId = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        clientConfigId.getClass();
        clientConfigUuid = clientConfigId;
        // Before any service reports, the snapshot says the radio is off.
        Map map = Collections.singletonMap("state", "off");
        map.getClass();
        stateSnapshot = map;
        lock = new Object();
    }

    public MeshService() {
        super();
        // Empty strings rather than null, so concatenation and length checks work before
        // onStartCommand runs.
        address = "";
        deviceName = "";
        names = new HashMap();
        txDeque = new ArrayDeque();
        idleTask = new PostedTask(4, this);
        gattCallback = new MeshGattCallback(this);
    }


    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // All link work is posted to this one thread, whose Looper backs h.
        HandlerThread meshThread = new HandlerThread("mesh");
        meshThread.start();
        thread = meshThread;
        h = new Handler(thread.getLooper());
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Each of the three channels is created only when the manager does not already have it, so
        // later service creations skip the work.
        if (NotificationChannels.getMeshLinkChannel(notificationManager) == null) {
            NotificationChannels.noOp();
            NotificationChannel channel = NotificationChannels.createMeshLinkChannel();
            NotificationChannels.setLinkChannelDescription(channel);
            notificationManager.createNotificationChannel(channel);
        }

        if (NotificationChannels.getMeshAlertsChannel(notificationManager) == null) {
            NotificationChannels.noOp();
            NotificationChannel channel = NotificationChannels.createMeshAlertsChannel();
            NotificationChannels.setAlertChannelDescription(channel);
            notificationManager.createNotificationChannel(channel);
        }

        if (NotificationChannels.getMeshMessagesChannel(notificationManager) == null) {
            NotificationChannels.noOp();
            NotificationChannel channel = NotificationChannels.createMeshMessagesChannel();
            NotificationChannels.setMessagesChannelDescription(channel);
            notificationManager.createNotificationChannel(channel);
        }

    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Address and name are reread on every start, so a changed selection takes effect without
        // recreating the service.
        SharedPreferences preferences = getSharedPreferences("mesh", Context.MODE_PRIVATE);
        String storedAddress = preferences.getString("address", "");
        address = storedAddress == null ? "" : storedAddress;
        String storedName = preferences.getString("name", "");
        // A missing or empty stored name falls back to the address for every status and
        // notification text.
        String name = storedName == null || storedName.isEmpty() ? address : storedName;
        deviceName = name;
        // Goes foreground before either branch, so the service is in the foreground on every path,
        // the disabled one included.
        showForegroundNotification("Connecting to " + name);
        // With no address the service marks itself disabled, posts MeshRunnable code 4 and returns
        // START_NOT_STICKY, so the system does not recreate it after it is killed.
        if (address.length() == 0) {
            disabled = true;
            Handler handler = h;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            handler.post(new MeshRunnable(this, 4));
            return START_NOT_STICKY;
        } else {
            disabled = false;
            Handler handler = h;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            handler.post(new MeshRunnable(this, 0));
            Handler handler2 = h;
            if (handler2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            // Removing before posting keeps a single pending idleTask: each start pushes it 60 s
            // past the latest start instead of stacking copies.
            PostedTask idleTask = this.idleTask;
            handler2.removeCallbacks(idleTask);
            Handler handler3 = h;
            if (handler3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            handler3.postDelayed(idleTask, 60000L);
            // START_STICKY asks the system to recreate the service after it is killed, and the
            // address is then reread above.
            return START_STICKY;
        }
    }

    @Override
    public final void onDestroy() {
        // Cleared first so no caller reaches a service that is shutting down.
        instance = null;
        Handler handler = h;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("h");
            throw null;
        }
        handler.removeCallbacks(idleTask);
        Handler handler2 = h;
        if (handler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("h");
            throw null;
        }
        // Posted before quitSafely, which still runs messages already due. This runnable therefore
        // runs, while delayed messages such as pending reconnects are dropped.
        handler2.post(new MeshRunnable(this, 1));
        HandlerThread meshThread = thread;
        if (meshThread == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thread");
            throw null;
        }
        meshThread.quitSafely();
        if (!disabled) {
            Map map = Collections.singletonMap("state", "off");
            map.getClass();
            AppUtils.publishStatus(map);
        }
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    public final void connect(boolean autoConnect) {
        // disabled is set when no address is stored, or by disconnect until the next start with an
        // address. While set, no connection is attempted. A link still open is closed first.
        if (disabled) {
            return;
        }
        if (gatt != null) {
            closeGatt();
        }
        BluetoothManager bluetoothManager = getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        // A missing manager or adapter is treated like Bluetooth being off. An error state is
        // published and MeshRunnable code 2 is posted for 10 s later, with retryCount left
        // unchanged.
        if (adapter == null || !adapter.isEnabled()) {
            publishState("error", "Bluetooth is off");
            Handler handler = h;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            handler.postDelayed(new MeshRunnable(this, 2), 10000);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // An unbonded radio gets a bond request, but the connection goes ahead at once instead of
        // waiting for pairing. The status published below then replaces the pairing text.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            publishState("pairing", "Pair with " + deviceName + ": enter the radio's PIN when Android asks");
            device.createBond();
        }
        // A retryCount of 0 means a first attempt; any higher value means the radio was lost and
        // is being waited for.
        String status = retryCount == 0 ? "connecting" : "searching";
        String detail = retryCount == 0 ? "Connecting to " + deviceName : "Waiting for " + deviceName + " to come back in range";
        publishState(status, detail);
        // On SDK 26 and up the helper also receives h. Older versions use connectGatt with the LE
        // transport.
        gatt = Build.VERSION.SDK_INT >= 26 ? NotificationChannels.connectToGatt(device, this, autoConnect, gattCallback, h) : device.connectGatt(this, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Closes the link even when disabled. Only when enabled does it bump retryCount and post
     * MeshRunnable code 3. For example, a retryCount of 0 becomes 1 and waits 2000 ms, and 1
     * becomes 2 and waits 5000 ms, as does every later retry.
     */
    public static final void scheduleReconnect(MeshService service) {
        service.closeGatt();
        if (service.disabled) {
            return;
        }
        int next = ++service.retryCount;
        Handler handler = service.h;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("h");
            throw null;
        }
        handler.postDelayed(new MeshRunnable(service, 3), next == 1 ? 2000 : 5000);
    }

    public final void closeGatt() {
        // Queued work and both flags are reset first, so a task queued for the old link never runs
        // on the next one and a flush can be scheduled again at once.
        txDeque.clear();
        busy = false;
        updatePending = false;
        BluetoothGatt currentGatt = gatt;
        if (currentGatt != null) {
            // Failures from disconnect or close are ignored, and gatt is cleared either way, so
            // connect always starts from null.
            try {
                currentGatt.disconnect();
                currentGatt.close();
            } catch (Exception e) {
            }
        }
        gatt = null;
    }

    public final void drainTasks(boolean reset) {
        // A true reset means the caller reports that the running operation has finished, so the
        // next queued task may start.
        if (reset) {
            busy = false;
        }
        // Tasks that return false or throw count as not started, and the loop moves on to the
        // next. The first task that returns true sets busy and stops the loop. An empty queue
        // leaves busy as it is.
        while (!busy && !txDeque.isEmpty()) {
            Function0 task = (Function0) txDeque.poll();
            task.getClass();
            boolean started = false;
            try {
                // A null result would throw on unboxing and is caught like any other failure.
                started = (Boolean) task.invoke();
            } catch (Exception e) {
            }
            busy = started;
        }
    }

    /**
     * Requests are coalesced: only one flush is queued until handleFrame or closeGatt clears
     * updatePending.
     */
    public final void scheduleFlush() {
        if (updatePending) {
            return;
        }
        updatePending = true;
        runOnHandler(new TaskRunner(14, this));
    }

    public final void runOnHandler(Function0 task) {
        Handler handler = h;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("h");
            throw null;
        }
        // Posting through h puts the work on the mesh thread's queue behind everything posted
        // earlier.
        handler.post(new DispatchRunnable(1, this, task));
    }

    /**
     * Handles one frame result; only status 0 with a non-empty array counts as a good frame.
     * Fields come from maps keyed by field number, where numbers are Long and nested data is
     * byte[]. Most instanceof checks skip a field of the wrong kind instead of throwing.
     */
    public static final void handleFrame(MeshService service, byte[] data, int status) {
        try {
            // Cleared before anything else, so the scheduleFlush at the end can queue the next
            // flush.
            service.updatePending = false;
            if (status == 0 && data.length != 0) {
                // Seconds since the epoch, with milliseconds as the fraction; stored with the row
                // and sent to the listener.
                double tsNow = ((double) System.currentTimeMillis()) / 1000;
                // Stays -1 when opening the database or inserting fails, since insert also returns
                // -1 on error. The frame is still processed and passed on.
                long rowId = -1;
                try {
                    SQLiteDatabase db = AppUtils.openMeshFrameDatabase(service);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ts", tsNow);
                    contentValues.put("data", data);
                    rowId = db.insert("frames", null, contentValues);
                } catch (Exception e) {
                }
                System.currentTimeMillis();
                HashMap names = service.names;
                // Top-level fields used below are 3 (own node number), 4 (a node record), 7
                // (connection complete) and 2 (a packet).
                HashMap fromRadio = new StreamDispatcher(2, data).parseProtoFields();
                Object myInfoBytes = fromRadio.get(3);
                if (myInfoBytes != null) {
                    final HashMap myInfo = new StreamDispatcher(2, (byte[]) myInfoBytes).parseProtoFields();
                    Object myNodeNum = myInfo.get(1);
                    if (myNodeNum != null) {
                        service.myNum = (Long) myNodeNum;
                    }
                }
                Object nodeInfoBytes = fromRadio.get(4);
                if (nodeInfoBytes != null) {
                    final HashMap nodeInfo = new StreamDispatcher(2, (byte[]) nodeInfoBytes).parseProtoFields();
                    Object nodeNumObj = nodeInfo.get(1);
                    Long nodeNum = nodeNumObj instanceof Long ? (Long) nodeNumObj : null;
                    if (nodeNum != null) {
                        Object userObj = nodeInfo.get(2);
                        byte[] userBytes = userObj instanceof byte[] ? (byte[]) userObj : null;
                        if (userBytes != null) {
                            HashMap userMap = new StreamDispatcher(2, userBytes).parseProtoFields();
                            Object longNameObj = userMap.get(2);
                            byte[] longNameBytes = longNameObj instanceof byte[] ? (byte[]) longNameObj : null;
                            if (longNameBytes != null) {
                                // Name bytes are decoded as UTF-8, and a later record for the same
                                // node replaces the earlier name.
                                names.put(nodeNum, new String(longNameBytes, Charsets.UTF_8));
                            }
                        }
                    }
                }
                // Any frame with field 7 counts as a finished connection. Retries reset, so the
                // next drop starts again at the 2-second delay. The notification is set here
                // because publishState skips it for "connected".
                if (fromRadio.containsKey(7)) {
                    service.retryCount = 0;
                    String connText = "Connected to " + service.deviceName;
                    service.publishState("connected", connText);
                    service.showForegroundNotification(connText);
                }
                Object packetBytes = fromRadio.get(2);
                byte[] meshPacket = packetBytes instanceof byte[] ? (byte[]) packetBytes : null;
                if (meshPacket != null) {
                    HashMap packetFields = new StreamDispatcher(2, meshPacket).parseProtoFields();
                    Object fromNum = packetFields.get(1);
                    Long fromNumLong = fromNum instanceof Long ? (Long) fromNum : null;
                    if (fromNumLong != null) {
                        long from = fromNumLong.longValue();
                        if (from != service.myNum) {
                            // an unreadable watch list skips the check
                            watchCheck: {
                                SharedPreferences prefs = service.getSharedPreferences("mesh_alerts", Context.MODE_PRIVATE);
                                JSONObject watch;
                                try {
                                    String watchData = prefs.getString("watch", "{}");
                                    watch = new JSONObject(Objects.requireNonNull(watchData));
                                } catch (Exception e) {
                                    break watchCheck;
                                }
                                // Watch entries are keyed by the sender's decimal node number. An
                                // entry already alerted gets an "is back" alert with id (from &
                                // 0xFFF) + 3000 + 9000; for example node 0x1234 keeps 0x234 = 564,
                                // giving 12564. Every hit stores the time in seconds and clears
                                // alerted.
                                JSONObject entry = watch.optJSONObject(String.valueOf(from));
                                if (entry != null) {
                                    double heardAt = ((double) System.currentTimeMillis()) / 1000;
                                    if (entry.optBoolean("alerted")) {
                                        long backId = from & 0xFFF;
                                        int backNotifId = (int) backId + 3000;
                                        service.postNotification(backNotifId, entry.optString("name") + " is back", "Heard again over the mesh.");
                                    }
                                    entry.put("last", heardAt).put("alerted", false);
                                    prefs.edit().putString("watch", watch.toString()).apply();
                                }
                            }
                        }
                        Object decodedBytes = packetFields.get(4);
                        byte[] decodedByteArray = decodedBytes instanceof byte[] ? (byte[]) decodedBytes : null;
                        if (decodedByteArray != null) {
                            HashMap dataMap = new StreamDispatcher(2, decodedByteArray).parseProtoFields();
                            Object portnumObj = dataMap.get(1);
                            Long portnum = portnumObj instanceof Long ? (Long) portnumObj : null;
                            if (portnum != null) {
                                long port = portnum.longValue();
                                Object payloadObj = dataMap.get(2);
                                byte[] payload = payloadObj instanceof byte[] ? (byte[]) payloadObj : null;
                                if (payload == null) {
                                    payload = new byte[0];
                                }
                                // Port-67 packets are read only when they come from this radio;
                                // other nodes' ones skip this block.
                                if (port == 67 && from == service.myNum) {
                                    HashMap telemetry = new StreamDispatcher(2, payload).parseProtoFields();
                                    SharedPreferences prefs = service.getSharedPreferences("mesh_alerts", Context.MODE_PRIVATE);
                                    Object deviceMetrics = telemetry.get(2);
                                    deviceMetrics = deviceMetrics instanceof byte[] ? deviceMetrics : null;
                                    if (deviceMetrics != null) {
                                        HashMap deviceMap = new StreamDispatcher(2, (byte[]) deviceMetrics).parseProtoFields();
                                        Object battLevelObj = deviceMap.get(1);
                                        Long battLevel = battLevelObj instanceof Long ? (Long) battLevelObj : null;
                                        if (battLevel != null) {
                                            // Battery alerts use hysteresis. A level below 20
                                            // posts one alert (id 9001) and sets batt_alerted, and
                                            // 30 through 100 clears the flag. Levels 20 to 29 and
                                            // out-of-range values change nothing. For example,
                                            // readings 18, 25, 18 alert once, while 18, 35, 18
                                            // alert twice.
                                            int level = (int)battLevel.longValue();
                                            if (level >= 0 && level < 20 && !prefs.getBoolean("batt_alerted", false)) {
                                                prefs.edit().putBoolean("batt_alerted", true).apply();
                                                service.postNotification(1, "Radio battery low", service.deviceName + " is at " + level + "%. Charge it, or it will drop off the mesh.");
                                            } else if (30 <= level && level < 101) {
                                                prefs.edit().putBoolean("batt_alerted", false).apply();
                                            }
                                        }
                                    }
                                    Object environmentMetrics = telemetry.get(3);
                                    environmentMetrics = environmentMetrics instanceof byte[] ? environmentMetrics : null;
                                    if (environmentMetrics != null) {
                                        HashMap environmentMap = new StreamDispatcher(2, (byte[]) environmentMetrics).parseProtoFields();
                                        Object pressureObj = environmentMap.get(3);
                                        Long pressure = pressureObj instanceof Long ? (Long) pressureObj : null;
                                        if (pressure != null) {
                                            // The number holds the raw 32 bits of a float, so
                                            // intBitsToFloat reinterprets it rather than
                                            // converting it.
                                            int pressureBits = (int)pressure.longValue();
                                            double value = Float.intBitsToFloat(pressureBits);
                                            // Readings outside 800 to 1100 inclusive are not
                                            // recorded.
                                            if (!(value < 800) && !(value > 1100)) {
                                                // keeps an 8-hour pressure history and warns on a fast 3-hour drop
                                                double now = ((double) System.currentTimeMillis()) / 1000;
                                                JSONArray stored;
                                                try {
                                                    stored = new JSONArray(prefs.getString("pressure", "[]"));
                                                } catch (Exception e) {
                                                    stored = new JSONArray();
                                                }
                                                ArrayList points = new ArrayList();
                                                int pointCount = stored.length();
                                                for (int i = 0; i < pointCount; i++) {
                                                    JSONArray point = stored.optJSONArray(i);
                                                    if (point != null) {
                                                        // getDouble throws on a malformed point, which ends
                                                        // handleFrame through rethrow.
                                                        double readingTime = point.getDouble(0);
                                                        double readingValue = point.getDouble(1);
                                                        points.add(new Pair(Double.valueOf(readingTime), Double.valueOf(readingValue)));
                                                    }
                                                }
                                                // at most one reading per minute
                                                boolean isRecent = false;
                                                if (!points.isEmpty()) {
                                                    Pair lastPoint = (Pair) CollectionsKt.last(points);
                                                    double lastTime = ((Number) lastPoint.getFirst()).doubleValue();
                                                    isRecent = now - lastTime < 60;
                                                }
                                                if (!isRecent) {
                                                    // The new reading is appended before pruning, so the
                                                    // saved history always ends with it.
                                                    points.add(new Pair(Double.valueOf(now), Double.valueOf(value)));
                                                    ArrayList recent = new ArrayList();
                                                    Iterator iterator = points.iterator();
                                                    while (iterator.hasNext()) {
                                                        Object point = iterator.next();
                                                        Pair pair = (Pair) point;
                                                        // Points more than 28800 s (8 h) old are dropped; a
                                                        // point exactly 8 h old is kept.
                                                        boolean keep = !(now - ((Number) pair.getFirst()).doubleValue() > 28800.0);
                                                        if (keep) {
                                                            recent.add(point);
                                                        }
                                                    }
                                                    points = recent;
                                                    JSONArray jsonPoints = new JSONArray();
                                                    for (Object item : points) {
                                                        Pair pair = (Pair) item;
                                                        List values = ArraysKt.asList(new Double[]{(Double) pair.getFirst(), (Double) pair.getSecond()});
                                                        jsonPoints.put(new JSONArray(values));
                                                    }
                                                    // History is saved before the trend check, so it
                                                    // persists whether or not an alert follows.
                                                    prefs.edit().putString("pressure", jsonPoints.toString()).apply();
                                                    ArrayList oldPoints = new ArrayList();
                                                    Iterator filterIt = points.iterator();
                                                    while (filterIt.hasNext()) {
                                                        Object filterPoint = filterIt.next();
                                                        Pair filterPair = (Pair) filterPoint;
                                                        // Only readings at least 9000 s (2.5 h) old can
                                                        // serve as a baseline, so a history younger than
                                                        // that gives no trend.
                                                        boolean isOld = ((Number) filterPair.getFirst()).doubleValue() <= now - 9000.0;
                                                        if (isOld) {
                                                            oldPoints.add(filterPoint);
                                                        }
                                                    }
                                                    if (!oldPoints.isEmpty()) {
                                                        // baseline is the reading nearest to 3 hours ago
                                                        Object nearest = oldPoints.get(0);
                                                        final double target = now - 10800;
                                                        double nearestDist = Math.abs(target - ((Number) ((Pair) nearest).getFirst()).doubleValue());
                                                        for (Object item : oldPoints) {
                                                            Pair candidate = (Pair) item;
                                                            double currentTime = ((Number) candidate.getFirst()).doubleValue();
                                                            double dist = Math.abs(target - currentTime);
                                                            // Only a strictly smaller distance wins, so on a tie
                                                            // the earlier point in the list is kept.
                                                            if (Double.compare(nearestDist, dist) > 0) {
                                                                nearest = item;
                                                                nearestDist = dist;
                                                            }
                                                        }
                                                        Pair baseline = (Pair) nearest;
                                                        double elapsed = now - ((Number) baseline.getFirst()).doubleValue();
                                                        // Scales the change since the baseline to 3 hours as
                                                        // 10800 * (value - baseline) / elapsed. For example,
                                                        // 1010 hPa 9000 s ago and 1007 now gives 10800 * -3
                                                        // / 9000 = -3.6, which meets the threshold below.
                                                        double threeHourChange = 3600 * (3 * (value - ((Number) baseline.getSecond()).doubleValue())) / elapsed;
                                                        boolean significantDrop = threeHourChange <= -3.6;
                                                        if (significantDrop) {
                                                            long lastAlert = prefs.getLong("storm_at", 0L);
                                                            // Storm alerts (id 9002) repeat at most once per
                                                            // 21600 s (6 h). storm_at holds whole seconds, and
                                                            // its default of 0 lets the first drop alert.
                                                            boolean cooldownExpired = now - lastAlert > 21600.0;
                                                            if (cooldownExpired) {
                                                                prefs.edit().putLong("storm_at", (long) now).apply();
                                                                String message = String.format("%.1f hPa in 3 hours at your radio: strong wind or a storm is likely within 12 hours.", threeHourChange);
                                                                service.postNotification(2, "Pressure falling fast", message);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Port-4 payloads carry a name in field 2, which is stored for the
                                // sender whoever sent it, own number included.
                                if (port == 4) {
                                    Object userBytes = new StreamDispatcher(2, payload).parseProtoFields().get(2);
                                    byte[] userPayload = userBytes instanceof byte[] ? (byte[]) userBytes : null;
                                    if (userPayload != null) {
                                        names.put(fromNumLong, new String(userPayload, Charsets.UTF_8));
                                    }
                                } else if (port == 1 && from != service.myNum) {
                                    Object destinationObj = packetFields.get(2);
                                    Long destination = destinationObj instanceof Long ? (Long) destinationObj : null;
                                    // A missing destination becomes 4294967295, so such a message
                                    // is not marked direct unless myNum has that value.
                                    if (destination == null) {
                                        destination = 4294967295L;
                                    }
                                    long destinationValue = destination.longValue();
                                    String text = new String(payload, Charsets.UTF_8);
                                    String sender = (String) names.get(fromNumLong);
                                    if (sender == null) {
                                        // Unknown senders show as "!" plus eight hex digits; for
                                        // example node 0xab12 becomes !0000ab12.
                                        sender = String.format("!%08x", fromNumLong);
                                    }
                                    boolean sentToUs = destinationValue == service.myNum;
                                    if (sentToUs) {
                                        sender = sender + " (direct)";
                                    }
                                    Notification message = NotificationChannels.newMessagesNotificationBuilder(service).setSmallIcon(R.drawable.ic_mesh).setContentTitle(sender).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setAutoCancel(true).setContentIntent(service.buildContentIntent("mesh-messages")).build();
                                    message.getClass();
                                    NotificationManager nm = service.getSystemService(NotificationManager.class);
                                    // There is one notification per sender, keyed on the low 16
                                    // bits, so ids run 8000..73535. For example, node 0x0000ab12
                                    // gives 43794 + 8000 = 51794. A newer message from the same
                                    // sender replaces the older one. It is posted directly, so the
                                    // 9000 offset is not added; its tag keeps it apart from alerts
                                    // whose ids it shares.
                                    int id = (int) (from & 0xFFFF) + 8000;
                                    nm.notify("mesh-messages", id, message);
                                }
                            }
                        }
                    }
                }
                ActionRunnable listener = dataListener;
                if (listener != null) {
                    Map frameMap = MapsKt.mapOf(new Pair[]{new Pair("type", "frame"), new Pair("id", rowId), new Pair("ts", tsNow), new Pair("data", data)});
                    listener.invoke(frameMap);
                }
                // Each good frame schedules another flush. An empty or failed frame does not,
                // which ends the chain.
                service.scheduleFlush();
            }
            // Runs for every frame, good or not, marking the current operation done and starting
            // the next queued one.
            service.drainTasks(true);
        } catch (Throwable thrown) {
            // Any exception, checked or not, leaves unchanged, and the drainTasks call above is
            // then skipped.
            throw rethrow(thrown);
        }
    }

    /**
     * Every state is published along with the device name and address.
     */
    public final void publishState(String state, String detail) {
        Map status = MapsKt.mapOf(new Pair[]{new Pair("state", state), new Pair("detail", detail), new Pair("name", deviceName), new Pair("address", address)});
        AppUtils.publishStatus(status);
        // Only states other than "connected" and "handshake" rewrite the foreground text, so those
        // two keep the text last shown.
        boolean stableState = state.equals("connected") || state.equals("handshake");
        if (!stableState) {
            showForegroundNotification(detail);
        }
    }

    public final void showForegroundNotification(String detail) {
        Notification notification = NotificationChannels.newLinkNotificationBuilder(this).setSmallIcon(R.drawable.ic_mesh).setContentTitle("Mesh radio").setContentText(detail).setOngoing(true).setContentIntent(buildContentIntent("mesh")).build();
        notification.getClass();
        // On SDK 34 and up the foreground start goes through ServiceRoleUtils. Older versions call
        // startForeground with id 7101, and each call replaces the text of that same notification.
        if (Build.VERSION.SDK_INT >= 34) {
            ServiceRoleUtils.startMeshForeground(this, notification);
        } else {
            startForeground(7101, notification);
        }
    }

    public final void postNotification(int key, String title, String text) {
        Notification notification = NotificationChannels.newAlertsNotificationBuilder(this).setSmallIcon(R.drawable.ic_mesh).setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setAutoCancel(true).setContentIntent(buildContentIntent("mesh")).build();
        notification.getClass();
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Alert ids are key + 9000: key 1 (battery) gives 9001 and key 2 (pressure) gives 9002.
        // "Is back" keys give 12000 to 16095.
        int notificationId = key + 9000;
        manager.notify(notificationId, notification);
    }

    public final PendingIntent buildContentIntent(String destination) {
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("open", destination);
        // The request code comes from the destination's hash, so "mesh" and "mesh-messages"
        // normally map to separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the "open" extra
        // on an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, destination.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        pendingIntent.getClass();
        return pendingIntent;
    }

    // lets checked JSON exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the same Throwable escape, and the RuntimeException return type
        // lets callers write throw rethrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }

}
