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

import kotlin.Unit;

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
    public static final UUID serviceUuid;
    public static final UUID txCharacteristicUuid;
    public static final UUID rxCharacteristicUuid;
    public static final UUID controlCharacteristicUuid;
    public static final UUID clientConfigUuid;
    public static final Object lock;
    public static volatile MeshService instance;
    public static volatile ActionRunnable dataListener;
    public static volatile Map stateSnapshot;
    public static SQLiteDatabase database;
    public HandlerThread thread;
    public Handler h;
    public BluetoothGatt gatt;
    public String address;
    public String deviceName;
    public boolean disabled;
    public int retryCount;
    public long myNum;
    public final HashMap names;
    public final ArrayDeque txDeque;
    public boolean busy;
    public boolean updatePending;
    public final PostedTask idleTask;
    public final MeshGattCallback gattCallback;

    static {
        String stringServiceuuid = "6ba1b218-15a8-461f-9fa8-5dcae273eafd";
        UUID fromStringServiceuuid = UUID.fromString(stringServiceuuid);
        fromStringServiceuuid.getClass();
        serviceUuid = fromStringServiceuuid;
        String stringTxcharacteristicuuid = "f75c76d2-129e-4dad-a1dd-7866124401e7";
        UUID fromStringTxcharacteristicuuid = UUID.fromString(stringTxcharacteristicuuid);
        fromStringTxcharacteristicuuid.getClass();
        txCharacteristicUuid = fromStringTxcharacteristicuuid;
        String stringRxcharacteristicuuid = "2c55e69e-4993-11ed-b878-0242ac120002";
        UUID fromStringRxcharacteristicuuid = UUID.fromString(stringRxcharacteristicuuid);
        fromStringRxcharacteristicuuid.getClass();
        rxCharacteristicUuid = fromStringRxcharacteristicuuid;
        String stringControlcharacteristicuuid = "ed9da18c-a800-4f66-a670-aa7547e34453";
        UUID fromStringControlcharacteristicuuid = UUID.fromString(stringControlcharacteristicuuid);
        fromStringControlcharacteristicuuid.getClass();
        controlCharacteristicUuid = fromStringControlcharacteristicuuid;
        // This is the standard Bluetooth Client Characteristic Configuration descriptor.
        String stringClientconfiguuid = "00002902-0000-1000-8000-00805f9b34fb";
        UUID fromStringClientconfiguuid = UUID.fromString(stringClientconfiguuid);
        fromStringClientconfiguuid.getClass();
        clientConfigUuid = fromStringClientconfiguuid;
        // The published state reads "off" before any instance runs.
        Map map = Collections.singletonMap("state", "off");
        map.getClass();
        stateSnapshot = map;
        lock = new Object();
    }

    public MeshService() {
        super();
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
        HandlerThread meshThread = new HandlerThread("mesh");
        meshThread.start();
        thread = meshThread;
        Handler handler = new Handler(thread.getLooper());
        h = handler;
        MeshService meshService = this;
        NotificationManager notificationManager = meshService.getSystemService(NotificationManager.class);
        // Each channel is created only when absent, so an existing channel keeps its settings.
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
        MeshService service = this;
        SharedPreferences preferences = service.getSharedPreferences("mesh", 0);
        String result = preferences.getString("address", "");
        service.address = result == null ? "" : result;
        String defaultName = preferences.getString("name", "");
        String name = defaultName == null || defaultName.isEmpty() ? service.address : defaultName;
        service.deviceName = name;
        // Shown before anything else, so the service enters the foreground on every start,
        // including when no address is stored.
        service.showForegroundNotification("Connecting to " + name);
        // An empty address disables the service and returns a different start mode from the
        // connect path.
        if (service.address.length() == 0) {
            service.disabled = true;
            Handler handler = service.h;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            handler.post(new MeshRunnable(service, 4));
            return 2;
        } else {
            service.disabled = false;
            Handler handler = service.h;
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            handler.post(new MeshRunnable(service, 0));
            Handler handler2 = service.h;
            if (handler2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            PostedTask idleTask = service.idleTask;
            // Removing first keeps a single idle timer, which every start restarts at 60 s.
            handler2.removeCallbacks(idleTask);
            Handler handler3 = service.h;
            if (handler3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("h");
                throw null;
            }
            handler3.postDelayed(idleTask, 60000L);
            return 1;
        }
    }

    @Override
    public final void onDestroy() {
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
        // Posted before quitSafely so it still runs. quitSafely delivers messages that are already
        // due and drops delayed ones, such as a pending reconnect.
        handler2.post(new MeshRunnable(this, 1));
        HandlerThread meshThread = thread;
        if (meshThread == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thread");
            throw null;
        }
        meshThread.quitSafely();
        // Only an enabled service publishes "off" here.
        if (!disabled) {
            Map map = Collections.singletonMap("state", "off");
            map.getClass();
            AppUtils.publishStatus(map);
        }
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is started only and does not support binding.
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
        MeshService meshService = this;
        BluetoothManager bluetoothManager = meshService.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        // With no adapter or with Bluetooth off, the state becomes error and another attempt is
        // posted after 10 s. gatt is left unchanged.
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
        // Bonding is only started here. The connection attempt goes ahead without waiting for it.
        if (device.getBondState() == 10) {
            publishState("pairing", "Pair with " + deviceName + ": enter the radio's PIN when Android asks");
            device.createBond();
        }
        // The first attempt reports "connecting". After a failure, retryCount is above 0 and the
        // text says the radio is out of range.
        String status = retryCount == 0 ? "connecting" : "searching";
        String detail = retryCount == 0 ? "Connecting to " + deviceName : "Waiting for " + deviceName + " to come back in range";
        publishState(status, detail);
        // On API 26 and later the call goes through NotificationChannels with handler h. Older
        // versions use the four-argument connectGatt.
        BluetoothGatt connectedGatt = Build.VERSION.SDK_INT >= 26 ? NotificationChannels.connectToGatt(device, meshService, autoConnect, gattCallback, h) : device.connectGatt(meshService, autoConnect, gattCallback, 2);
        gatt = connectedGatt;
    }

    public static final void scheduleReconnect(MeshService service) {
        // Closing first also empties the queue and clears busy, so tasks queued for the old
        // connection never run on the next one.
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
        // The first retry waits 2 s and later ones wait 5 s each, with no upper limit on attempts.
        handler.postDelayed(new MeshRunnable(service, 3), next == 1 ? 2000 : 5000);
    }

    public final void closeGatt() {
        txDeque.clear();
        busy = false;
        updatePending = false;
        BluetoothGatt currentGatt = gatt;
        if (currentGatt != null) {
            try {
                currentGatt.disconnect();
                currentGatt.close();
            } catch (Exception e) {
            }
        }
        gatt = null;
    }

    /**
     * Tasks run in queue order. A task returning true has started an operation and holds the queue
     * until busy is cleared. A task that returns false or throws is dropped, and the next one runs
     * at once. reset clears busy before draining.
     */
    public final void drainTasks(boolean reset) {
        if (reset) {
            busy = false;
        }
        while (!busy && !txDeque.isEmpty()) {
            Function0 task = (Function0) txDeque.poll();
            task.getClass();
            boolean started = false;
            try {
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

    /**
     * Every task passed here runs on the mesh handler's thread, in posting order.
     */
    public final void runOnHandler(Function0 task) {
        Handler handler = h;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("h");
            throw null;
        }
        handler.post(new DispatchRunnable(1, this, task));
    }

    public static final void handleFrame(MeshService service, byte[] data, int status) {
        try {
            // Cleared first, so scheduleFlush can queue the next read even when this frame is
            // skipped or processing throws.
            service.updatePending = false;
            // On a nonzero status or an empty frame, nothing is stored or parsed and no further
            // read is scheduled. Only the task queue is released.
            if (status == 0 && data.length != 0) {
                double tsNow = ((double) System.currentTimeMillis()) / 1000;
                long rowId = -1;
                try {
                    SQLiteDatabase db = AppUtils.openMeshFrameDatabase(service);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ts", tsNow);
                    contentValues.put("data", data);
                    Unit unit = Unit.INSTANCE;
                    long insertResult = db.insert("frames", null, contentValues);
                    // rowId stays -1 when storing fails. The listener still receives the frame,
                    // with that id.
                    rowId = insertResult;
                } catch (Exception e) {
                }
                MeshService meshService = service;
                System.currentTimeMillis();
                HashMap names = service.names;
                HashMap fromRadio = new StreamDispatcher(2, data).parseProtoFields();
                // Field 3 is handled before the packet in field 2, so a myNum learned from this
                // frame already applies to the own-node checks below.
                Object myInfoBytes = fromRadio.get(3);
                if (myInfoBytes != null) {
                    byte[] myBytes = (byte[]) myInfoBytes;
                    final HashMap myInfo = new StreamDispatcher(2, myBytes).parseProtoFields();
                    Object noBoxMyNode = myInfo.get(1);
                    if (noBoxMyNode != null) {
                        long noBoxMyNo = (long)(Long)noBoxMyNode;
                        service.myNum = noBoxMyNo;
                    }
                }
                Object nodeInfoBytes = fromRadio.get(4);
                if (nodeInfoBytes != null) {
                    byte[] nodeBytes = (byte[]) nodeInfoBytes;
                    final HashMap nodeInfo = new StreamDispatcher(2, nodeBytes).parseProtoFields();
                    // A node entry needs a Long number in field 1 and nested bytes in field 2. The
                    // field 2 bytes inside those become the name.
                    Object nodeNumObj = nodeInfo.get(1);
                    Long nodeNum = nodeNumObj instanceof Long ? (Long) nodeNumObj : null;
                    if (nodeNum != null) {
                        Object userObj = nodeInfo.get(2);
                        byte[] userBytes = userObj instanceof byte[] ? (byte[]) userObj : null;
                        if (userBytes != null) {
                            byte[] user = userBytes;
                            HashMap userMap = new StreamDispatcher(2, user).parseProtoFields();
                            Object longNameObj = userMap.get(2);
                            byte[] longNameBytes = longNameObj instanceof byte[] ? (byte[]) longNameObj : null;
                            if (longNameBytes != null) {
                                byte[] longName = longNameBytes;
                                names.put(nodeNum, new String(longName, Charsets.UTF_8));
                            }
                        }
                    }
                }
                // Field 7 resets the retry counter, so the next reconnect waits 2 s again and
                // reports "connecting".
                if (fromRadio.containsKey(7)) {
                    service.retryCount = 0;
                    String connText = "Connected to " + service.deviceName;
                    service.publishState("connected", connText);
                    service.showForegroundNotification(connText);
                }
                Object packetBytes = fromRadio.get(2);
                byte[] meshPacket = packetBytes instanceof byte[] ? (byte[]) packetBytes : null;
                if (meshPacket != null) {
                    byte[] packet = meshPacket;
                    HashMap packetFields = new StreamDispatcher(2, packet).parseProtoFields();
                    Object fromNum = packetFields.get(1);
                    Long fromNumLong = fromNum instanceof Long ? (Long) fromNum : null;
                    if (fromNumLong != null) {
                        long from = (long)fromNumLong.longValue();
                        if (from != service.myNum) {
                            // an unreadable watch list skips the check
                            watchCheck: {
                                SharedPreferences prefs = service.getSharedPreferences("mesh_alerts", 0);
                                JSONObject watch;
                                try {
                                    String watchData = prefs.getString("watch", "{}");
                                    watch = new JSONObject(Objects.requireNonNull(watchData));
                                } catch (Exception e) {
                                    break watchCheck;
                                }
                                // Entries are keyed by the sender's node number in decimal.
                                // Hearing a watched node stores the time in seconds as "last" and
                                // clears "alerted". The "back" notice is posted only if the entry
                                // had been alerted.
                                JSONObject entry = watch.optJSONObject(String.valueOf(from));
                                if (entry != null) {
                                    double heardAt = ((double) System.currentTimeMillis()) / 1000;
                                    if (entry.optBoolean("alerted")) {
                                        // Only the low 12 bits are kept, so ids fall in 3000..7095
                                        // and become 12000..16095 once postNotification adds 9000.
                                        // For example, node 0x12345678 gives 0x678 = 1656, then id
                                        // 4656, shown as 13656. Nodes that share their low 12 bits
                                        // share one notification.
                                        long backId = from & 0xFFF;
                                        int backNotifId = (int) backId + 3000;
                                        JSONObject watchEntry = entry;
                                        service.postNotification(backNotifId, watchEntry.optString("name") + " is back", "Heard again over the mesh.");
                                    }
                                    entry.put("last", heardAt).put("alerted", false);
                                    prefs.edit().putString("watch", watch.toString()).apply();
                                }
                            }
                        }
                        Object decodedBytes = packetFields.get(4);
                        byte[] decodedByteArray = decodedBytes instanceof byte[] ? (byte[]) decodedBytes : null;
                        if (decodedByteArray != null) {
                            byte[] decoded = decodedByteArray;
                            HashMap dataMap = new StreamDispatcher(2, decoded).parseProtoFields();
                            Object portnumObj = dataMap.get(1);
                            Long portnum = portnumObj instanceof Long ? (Long) portnumObj : null;
                            if (portnum != null) {
                                long port = (long)portnum.longValue();
                                Object payloadObj = dataMap.get(2);
                                byte[] payload = payloadObj instanceof byte[] ? (byte[]) payloadObj : null;
                                if (payload == null) {
                                    payload = new byte[0];
                                }
                                // Telemetry is acted on only when it comes from this radio's own
                                // node. myNum stays 0 until a frame carries top-level field 3.
                                if (port == 67 && from == service.myNum) {
                                    HashMap telemetry = new StreamDispatcher(2, payload).parseProtoFields();
                                    SharedPreferences prefs = service.getSharedPreferences("mesh_alerts", 0);
                                    Object deviceMetrics = telemetry.get(2);
                                    deviceMetrics = deviceMetrics instanceof byte[] ? (byte[]) deviceMetrics : null;
                                    if (deviceMetrics != null) {
                                        byte[] metrics = (byte[]) deviceMetrics;
                                        HashMap deviceMap = new StreamDispatcher(2, metrics).parseProtoFields();
                                        Object battLevelObj = deviceMap.get(1);
                                        Long battLevel = battLevelObj instanceof Long ? (Long) battLevelObj : null;
                                        if (battLevel != null) {
                                            int level = (int)battLevel.longValue();
                                            // The battery alert has hysteresis. It fires once when
                                            // the level drops below 20 and re-arms only after a
                                            // reading from 30 to 100. Levels 20 to 29 and values
                                            // above 100 leave the flag untouched, so a level
                                            // hovering near 20 does not repeat the alert.
                                            if (level >= 0 && level < 20 && !prefs.getBoolean("batt_alerted", false)) {
                                                prefs.edit().putBoolean("batt_alerted", true).apply();
                                                String name = service.deviceName;
                                                service.postNotification(1, "Radio battery low", name + " is at " + level + "%. Charge it, or it will drop off the mesh.");
                                            } else if (30 <= level && level < 101) {
                                                prefs.edit().putBoolean("batt_alerted", false).apply();
                                            }
                                        }
                                    }
                                    Object environmentMetrics = telemetry.get(3);
                                    environmentMetrics = environmentMetrics instanceof byte[] ? (byte[]) environmentMetrics : null;
                                    if (environmentMetrics != null) {
                                        byte[] metrics = (byte[]) environmentMetrics;
                                        HashMap environmentMap = new StreamDispatcher(2, metrics).parseProtoFields();
                                        Object pressureObj = environmentMap.get(3);
                                        Long pressure = pressureObj instanceof Long ? (Long) pressureObj : null;
                                        if (pressure != null) {
                                            int pressureFloat = (int)pressure.longValue();
                                            double value = Float.intBitsToFloat(pressureFloat);
                                            // Field 3 carries a 32-bit pattern read as a float.
                                            // Readings outside 800 to 1100 are ignored entirely.
                                            if (!(value < 800) && !(value > 1100)) {
                                                // keeps an 8-hour pressure history and warns on a fast 3-hour drop
                                                double t = ((double) System.currentTimeMillis()) / 1000;
                                                JSONArray stored;
                                                try {
                                                    String text = prefs.getString("pressure", "[]");
                                                    stored = new JSONArray(text);
                                                } catch (Exception e) {
                                                    stored = new JSONArray();
                                                }
                                                ArrayList points = new ArrayList();
                                                int pointCount = stored.length();
                                                for (int i = 0; i < pointCount; i++) {
                                                    JSONArray point = stored.optJSONArray(i);
                                                    if (point != null) {
                                                        double readingTime = point.getDouble(0);
                                                        double readingValue = point.getDouble(1);
                                                        Pair kv = new Pair(Double.valueOf(readingTime), Double.valueOf(readingValue));
                                                        points.add(kv);
                                                    }
                                                }
                                                // at most one reading per minute
                                                boolean isRecent = false;
                                                if (!points.isEmpty()) {
                                                    Pair lastPoint = (Pair) CollectionsKt.last(points);
                                                    double lastTime = ((Number) lastPoint.getFirst()).doubleValue();
                                                    isRecent = t - lastTime < 60;
                                                }
                                                // When the last stored point is under 60 s old, this
                                                // reading is neither stored nor checked for a drop.
                                                if (!isRecent) {
                                                    Pair newPoint = new Pair(Double.valueOf(t), Double.valueOf(value));
                                                    points.add(newPoint);
                                                    ArrayList recent = new ArrayList();
                                                    final double expiryCutoff = t;
                                                    Iterator iterator = points.iterator();
                                                    while (iterator.hasNext()) {
                                                        Object point = iterator.next();
                                                        Pair pair = (Pair) point;
                                                        // History keeps points no older than 28800 s (8 h),
                                                        // including the new reading. It is written back
                                                        // before the drop check.
                                                        boolean keep = !(expiryCutoff - ((Number) pair.getFirst()).doubleValue() > 28800.0);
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
                                                    prefs.edit().putString("pressure", jsonPoints.toString()).apply();
                                                    final double nowReading = t;
                                                    ArrayList oldPoints = new ArrayList();
                                                    Iterator filterIt = points.iterator();
                                                    while (filterIt.hasNext()) {
                                                        Object filterPoint = filterIt.next();
                                                        Pair filterPair = (Pair) filterPoint;
                                                        // Only readings at least 9000 s (2.5 h) old can be
                                                        // the baseline. With shorter history no drop is
                                                        // computed at all.
                                                        boolean isOld = ((Number) filterPair.getFirst()).doubleValue() <= nowReading - 9000.0;
                                                        if (isOld) {
                                                            oldPoints.add(filterPoint);
                                                        }
                                                    }
                                                    if (!oldPoints.isEmpty()) {
                                                        // baseline is the reading nearest to 3 hours ago
                                                        Object oldest = oldPoints.get(0);
                                                        // Of those, the reading nearest to 10800 s ago wins.
                                                        // On a tie the earlier entry in the list stays,
                                                        // because the compare is strict.
                                                        final double target = nowReading - 10800;
                                                        final Pair initialOldest = (Pair) oldest;
                                                        double oldestTime = ((Number) initialOldest.getFirst()).doubleValue();
                                                        oldestTime = Math.abs(target - oldestTime);
                                                        double oldestDist = oldestTime;
                                                        for (Object item : oldPoints) {
                                                            Pair candidate = (Pair) item;
                                                            double currentTime = ((Number) candidate.getFirst()).doubleValue();
                                                            double dist = Math.abs(target - currentTime);
                                                            if (Double.compare(oldestDist, dist) > 0) {
                                                                oldest = item;
                                                                oldestDist = dist;
                                                            }
                                                        }
                                                        Pair baseline = (Pair)oldest;
                                                        double elapsed = nowReading - ((Number) baseline.getFirst()).doubleValue();
                                                        // The drop is scaled to three hours as 10800 *
                                                        // change / elapsed. A baseline of 1012.0 hPa taken
                                                        // 9600 s ago and a reading of 1008.0 give 10800 *
                                                        // -4.0 / 9600 = -4.5, which meets the -3.6
                                                        // threshold. elapsed is at least 9000 because only
                                                        // such points are candidates, so it is never zero.
                                                        double threeHourChange = 3600 * (3 * (value - ((Number) baseline.getSecond()).doubleValue())) / elapsed;
                                                        boolean significantDrop = threeHourChange <= -3.6;
                                                        if (significantDrop) {
                                                            long lastAlert = prefs.getLong("storm_at", 0L);
                                                            // A storm alert fires at most once per 21600 s (6
                                                            // h). storm_at holds whole seconds and is 0 before
                                                            // any alert, so the first qualifying drop always
                                                            // alerts.
                                                            boolean cooldownExpired = nowReading - (double) lastAlert > 21600.0;
                                                            if (cooldownExpired) {
                                                                prefs.edit().putLong("storm_at", (long)nowReading).apply();
                                                                String message = String.format("%.1f hPa in 3 hours at your radio: strong wind or a storm is likely within 12 hours.", threeHourChange);
                                                                int specific = 2;
                                                                service.postNotification(specific, "Pressure falling fast", message);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (port == 4) {
                                    Object userBytes = new StreamDispatcher(2, payload).parseProtoFields().get(2);
                                    byte[] userPayload = userBytes instanceof byte[] ? (byte[]) userBytes : null;
                                    if (userPayload != null) {
                                        byte[] user = userPayload;
                                        // Names from this path and from top-level field 4 both go
                                        // into names under a Long key, which is the type used for
                                        // the lookup below. A later name overwrites an earlier
                                        // one.
                                        names.put(fromNumLong, new String(user, Charsets.UTF_8));
                                    }
                                } else if (port == 1 && from != service.myNum) {
                                    Object destinationObj = packetFields.get(2);
                                    Long destination = destinationObj instanceof Long ? (Long) destinationObj : null;
                                    if (destination == null) {
                                        // A missing destination counts as 4294967295 rather than
                                        // absent, so the message is not tagged "(direct)" unless
                                        // myNum holds that value.
                                        destination = 4294967295L;
                                    }
                                    long destinationValue = (long)destination.longValue();
                                    byte[] textBytes = payload;
                                    String text = new String(textBytes, Charsets.UTF_8);
                                    String sender = (String) names.get(fromNumLong);
                                    if (sender == null) {
                                        String nodeId = "!%08x";
                                        // Without a known name, the sender shows as its number in
                                        // 8 hex digits; for example, 6699 becomes "!00001a2b".
                                        sender = String.format(nodeId, fromNumLong);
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
                    Pair frameData = new Pair("type", "frame");
                    Pair frameId = new Pair("id", rowId);
                    Pair frameTs = new Pair("ts", tsNow);
                    Pair frameBytes = new Pair("data", data);
                    Map frameMap = MapsKt.mapOf(new Pair[]{frameData, frameId, frameTs, frameBytes});
                    listener.invoke(frameMap);
                }
                // Each non-empty frame asks for another, so reading continues until an empty frame
                // or an error status arrives.
                meshService.scheduleFlush();
            }
            // This runs for every frame with reset set, so the next queued task can start.
            service.drainTasks(true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void publishState(String state, String detail) {
        Pair stateEntry = new Pair("state", state);
        Pair detailEntry = new Pair("detail", detail);
        Pair nameEntry = new Pair("name", deviceName);
        Pair addressEntry = new Pair("address", address);
        Map status = MapsKt.mapOf(new Pair[]{stateEntry, detailEntry, nameEntry, addressEntry});
        AppUtils.publishStatus(status);
        // "connected" and "handshake" leave the foreground text as is. handleFrame sets the
        // connected text itself.
        boolean stableState = state.equals("connected") || state.equals("handshake");
        if (!stableState) {
            showForegroundNotification(detail);
        }
    }

    public final void showForegroundNotification(String detail) {
        MeshService meshService = this;
        Notification notification = NotificationChannels.newLinkNotificationBuilder(meshService).setSmallIcon(R.drawable.ic_mesh).setContentTitle("Mesh radio").setContentText(detail).setOngoing(true).setContentIntent(buildContentIntent("mesh")).build();
        notification.getClass();
        // On API 34 and later the foreground start goes through ServiceRoleUtils. Below that, id
        // 7101 is used. Each call replaces the ongoing notification's text.
        if (Build.VERSION.SDK_INT >= 34) {
            ServiceRoleUtils.startMeshForeground(this, notification);
        } else {
            startForeground(7101, notification);
        }
    }

    public final void postNotification(int key, String title, String text) {
        MeshService meshService = this;
        Notification notification = NotificationChannels.newAlertsNotificationBuilder(meshService).setSmallIcon(R.drawable.ic_mesh).setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setAutoCancel(true).setContentIntent(buildContentIntent("mesh")).build();
        notification.getClass();
        NotificationManager manager = meshService.getSystemService(NotificationManager.class);
        // Alert ids are key + 9000: 1 for low battery gives 9001, 2 for the storm gives 9002, and
        // returning watched nodes start at 12000. Reusing a key replaces that alert.
        int notificationId = key + 9000;
        manager.notify(notificationId, notification);
    }

    public final PendingIntent buildContentIntent(String destination) {
        Intent intent = new Intent(this, MainActivity.class).addFlags(805306368).putExtra("open", destination);
        // The request code is the destination's hash, so "mesh" and "mesh-messages" get separate
        // pending intents carrying their own "open" extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, destination.hashCode(), intent, 201326592);
        pendingIntent.getClass();
        return pendingIntent;
    }

    // lets checked JSON exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
