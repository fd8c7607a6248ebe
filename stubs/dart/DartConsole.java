// The Dart console: the program's start. It stands in for the Dart side of the Flutter app and for
// the phone around it. It starts MainActivity under Robolectric (through the stand-in
// FlutterActivity), then reads a script, one command a line, and prints what comes back, one a line.
package dart;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Dart console.
 *
 * <p>Start: {@code mvn -q test-compile exec:exec@console -Dscript=FILE} (no FILE, or an empty one:
 * standard input). {@code main} runs a JUnit session under Robolectric (sdk 35) that builds
 * MainActivity (create, start, resume); its FlutterActivity makes the engine and calls
 * configureFlutterEngine, which registers the app's channels on the engine's DartExecutor. The
 * console is that executor's Dart side: every call goes through StandardMethodCodec bytes.
 *
 * <p>Script: one command a line; blank lines and lines starting with {@code #} are skipped. Each
 * command is echoed as {@code > line}. JSON values: numbers without a fraction are int (or long when
 * larger), with a fraction double; a string {@code "hex:0a1b"} is a byte[] (and byte[] prints so);
 * {@code {"$type": N, "value": V}} is a pigeon codec's own type N (a class as its field list, an enum
 * as its index, an instance reference as its id), and such values print so.
 * {@code K=V} pairs are string extras.
 * <pre>
 * channels                          registered channels, one "channel NAME" line each
 * call CHANNEL METHOD [JSON]        method call; prints "reply #N CHANNEL METHOD JSON",
 *                                   "error #N CHANNEL METHOD CODE MESSAGE DETAILS",
 *                                   "notImplemented #N CHANNEL METHOD", or, when no reply comes
 *                                   within the timeout, "pending #N ..." (the reply prints later)
 * listen CHANNEL [JSON]             EventChannel listen; events print as "event CHANNEL JSON",
 *                                   "event-error CHANNEL CODE MESSAGE DETAILS", "event-end CHANNEL"
 * cancel CHANNEL [JSON]             EventChannel cancel
 * send CHANNEL JSON                 BasicMessageChannel message (StandardMessageCodec, as pigeon: ints as int64);
 *                                   prints "message-reply #N CHANNEL JSON" (or hex: when the reply
 *                                   holds custom codec types)
 * intent [home] [action=A] [K=V...] deliver a new intent to the activity (onNewIntent)
 * clock MS                          advance the clock by MS and run the main-looper tasks now due
 * wait MS                           let background threads work for MS real ms (main looper runs)
 * broadcast ACTION [component=CLASS] [K=V...]   send a broadcast
 * alarms                            fire the alarms that are due ("alarm ..." per alarm fired)
 * alarms list                       print the scheduled alarms
 * alarms clear                      cancel every scheduled alarm (as a reboot does)
 * posted                            print the posted notifications in full, and their channels
 * prefs NAME                        print the entries of the SharedPreferences file NAME
 * fix LAT LON [ACCURACY] [PROVIDER] give a location fix (provider gps by default)
 * result ok|cancel|CODE [K=V...]    answer the activity's last startActivityForResult
 *                                   (data=URI: also the result's data Uri)
 * permission grant|deny|never [PERM...]   grant or refuse (never = refuse without rationale) the
 *                                   permissions (default: the last requested ones, short names
 *                                   allowed), then answer the last permission request, if not
 *                                   answered yet (as the system does: onRequestPermissionsResult)
 * started                           print the last started activity intent (and a chooser's intent)
 * timeout MS                        how long "call"/"send" wait for a reply (default 5000)
 * echo TEXT                         print TEXT
 * launch [K=V...]                   start MainActivity anew (the running one is destroyed) with a
 *                                   launch intent carrying the extras (true/false: boolean extras)
 * write PATH [TEXT]                 write TEXT to the file PATH (folders made), "wrote PATH N"
 * install PACKAGE [launchable] [label=L] [handles=ACTION[+CATEGORY]...]   install an app
 *                                   (dart.DeviceConsole); sensor add|remove magnetic|TYPE;
 *                                   role home available|held|none
 * quit                              stop
 * </pre>
 * In any line, {@code $now}, {@code $now+MS} and {@code $now-MS} stand for the wall clock the app
 * reads (System.currentTimeMillis, real time: "clock" moves the looper clock only, "wait" lets real
 * time pass), plus or minus MS; {@code $files} and {@code $cache} for the app's files and cache folders.
 * The app's log (what Robolectric captures) goes to /tmp/robolectric-logcat-PID.txt (PID: this JVM),
 * which stubs/bin/logcat, the stand-in for Android's logcat, prints (stubs/bin on PATH).
 * Messages Java sends to Dart print as "dart-call CHANNEL METHOD JSON" (answered with success(null))
 * or "dart-message CHANNEL JSON" (answered with an empty reply). A command that throws prints
 * "console-error ...". Further commands (the mesh radio) are added through {@link #register}: a
 * class named in {@link #EXTENSIONS} with a {@code public static void register()} is loaded at start.
 */
public final class DartConsole implements DartExecutor.DartSide {
    /** A console command: {@code args} is the rest of the line after the command name. */
    public interface Command {
        void run(DartConsole console, String args) throws Exception;
    }

    /** Command name -> handler; extensions add theirs through {@link #register}. */
    public static final Map<String, Command> COMMANDS = new LinkedHashMap<>();

    /** Classes that add commands (each has {@code public static void register()}); absent ones are skipped. */
    public static final String[] EXTENSIONS = {"dart.MeshRadio", "dart.MapConsole", "dart.DeviceConsole", "dart.LocationConsole",
        "dart.WebViewConsole", "dart.WorkConsole", "dart.PickerConsole"};

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String SCRIPT_PROPERTY = "dart.console.script";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * A value of a pigeon codec's own type (128 and up: a class, an enum, an instance reference),
     * written as in JSON as {"$type": N, "value": V}: the type byte, then V as a standard value.
     */
    public static final class Typed {
        public final int type;
        public final Object value;

        public Typed(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /** The standard codec plus {@link Typed} values: what Dart's pigeon codecs write and read. */
    public static final StandardMessageCodec CODEC = new StandardMessageCodec() {
        @Override
        protected void writeValue(java.io.ByteArrayOutputStream stream, Object value) {
            if (value instanceof Typed) {
                stream.write(((Typed) value).type);
                writeValue(stream, ((Typed) value).value);
            } else {
                // Pigeon's Dart codecs write every int as int64.
                super.writeValue(stream, value instanceof Integer ? (Object) ((Integer) value).longValue() : value);
            }
        }

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            return (type & 0xff) >= 128 ? new Typed(type & 0xff, readValue(buffer)) : super.readValueOfType(type, buffer);
        }
    };

    private final Set<String> listening = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private DartExecutor executor;
    private long timeoutMs = 5000;
    private ShadowActivity.PermissionsRequest answeredPermissions;

    public static void register(String name, Command command) {
        COMMANDS.put(name, command);
    }

    public static void main(String[] args) {
        String script = args.length > 0 && args[0] != null && !args[0].trim().isEmpty() ? args[0].trim() : "";
        System.setProperty(SCRIPT_PROPERTY, script);
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("console failed: " + failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric session: the whole console run is its single test. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static final class Session {
        @Test
        public void run() throws Exception {
            String script = System.getProperty(SCRIPT_PROPERTY, "");
            try (Reader reader = script.isEmpty()
                    ? new InputStreamReader(System.in, StandardCharsets.UTF_8)
                    : new FileReader(script, StandardCharsets.UTF_8)) {
                DartConsole console = new DartConsole();
                console.start();
                console.runScript(new BufferedReader(reader));
            }
        }
    }

    // ---------------------------------------------------------------- start

    /** Builds and starts MainActivity; messages Java sends from the start on reach this console. */
    public void start() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
    }

    /** Builds and starts MainActivity with the launch intent (its action and extras). */
    public void start(Intent launch) throws Exception {
        DartExecutor.defaultDartSide = this;
        logToFile();
        Class<? extends Activity> main =
            Class.forName("au.quateno.sos_mobile.MainActivity").asSubclass(Activity.class);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), main));
        controller = Robolectric.buildActivity(main, launch).setup();
        activity = controller.get();
        if (!(activity instanceof FlutterActivity) || ((FlutterActivity) activity).getFlutterEngine() == null) {
            throw new IllegalStateException("MainActivity made no FlutterEngine");
        }
        executor = ((FlutterActivity) activity).getFlutterEngine().getDartExecutor();
        executor.setDartSide(this);
        settle();
        print("started " + main.getName() + " channels=" + executor.getChannels().size());
    }

    public void runScript(BufferedReader reader) throws Exception {
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            print("> " + line);
            line = withNow(line);
            line = withDirs(line);
            String[] parts = line.split("\\s+", 2);
            String name = parts[0];
            String rest = parts.length > 1 ? parts[1].trim() : "";
            if (name.equals("quit")) {
                break;
            }
            Command command = COMMANDS.get(name);
            if (command == null) {
                print("console-error unknown command: " + name);
                continue;
            }
            try {
                command.run(this, rest);
            } catch (Throwable t) {
                print("console-error " + name + ": " + describe(t));
            }
            settle();
        }
        settle();
    }

    // ---------------------------------------------------------------- what extensions use

    public Activity activity() {
        return activity;
    }

    public ActivityController<? extends Activity> controller() {
        return controller;
    }

    public DartExecutor executor() {
        return executor;
    }

    public Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Prints one line (thread-safe). */
    public void print(String line) {
        synchronized (System.out) {
            System.out.println(line);
            System.out.flush();
        }
    }

    /** Runs the main-looper tasks that are due now. */
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs main-looper tasks until done() is true or timeoutMs real ms pass; false on timeout. */
    public boolean waitFor(java.util.function.BooleanSupplier done, long timeout) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout);
        while (true) {
            settle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() >= end) {
                return false;
            }
            Thread.sleep(5);
        }
    }

    /** JSON text to the values StandardMessageCodec writes (hex: strings become byte[]). */
    public static Object fromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return toJava(JsonParser.parseString(json));
    }

    /** A codec value as one line of JSON (byte[] as "hex:..."). */
    public static String toJson(Object value) {
        return GSON.toJson(toJsonElement(value));
    }

    // ---------------------------------------------------------------- the Dart side

    @Override
    public void onMessage(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        if (listening.contains(channel)) {
            if (message == null) {
                print("event-end " + channel);
                return;
            }
            try {
                print("event " + channel + " " + toJson(StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
            } catch (FlutterException e) {
                print("event-error " + channel + " " + e.code + " " + toJson(e.getMessage()) + " " + toJson(e.details));
            } catch (RuntimeException e) {
                print("event " + channel + " " + hex(message));
            }
            return;
        }
        if (message != null) {
            try {
                MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate());
                print("dart-call " + channel + " " + call.method + " " + toJson(call.arguments));
                if (reply != null) {
                    reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
                }
                return;
            } catch (RuntimeException notACall) {
                // Not a method call: a plain message.
            }
            String shown;
            try {
                shown = toJson(CODEC.decodeMessage(message.duplicate()));
            } catch (RuntimeException e) {
                shown = hex(message);
            }
            print("dart-message " + channel + " " + shown);
        } else {
            print("dart-message " + channel + " null");
        }
        if (reply != null) {
            // Pigeon's Dart side answers a void message with an empty list; other messages get no value.
            reply.reply(channel.startsWith("dev.flutter.pigeon.") ? CODEC.encodeMessage(List.of()) : null);
        }
    }

    // ---------------------------------------------------------------- commands

    static {
        register("channels", (c, a) -> {
            for (String name : c.executor.getChannels()) {
                c.print("channel " + name);
            }
        });
        register("call", DartConsole::call);
        register("listen", (c, a) -> c.stream("listen", a));
        register("cancel", (c, a) -> c.stream("cancel", a));
        register("send", DartConsole::send);
        register("intent", DartConsole::intent);
        register("clock", (c, a) -> {
            long ms = Long.parseLong(a.trim());
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
            c.print("clock +" + ms + " uptime=" + SystemClock.uptimeMillis() + " wall=" + System.currentTimeMillis());
        });
        register("wait", (c, a) -> {
            long ms = Long.parseLong(a.trim());
            c.waitFor(() -> false, ms);
        });
        register("broadcast", DartConsole::broadcast);
        register("alarms", DartConsole::alarms);
        register("posted", DartConsole::posted);
        register("prefs", DartConsole::prefs);
        register("fix", DartConsole::fix);
        register("result", DartConsole::result);
        register("permission", DartConsole::permission);
        register("started", (c, a) -> {
            Intent started = Shadows.shadowOf(c.activity).peekNextStartedActivity();
            if (started == null) {
                started = Shadows.shadowOf(c.application()).peekNextStartedActivity();
            }
            c.print("started " + (started == null ? "none" : started.toUri(Intent.URI_INTENT_SCHEME)));
            // A chooser's intent, and a SEND's stream (toUri leaves Parcelable extras out).
            Intent chosen = started == null ? null : started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            if (chosen != null) {
                c.print("started-chooser " + chosen.toUri(Intent.URI_INTENT_SCHEME) + " stream="
                    + chosen.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri.class) + " flags=" + chosen.getFlags());
            }
        });
        register("timeout", (c, a) -> c.timeoutMs = Long.parseLong(a.trim()));
        register("echo", (c, a) -> c.print(a));
        register("launch", DartConsole::launch);
        register("write", DartConsole::write);
        for (String extension : EXTENSIONS) {
            try {
                Class.forName(extension).getMethod("register").invoke(null);
            } catch (ClassNotFoundException absent) {
                // Not written (yet): no commands from it.
            } catch (ReflectiveOperationException e) {
                System.err.println("console: extension " + extension + " failed: " + e);
            }
        }
    }

    private void call(String args) throws Exception {
        String[] parts = args.split("\\s+", 3);
        if (parts.length < 2) {
            throw new IllegalArgumentException("usage: call CHANNEL METHOD [JSON]");
        }
        String channel = parts[0];
        String method = parts[1];
        Object arguments = fromJson(parts.length > 2 ? parts[2] : null);
        int id = nextId.getAndIncrement();
        String tag = "#" + id + " " + channel + " " + method;
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        executor.dispatchFromDart(channel, message, reply -> {
            answered.set(true);
            if (reply == null) {
                print("notImplemented " + tag);
                return;
            }
            try {
                print("reply " + tag + " " + toJson(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
            } catch (FlutterException e) {
                print("error " + tag + " " + e.code + " " + toJson(e.getMessage()) + " " + toJson(e.details));
            } catch (RuntimeException e) {
                print("reply " + tag + " undecodable " + hex(reply));
            }
        });
        if (!waitFor(answered::get, timeoutMs)) {
            print("pending " + tag);
        }
    }

    private void stream(String method, String args) throws Exception {
        String[] parts = args.split("\\s+", 2);
        String channel = parts[0];
        Object arguments = fromJson(parts.length > 1 ? parts[1] : null);
        if (method.equals("listen")) {
            listening.add(channel);
        }
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        executor.dispatchFromDart(channel, message, reply -> {
            answered.set(true);
            if (reply == null) {
                print(method + " " + channel + " notImplemented");
                return;
            }
            try {
                StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
                print(method + " " + channel + " ok");
            } catch (FlutterException e) {
                print(method + " " + channel + " error " + e.code + " " + toJson(e.getMessage()) + " " + toJson(e.details));
            }
        });
        if (!waitFor(answered::get, timeoutMs)) {
            print(method + " " + channel + " pending");
        }
        if (method.equals("cancel")) {
            listening.remove(channel);
        }
    }

    private void send(String args) throws Exception {
        String[] parts = args.split("\\s+", 2);
        String channel = parts[0];
        Object value = fromJson(parts.length > 1 ? parts[1] : null);
        int id = nextId.getAndIncrement();
        String tag = "#" + id + " " + channel;
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        executor.dispatchFromDart(channel, CODEC.encodeMessage(value), reply -> {
            answered.set(true);
            if (reply == null) {
                print("message-reply " + tag + " null");
                return;
            }
            String shown;
            try {
                shown = toJson(CODEC.decodeMessage(reply.duplicate()));
            } catch (RuntimeException e) {
                shown = hex(reply);
            }
            print("message-reply " + tag + " " + shown);
        });
        if (!waitFor(answered::get, timeoutMs)) {
            print("pending " + tag);
        }
    }

    private void intent(String args) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (String token : tokens(args)) {
            if (token.equals("home")) {
                intent.addCategory(Intent.CATEGORY_HOME);
            } else if (token.startsWith("action=")) {
                intent.setAction(token.substring(7));
            } else if (token.contains("=")) {
                int eq = token.indexOf('=');
                intent.putExtra(token.substring(0, eq), token.substring(eq + 1));
            } else {
                throw new IllegalArgumentException("intent: unknown token " + token);
            }
        }
        controller.newIntent(intent);
    }

    private void broadcast(String args) {
        List<String> tokens = tokens(args);
        if (tokens.isEmpty()) {
            throw new IllegalArgumentException("usage: broadcast ACTION [component=CLASS] [K=V...]");
        }
        Intent intent = new Intent(tokens.get(0));
        for (String token : tokens.subList(1, tokens.size())) {
            int eq = token.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("broadcast: expected K=V, got " + token);
            }
            String key = token.substring(0, eq);
            String value = token.substring(eq + 1);
            if (key.equals("component")) {
                intent.setClassName(application(), value);
            } else {
                intent.putExtra(key, value);
            }
        }
        application().sendBroadcast(intent);
        print("broadcast " + intent.getAction());
    }

    private void alarms(String args) {
        AlarmManager manager = (AlarmManager) application().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = Shadows.shadowOf(manager);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>(shadow.getScheduledAlarms());
        if (args.trim().equals("clear")) {
            manager.cancelAll();
            print("alarms cleared " + alarms.size());
            return;
        }
        if (args.trim().equals("list")) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
                print("alarm " + describeAlarm(alarm) + " in " + (alarm.getTriggerAtMs() - now(alarm.getType())) + "ms");
            }
            if (alarms.isEmpty()) {
                print("alarm none");
            }
            return;
        }
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            if (alarm.getTriggerAtMs() <= now(alarm.getType())) {
                print("alarm " + describeAlarm(alarm));
                shadow.fireAlarm(alarm);
                fired++;
                settle();
            }
        }
        print("alarms fired " + fired + " of " + alarms.size());
    }

    private void posted(String args) {
        NotificationManager manager = application().getSystemService(NotificationManager.class);
        Set<String> channels = new java.util.TreeSet<>();
        StatusBarNotification[] shown = manager.getActiveNotifications();
        for (StatusBarNotification sbn : shown) {
            Notification n = sbn.getNotification();
            Intent open = n.contentIntent == null ? null : Shadows.shadowOf(n.contentIntent).getSavedIntent();
            print("posted " + sbn.getId() + " [" + n.getChannelId() + "] "
                + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                + " big=" + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                + " category=" + n.category + " priority=" + n.priority
                + " icon=" + application().getResources().getResourceEntryName(n.getSmallIcon().getResId())
                + " autoCancel=" + ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                + " open=" + (open == null ? "none" : open.toUri(Intent.URI_INTENT_SCHEME)));
            channels.add(n.getChannelId());
        }
        if (shown.length == 0) {
            print("posted none");
        }
        for (String id : channels) {
            NotificationChannel ch = id == null ? null : manager.getNotificationChannel(id);
            if (ch != null) {
                print("notification-channel " + id + " \"" + ch.getName() + "\" importance=" + ch.getImportance()
                    + " vibration=" + Arrays.toString(ch.getVibrationPattern()) + " sound=" + ch.getSound()
                    + " usage=" + (ch.getAudioAttributes() == null ? "none" : ch.getAudioAttributes().getUsage())
                    + " description=" + ch.getDescription());
            }
        }
    }

    private void prefs(String args) {
        String name = args.trim();
        Map<String, ?> all = new TreeMap<>(application().getSharedPreferences(name, Context.MODE_PRIVATE).getAll());
        for (Map.Entry<String, ?> e : all.entrySet()) {
            print("pref " + name + " " + e.getKey() + " = " + e.getValue());
        }
        if (all.isEmpty()) {
            print("pref " + name + " none");
        }
    }

    /** "$now", "$now+MS", "$now-MS" in a line: the wall clock the app reads, in ms, plus or minus MS. */
    static String withNow(String line) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$now([+-]\\d+)?").matcher(line);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            long ms = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
            m.appendReplacement(out, Long.toString(System.currentTimeMillis() + ms));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static long now(int type) {
        return type == AlarmManager.RTC || type == AlarmManager.RTC_WAKEUP
            ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }

    private static String describeAlarm(ShadowAlarmManager.ScheduledAlarm alarm) {
        if (alarm.operation != null) {
            Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            return intent == null ? alarm.operation.toString() : intent.toUri(Intent.URI_INTENT_SCHEME);
        }
        return "listener " + alarm.getTag();
    }

    private void fix(String args) {
        List<String> tokens = tokens(args);
        if (tokens.size() < 2) {
            throw new IllegalArgumentException("usage: fix LAT LON [ACCURACY] [PROVIDER]");
        }
        String provider = tokens.size() > 3 ? tokens.get(3) : LocationManager.GPS_PROVIDER;
        Location location = new Location(provider);
        location.setLatitude(Double.parseDouble(tokens.get(0)));
        location.setLongitude(Double.parseDouble(tokens.get(1)));
        location.setAccuracy(tokens.size() > 2 ? Float.parseFloat(tokens.get(2)) : 5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) application().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).simulateLocation(location);
        print("fix " + provider + " " + location.getLatitude() + "," + location.getLongitude());
    }

    private void result(String args) {
        List<String> tokens = tokens(args);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Permission requests are answered by "permission", not here.
        while (request != null && REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            request = shadow.getNextStartedActivityForResult();
        }
        if (request == null) {
            throw new IllegalStateException("no activity was started for a result");
        }
        String kind = tokens.isEmpty() ? "ok" : tokens.get(0);
        int code = kind.equals("ok") ? Activity.RESULT_OK
            : kind.equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(kind);
        Intent data = new Intent();
        for (String token : tokens.subList(Math.min(1, tokens.size()), tokens.size())) {
            int eq = token.indexOf('=');
            if (token.startsWith("data=")) {
                data.setData(android.net.Uri.parse(token.substring(5)));
            }
            data.putExtra(token.substring(0, eq), token.substring(eq + 1));
        }
        print("result " + request.requestCode + " " + code + " for " + request.intent.toUri(Intent.URI_INTENT_SCHEME));
        shadow.receiveResult(request.intent, code, data);
    }

    private void permission(String args) {
        List<String> tokens = tokens(args);
        if (tokens.isEmpty()) {
            throw new IllegalArgumentException("usage: permission grant|deny|never [PERM...]");
        }
        String mode = tokens.get(0);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        List<String> perms = new ArrayList<>();
        for (String name : tokens.subList(1, tokens.size())) {
            perms.add(name.contains(".") ? name : "android.permission." + name);
        }
        if (perms.isEmpty() && request != null) {
            perms.addAll(Arrays.asList(request.requestedPermissions));
        }
        String[] array = perms.toArray(new String[0]);
        PackageManager pm = application().getPackageManager();
        switch (mode) {
            case "grant":
                Shadows.shadowOf(application()).grantPermissions(array);
                break;
            case "deny":
            case "never":
                Shadows.shadowOf(application()).denyPermissions(array);
                for (String perm : array) {
                    Shadows.shadowOf(pm).setShouldShowRequestPermissionRationale(perm, mode.equals("deny"));
                }
                break;
            default:
                throw new IllegalArgumentException("permission: grant, deny or never");
        }
        print("permission " + mode + " " + String.join(",", perms));
        if (request != null && request != answeredPermissions) {
            answeredPermissions = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
            }
            print("permission-result " + request.requestCode);
            // As the system answers: an activity result to the permission request, which
            // Activity turns into onRequestPermissionsResult (and so ends the pending request).
            Intent data = new Intent(REQUEST_PERMISSIONS);
            data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions);
            data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            shadow.internalCallDispatchActivityResult(
                "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void launch(String args) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        for (String token : tokens(args)) {
            int eq = token.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("launch: expected K=V, got " + token);
            }
            String value = token.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) {
                launch.putExtra(token.substring(0, eq), Boolean.parseBoolean(value));
            } else {
                launch.putExtra(token.substring(0, eq), value);
            }
        }
        controller.pause().stop().destroy();
        start(launch);
    }

    private void write(String args) throws Exception {
        String[] parts = args.split("\\s+", 2);
        java.io.File file = new java.io.File(parts[0]);
        byte[] text = (parts.length > 1 ? parts[1] : "").getBytes(StandardCharsets.UTF_8);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        java.nio.file.Files.write(file.toPath(), text);
        print("wrote " + file + " " + text.length);
    }

    /** "$files" and "$cache" in a line: the app's files and cache folders. */
    private String withDirs(String line) {
        return line.replace("$files", application().getFilesDir().getPath())
            .replace("$cache", application().getCacheDir().getPath());
    }

    /**
     * Robolectric's captured log (ShadowLog) also goes, a line each as "MM-dd HH:mm:ss.SSS PID TID
     * L/TAG: message", to the file that the logcat stand-in reads; lines logged so far are copied first.
     */
    private static synchronized void logToFile() throws java.io.IOException {
        java.io.File file = new java.io.File("/tmp/robolectric-logcat-" + ProcessHandle.current().pid() + ".txt");
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd HH:mm:ss.SSS", java.util.Locale.US);
        java.util.function.Supplier<String> stamp = () -> String.format(java.util.Locale.US, "%s %5d %5d",
            format.format(new java.util.Date()), android.os.Process.myPid(), android.os.Process.myTid());
        if (ShadowLog.stream == null) {
            file.deleteOnExit();
            java.io.PrintStream out = new java.io.PrintStream(new java.io.FileOutputStream(file), true, StandardCharsets.UTF_8);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Levels 2..7: V D I W E A.
                out.println(stamp.get() + " " + "??VDIWEA".charAt(Math.max(0, Math.min(item.type, 7)))
                    + "/" + item.tag + ": " + item.msg);
            }
            ShadowLog.stream = out;
        }
        ShadowLog.setTimeSupplier(stamp);
    }

    private static List<String> tokens(String args) {
        List<String> out = new ArrayList<>();
        for (String token : args.trim().split("\\s+")) {
            if (!token.isEmpty()) {
                out.add(token);
            }
        }
        return out;
    }

    private static String describe(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root
            && (root instanceof java.lang.reflect.InvocationTargetException || root.getMessage() == null)) {
            root = root.getCause();
        }
        StackTraceElement[] trace = root.getStackTrace();
        return root + (trace.length > 0 ? " at " + trace[0] : "");
    }

    private static String hex(ByteBuffer buffer) {
        ByteBuffer b = buffer.duplicate();
        b.rewind();
        StringBuilder out = new StringBuilder("hex:");
        while (b.hasRemaining()) {
            out.append(String.format("%02x", b.get() & 0xff));
        }
        return out.toString();
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive p = element.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                String text = p.getAsString();
                if (text.contains(".") || text.contains("e") || text.contains("E")) {
                    return p.getAsDouble();
                }
                BigInteger big = new BigDecimal(text).toBigInteger();
                if (big.bitLength() < 32) {
                    return big.intValue();
                }
                return big.bitLength() < 64 ? (Object) big.longValue() : big;
            }
            String s = p.getAsString();
            if (s.startsWith("hex:")) {
                String h = s.substring(4);
                byte[] bytes = new byte[h.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
                }
                return bytes;
            }
            return s;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : element.getAsJsonArray()) {
                list.add(toJava(e));
            }
            return list;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("$type")) {
            return new Typed(object.get("$type").getAsInt(), toJava(object.get("value")));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            map.put(e.getKey(), toJava(e.getValue()));
        }
        return map;
    }

    private static JsonElement toJsonElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof CharSequence) {
            return new JsonPrimitive(value.toString());
        }
        if (value instanceof Typed) {
            JsonObject o = new JsonObject();
            o.addProperty("$type", ((Typed) value).type);
            o.add("value", toJsonElement(((Typed) value).value));
            return o;
        }
        if (value instanceof byte[]) {
            StringBuilder out = new StringBuilder("hex:");
            for (byte b : (byte[]) value) {
                out.append(String.format("%02x", b & 0xff));
            }
            return new JsonPrimitive(out.toString());
        }
        if (value instanceof int[]) {
            JsonArray a = new JsonArray();
            for (int n : (int[]) value) {
                a.add(n);
            }
            return a;
        }
        if (value instanceof long[]) {
            JsonArray a = new JsonArray();
            for (long n : (long[]) value) {
                a.add(n);
            }
            return a;
        }
        if (value instanceof double[]) {
            JsonArray a = new JsonArray();
            for (double n : (double[]) value) {
                a.add(n);
            }
            return a;
        }
        if (value instanceof float[]) {
            JsonArray a = new JsonArray();
            for (float n : (float[]) value) {
                a.add(n);
            }
            return a;
        }
        if (value instanceof List) {
            JsonArray a = new JsonArray();
            for (Object o : (List<?>) value) {
                a.add(toJsonElement(o));
            }
            return a;
        }
        if (value instanceof Map) {
            // Keys sorted, so output does not depend on hash order.
            Map<String, Object> sorted = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sorted.put(String.valueOf(e.getKey()), e.getValue());
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                o.add(e.getKey(), toJsonElement(e.getValue()));
            }
            return o;
        }
        return new JsonPrimitive(String.valueOf(value));
    }
}
