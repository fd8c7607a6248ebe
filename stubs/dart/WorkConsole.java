// Console commands for background work (part of the Dart console, the start):
// network on|off                 the phone's default network comes (wifi) or goes
// battery charging|discharging [low]   the battery as the system tells it: the sticky ACTION_BATTERY_CHANGED
//                                (plugged, battery_low), then ACTION_POWER_(DIS)CONNECTED and ACTION_BATTERY_LOW/OKAY
// storage low|ok                 storage runs low (sticky ACTION_DEVICE_STORAGE_LOW) or is freed (ACTION_DEVICE_STORAGE_OK)
// idle on|off                    the device enters or leaves idle (doze) mode
// work handle H                  Dart's PluginUtilities.getCallbackHandle: handle H is callbackDispatcher
// work answer true|false|none    how Dart answers executeTask in task engines from now on (the call
//                                prints as "dart-task JSON answer A"; none: no answer)
// work calls N                   runs the app (up to 10 s) until N executeTask calls came since "work answer"
// work infos NAME                the work infos of the unique work NAME ("work-infos NAME JSON")
// work await NAME STATE          runs the app (up to 10 s) until all work under NAME is in STATE, then as infos
package dart;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.FlutterCallbackInformation;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

public final class WorkConsole {
    /** How Dart answers executeTask: "true", "false" or "none" (no answer). */
    static volatile String answer = "true";
    /** executeTask calls since the last "work answer". */
    static final java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();

    private WorkConsole() {
    }

    public static void register() {
        DartConsole.register("network", (console, args) -> {
            ConnectivityManager connectivity = console.application().getSystemService(ConnectivityManager.class);
            ShadowConnectivityManager shadow = Shadows.shadowOf(connectivity);
            boolean on = args.trim().equals("on");
            shadow.setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
            for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
                if (on) {
                    callback.onAvailable(ShadowNetwork.newInstance(1));
                } else {
                    callback.onLost(ShadowNetwork.newInstance(1));
                }
            }
            console.print("network " + (on ? "on" : "off"));
        });
        DartConsole.register("battery", (console, args) -> {
            boolean charging = args.trim().startsWith("charging");
            boolean low = args.trim().endsWith(" low");
            console.application().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0).putExtra(BatteryManager.EXTRA_BATTERY_LOW, low));
            console.application().sendBroadcast(new Intent(charging ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
            console.application().sendBroadcast(new Intent(low ? Intent.ACTION_BATTERY_LOW : Intent.ACTION_BATTERY_OKAY));
            console.print("battery " + (charging ? "charging" : "discharging") + (low ? " low" : ""));
        });
        DartConsole.register("storage", (console, args) -> {
            if (args.trim().equals("low")) {
                console.application().sendStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
            } else {
                console.application().sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
            }
            console.print("storage " + args.trim());
        });
        DartConsole.register("idle", (console, args) -> {
            Shadows.shadowOf(console.application().getSystemService(PowerManager.class)).setIsDeviceIdleMode(args.trim().equals("on"));
            console.print("idle " + args.trim());
        });
        DartConsole.register("work", (console, args) -> {
            String[] words = args.trim().split("\\s+");
            if (words[0].equals("handle")) {
                FlutterCallbackInformation.register(Long.parseLong(words[1]), "callbackDispatcher", "", "package:app/main.dart");
            } else if (words[0].equals("answer")) {
                answer = words[1];
                calls.set(0);
                DartExecutor.DartSide dart = DartExecutor.defaultDartSide;
                if (!(dart instanceof TaskSide)) {
                    DartExecutor.defaultDartSide = new TaskSide(console, dart);
                }
            } else if (words[0].equals("calls")) {
                console.waitFor(() -> calls.get() >= Integer.parseInt(words[1]), 10000);
                console.print("work-calls " + calls.get());
            } else {
                // "await": the main looper and the work's threads run until all work under NAME is in STATE.
                console.waitFor(() -> {
                    String json = infos(console, words[1]);
                    return !words[0].equals("await") || json.split("\"state\":\"", -1).length == json.split("\"state\":\"" + words[2] + "\"", -1).length;
                }, 10000);
                console.print("work-infos " + words[1] + " " + infos(console, words[1]));
            }
        });
    }

    static String infos(DartConsole console, String name) {
        try {
            return DartConsole.toJson(new common.KindedPair(console.application()).getWorkStatusFuture(name).get(5, TimeUnit.SECONDS));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dart in engines made from now on: executeTask is answered as set, the rest as before. */
    static final class TaskSide implements DartExecutor.DartSide {
        final DartConsole console;
        final DartExecutor.DartSide rest;

        TaskSide(DartConsole console, DartExecutor.DartSide rest) {
            this.console = console;
            this.rest = rest;
        }

        @Override
        public void onMessage(String channel, java.nio.ByteBuffer message, io.flutter.plugin.common.BinaryMessenger.BinaryReply reply) {
            if (!channel.endsWith("WorkmanagerFlutterApi.executeTask")) {
                rest.onMessage(channel, message, reply);
                return;
            }
            console.print("dart-task " + DartConsole.toJson(DartConsole.CODEC.decodeMessage(message)) + " answer " + answer);
            calls.incrementAndGet();
            if (!answer.equals("none")) {
                reply.reply(DartConsole.CODEC.encodeMessage(List.of(Boolean.parseBoolean(answer))));
            }
        }
    }
}
