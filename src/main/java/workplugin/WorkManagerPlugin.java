package workplugin;

import android.content.Context;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.maplibre.android.location.e_2;

import plugin.Plugin;

import task.TaskRunner;

// The workmanager Flutter plugin: on each engine it answers the pigeon host API whose ops the tree
// holds (dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerHostApi.OP) through
// WorkManager (e_2 kind 2, task.TaskRunner 18 and 19); from p3.f_2, g is the dispatcher callback
// handle that initialize stores and e_2 kind 1 tracks; worker is the worker its engine runs.
public class WorkManagerPlugin extends p3.f_2 implements Plugin {
    static final String KEY = "dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY";
    static final String[] NETWORK = {"connected", "metered", "not_required", "not_roaming", "unmetered", "temporarily_unmetered"};
    // The API's codec: enums by their index, Constraints (138) and BackoffPolicyConfig (140) as the
    // tree's classes, other classes as their field lists.
    static final StandardMessageCodec CODEC = new StandardMessageCodec() {
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            if ((type & 0xff) < 130) {
                return super.readValueOfType(type, buffer);
            }
            Object value = readValue(buffer);
            int index = value instanceof Number ? ((Number) value).intValue() : 0;
            List fields = value instanceof List ? (List) value : null;
            switch (type & 0xff) {
                case 130:
                    return NETWORK[index];
                case 131:
                    return q3.a_2.values()[index];
                case 132:
                    return q3.h_2.values()[index];
                case 133:
                    return q3.g_2.values()[index];
                case 134:
                    return q3.p_2.values()[index];
                case 138: {
                    q3.c_2 constraints = new q3.c_2();
                    constraints.a = (String) fields.get(0);
                    constraints.b = (Boolean) fields.get(1);
                    constraints.c = (Boolean) fields.get(2);
                    constraints.d = (Boolean) fields.get(3);
                    constraints.e = (Boolean) fields.get(4);
                    return constraints;
                }
                case 140:
                    return new q3.b_2((q3.a_2) fields.get(0), seconds(fields.get(1)));
                default:
                    return value;
            }
        }
    };
    public BackgroundWorker worker;

    public WorkManagerPlugin() {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        new e_2(context, new app.map.bridge.n1_2(this));
        e_2 work = new e_2(context);
        m1.u_2 workManager = (m1.u_2) work.second;
        for (String op : new String[] {"initialize", "registerOneOffTask", "registerPeriodicTask", "cancelByUniqueName", "cancelAll", "isScheduledByUniqueName"}) {
            new BasicMessageChannel<>(binding.getBinaryMessenger(), "dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerHostApi." + op, CODEC)
                    .setMessageHandler((message, reply) -> {
                try {
                    Object arg = message instanceof List && !((List) message).isEmpty() ? ((List) message).get(0) : null;
                    List fields = arg instanceof List ? (List) arg : null;
                    switch (op) {
                        case "initialize":
                            context.getSharedPreferences("flutter_workmanager_plugin", 0).edit().putLong(KEY, seconds(fields.get(0))).commit();
                            break;
                        case "registerOneOffTask": {
                            q3.o_2 request = new q3.o_2();
                            request.a = (String) fields.get(0);
                            request.b = (String) fields.get(1);
                            request.c = (Map) fields.get(2);
                            request.d = seconds(fields.get(3));
                            request.e = (q3.c_2) fields.get(4);
                            request.f = (q3.b_2) fields.get(5);
                            request.g = (String) fields.get(6);
                            request.h = (q3.h_2) fields.get(7);
                            request.i = (q3.p_2) fields.get(8);
                            request.k = fields.size() > 10 ? (Boolean) fields.get(10) : null;
                            work.enqueueOneTimeWork(request);
                            break;
                        }
                        case "registerPeriodicTask": {
                            q3.q request = new q3.q();
                            request.a = (String) fields.get(0);
                            request.b = (String) fields.get(1);
                            request.c = seconds(fields.get(2));
                            request.d = seconds(fields.get(3));
                            request.e = (Map) fields.get(4);
                            request.f = seconds(fields.get(5));
                            request.g = (q3.c_2) fields.get(6);
                            request.h = (q3.b_2) fields.get(7);
                            request.i = (String) fields.get(8);
                            request.j = (q3.g_2) fields.get(9);
                            work.enqueuePeriodicWork(request);
                            break;
                        }
                        case "cancelByUniqueName":
                            workManager.d.executeOnTaskThread(() -> {
                                for (t1.q spec : workManager.c.x().specsForName((String) arg)) {
                                    new TaskRunner(18, workManager, UUID.fromString(spec.id)).run();
                                }
                            });
                            break;
                        case "cancelAll":
                            workManager.d.executeOnTaskThread(new TaskRunner(19, workManager.c, workManager));
                            break;
                        default: {
                            com.google.common.util.concurrent.ListenableFuture infos = work.getWorkStatusFuture((String) arg);
                            infos.addListener(() -> {
                                boolean scheduled = false;
                                for (Object info : (List) com.google.common.util.concurrent.Futures.getUnchecked(infos)) {
                                    scheduled |= !model.WorkDao.isFinished((String) ((Map) info).get("state"));
                                }
                                reply.reply(Arrays.asList(scheduled));
                            }, Runnable::run);
                            return;
                        }
                    }
                    reply.reply(Arrays.asList((Object) null));
                } catch (RuntimeException e) {
                    reply.reply(Arrays.asList(e.getClass().getSimpleName(), e.toString(), "Cause: " + e.getCause()));
                }
            });
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    // A pigeon int (Integer or Long) as a Long; null stays null.
    static Long seconds(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }
}
