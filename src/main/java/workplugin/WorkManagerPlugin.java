/*
 * Registers one binary message channel per host-API op when attached to an engine. Each channel
 * decodes with CODEC and replies with a one-element list on success or a three-element list on
 * error. Register ops rebuild request objects from pigeon field lists and hand them to the work
 * pair. Cancel ops queue their work on WorkManager's task thread and reply before it runs, while
 * the scheduled check replies only once its work-info future completes. initialize writes the
 * handle to private preferences and does not assign dispatcherHandle itself.
 */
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

import common.KindedPair;

import task.TaskRunner;

// The workmanager Flutter plugin: on each engine it answers the ops of the pigeon host API
// (dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerHostApi.OP) through
// WorkManager (KindedPair kind 2, task.TaskRunner 18 and 19); from workconfig.WorkPluginState, dispatcherHandle is the dispatcher callback
// handle that initialize stores and KindedPair kind 1 tracks; worker is the worker its engine runs.
public class WorkManagerPlugin extends workconfig.WorkPluginState implements FlutterPlugin {
    /**
     * Preference key that initialize writes; DispatcherHandleListener matches the same literal.
     */
    static final String KEY = "dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY";
    /**
     * Network type names in codec index order, so type 130 with index 2 decodes to "not_required".
     */
    static final String[] NETWORK = {"connected", "metered", "not_required", "not_roaming", "unmetered", "temporarily_unmetered"};
    // The API's codec: enums by their index, Constraints (138) and BackoffPolicyConfig (140) as the
    // workplugin.pigeon classes, other classes as their field lists.
    static final StandardMessageCodec CODEC = new StandardMessageCodec() {
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // The type byte is signed, so it is masked first: a type of 138 arrives as -118 and
            // becomes 138 again. Anything below 130 is a standard codec value.
            if ((type & 0xff) < 130) {
                return super.readValueOfType(type, buffer);
            }
            // Each custom type wraps one nested value: an index for enums, a field list for
            // classes.
            Object value = readValue(buffer);
            // A non-number leaves index 0 and a non-list leaves fields null, so a class case given
            // anything but a list throws.
            int index = value instanceof Number ? ((Number) value).intValue() : 0;
            List fields = value instanceof List ? (List) value : null;
            switch (type & 0xff) {
                case 130:
                    return NETWORK[index];
                case 131:
                    return workplugin.pigeon.BackoffPolicy.values()[index];
                case 132:
                    return workplugin.pigeon.ExistingWorkPolicy.values()[index];
                case 133:
                    return workplugin.pigeon.ExistingPeriodicWorkPolicy.values()[index];
                case 134:
                    return workplugin.pigeon.OutOfQuotaPolicy.values()[index];
                case 138: {
                    workplugin.pigeon.Constraints constraints = new workplugin.pigeon.Constraints();
                    constraints.networkType = (String) fields.get(0);
                    constraints.requiresBatteryNotLow = (Boolean) fields.get(1);
                    constraints.requiresCharging = (Boolean) fields.get(2);
                    constraints.requiresDeviceIdle = (Boolean) fields.get(3);
                    constraints.requiresStorageNotLow = (Boolean) fields.get(4);
                    return constraints;
                }
                case 140:
                    // The delay may arrive as Integer or Long and is widened by toLong.
                    return new workplugin.pigeon.BackoffPolicyConfig((workplugin.pigeon.BackoffPolicy) fields.get(0), toLong(fields.get(1)));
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
        new KindedPair(context, new app.map.bridge.PluginBinding(this));
        KindedPair work = new KindedPair(context);
        androidx.work.impl.WorkManagerImpl workManager = (androidx.work.impl.WorkManagerImpl) work.second;
        // Each op gets its own channel, named by the API prefix plus the op; the handler captures
        // op to choose its branch.
        for (String op : new String[] {"initialize", "registerOneOffTask", "registerPeriodicTask", "cancelByUniqueName", "cancelAll", "isScheduledByUniqueName"}) {
            new BasicMessageChannel<>(binding.getBinaryMessenger(), "dev.flutter.pigeon.workmanager_platform_interface.WorkmanagerHostApi." + op, CODEC)
                    .setMessageHandler((message, reply) -> {
                try {
                    // Only the first argument is read. An empty or non-list message leaves arg
                    // null, which cancelAll does not read.
                    Object arg = message instanceof List && !((List) message).isEmpty() ? ((List) message).get(0) : null;
                    // Register ops and initialize pass a nested field list; for the other ops arg
                    // is the plain name and fields stays null.
                    List fields = arg instanceof List ? (List) arg : null;
                    switch (op) {
                        case "initialize":
                            // commit writes synchronously before the reply. A missing handle makes
                            // toLong return null, and unboxing it for putLong throws, which
                            // becomes an error reply.
                            context.getSharedPreferences("flutter_workmanager_plugin", Context.MODE_PRIVATE).edit().putLong(KEY, toLong(fields.get(0))).commit();
                            break;
                        case "registerOneOffTask": {
                            workplugin.pigeon.OneOffTaskRequest request = new workplugin.pigeon.OneOffTaskRequest();
                            request.uniqueName = (String) fields.get(0);
                            request.taskName = (String) fields.get(1);
                            request.inputData = (Map) fields.get(2);
                            request.initialDelaySeconds = toLong(fields.get(3));
                            request.constraints = (workplugin.pigeon.Constraints) fields.get(4);
                            request.backoffPolicyConfig = (workplugin.pigeon.BackoffPolicyConfig) fields.get(5);
                            request.tag = (String) fields.get(6);
                            request.existingWorkPolicy = (workplugin.pigeon.ExistingWorkPolicy) fields.get(7);
                            request.outOfQuotaPolicy = (workplugin.pigeon.OutOfQuotaPolicy) fields.get(8);
                            // expedited is read only when the list has more than ten entries;
                            // otherwise it stays null.
                            request.expedited = fields.size() > 10 ? (Boolean) fields.get(10) : null;
                            work.enqueueOneTimeWork(request);
                            break;
                        }
                        case "registerPeriodicTask": {
                            workplugin.pigeon.PeriodicTaskRequest request = new workplugin.pigeon.PeriodicTaskRequest();
                            request.uniqueName = (String) fields.get(0);
                            request.taskName = (String) fields.get(1);
                            // frequencySeconds is a primitive long, so a null frequency throws on
                            // unboxing and is reported as an error.
                            request.frequencySeconds = toLong(fields.get(2));
                            request.flexIntervalSeconds = toLong(fields.get(3));
                            request.inputData = (Map) fields.get(4);
                            request.initialDelaySeconds = toLong(fields.get(5));
                            request.constraints = (workplugin.pigeon.Constraints) fields.get(6);
                            request.backoffPolicyConfig = (workplugin.pigeon.BackoffPolicyConfig) fields.get(7);
                            request.tag = (String) fields.get(8);
                            request.existingWorkPolicy = (workplugin.pigeon.ExistingPeriodicWorkPolicy) fields.get(9);
                            work.enqueuePeriodicWork(request);
                            break;
                        }
                        case "cancelByUniqueName":
                            // The name lookup and the per-id runners run on the task thread, but
                            // the handler breaks at once, so the null reply goes out before
                            // anything is cancelled.
                            workManager.workTaskExecutor.executeOnTaskThread(() -> {
                                for (androidx.work.impl.model.WorkSpec spec : workManager.workDatabase.workSpecDao().specsForName((String) arg)) {
                                    // Each spec id is parsed as a UUID, and the runners run one
                                    // after another inside this single task.
                                    new TaskRunner(18, workManager, UUID.fromString(spec.id)).run();
                                }
                            });
                            break;
                        case "cancelAll":
                            // As with cancelByUniqueName, the work is only queued and the reply
                            // does not wait for it.
                            workManager.workTaskExecutor.executeOnTaskThread(new TaskRunner(19, workManager.workDatabase, workManager));
                            break;
                        default: {
                            // isScheduledByUniqueName: the reply waits for the work-info future
                            // instead of using the shared reply below.
                            com.google.common.util.concurrent.ListenableFuture infos = work.getWorkStatusFuture((String) arg);
                            // Runnable::run runs the listener on the thread that completes the
                            // future, or at once if it is already done. scheduled is true if any
                            // info is not finished, and an empty list answers false.
                            infos.addListener(() -> {
                                boolean scheduled = false;
                                for (Object info : (List) com.google.common.util.concurrent.Futures.getUnchecked(infos)) {
                                    scheduled |= !model.WorkDao.isFinished((String) ((Map) info).get("state"));
                                }
                                reply.reply(Arrays.asList(scheduled));
                            }, Runnable::run);
                            // Returning skips the shared null reply, so the listener sends the
                            // only reply.
                            return;
                        }
                    }
                    // Every other op replies with a single null, pigeon's form of a void result.
                    reply.reply(Arrays.asList((Object) null));
                } catch (RuntimeException e) {
                    // The error reply holds the class name, the exception text and the cause text.
                    // Exceptions thrown later on the task thread or in the listener do not reach
                    // this catch.
                    reply.reply(Arrays.asList(e.getClass().getSimpleName(), e.toString(), "Cause: " + e.getCause()));
                }
            });
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    // A pigeon int (Integer or Long) as a Long; null stays null.
    static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }
}
