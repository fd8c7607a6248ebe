/*
 * Implements three unrelated callbacks, with kind selecting how target and extra are read. For
 * offline regions it attaches a status callback. As a Resolver it either runs a task on an
 * executor with a cancellation flag or links a worker's futures to a completer. As a channel Reply
 * it turns a reply list into a Kotlin Result that resumes a waiting continuation.
 */
package app.map.bridge;

import android.content.Context;

import app.support.ActionRunnable;
import app.support.CancelFlagRunnable;
import app.support.DirectExecutor;
import app.support.Strings;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import sos.bridge.InstanceError;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import com.google.common.util.concurrent.ListenableFuture;
import concurrent.Completer;
import futures.Resolver;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import runtime.Result;
import kotlin.Unit;

import org.maplibre.android.offline.OfflineRegion;

public final class CallbackAdapter implements OfflineRegionHandler, Resolver, BasicMessageChannel.Reply {
    /**
     * Fixed at construction; runAsync separates 1 from every other value, and reply
     * separates 3 from every other value.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public CallbackAdapter(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Expects target to be a ChannelResult and extra a Context; these go with the region into a
     * new RegionStatusCallback passed to the region's getStatus method.
     */
    @Override
    public void onRegionStarted(OfflineRegion offlineRegion) {
        MethodChannel.Result result = (MethodChannel.Result) this.target;
        Context context = (Context) this.extra;
        offlineRegion.getStatus(new RegionStatusCallback(result, offlineRegion, context));
    }

    @Override
    public Object runAsync(Completer completer) {
        switch (this.kind) {
            case 1: {
                Executor executor = (Executor) this.target;
                Function0 task = (Function0) this.extra;
                // A fresh flag is created per call and shared by the cancellation listener and the
                // runnable that executes the task.
                AtomicBoolean cancelled = new AtomicBoolean(false);
                CancelFlagRunnable cancelFlagRunnable = new CancelFlagRunnable(cancelled, 1);
                ListenableFuture cancellationFuture = completer.cancellationFuture;
                // Without a cancellation future, the listener is never registered.
                if (cancellationFuture != null) {
                    cancellationFuture.addListener(cancelFlagRunnable, DirectExecutor.INSTANCE);
                }
                executor.execute(new ActionRunnable(cancelled, completer, task, 1));
                // This branch returns Unit, while the default branch returns null.
                return Unit.INSTANCE;
            }
            default: {
                ListenableFuture future = (ListenableFuture) this.target;
                BackgroundWorker worker = (BackgroundWorker) this.extra;
                AtomicBoolean completed = new AtomicBoolean(false);
                // One listener instance, with its own AtomicBoolean, is registered on both the
                // settable future and the one held by worker.resultFuture, both running on the worker's
                // executor.
                TaskRunner listener = new TaskRunner(future, worker, completed, completer, 7);
                Executor workerExecutor = worker.backgroundExecutor;
                future.addListener(listener, workerExecutor);
                worker.resultFuture.addListener(listener, workerExecutor);
                return null;
            }
        }
    }

    @Override
    public void reply(Object reply) {
        switch (this.kind) {
            case 3: {
                Function1 continuation = (Function1) this.target;
                String channelName = (String) this.extra;
                // Anything other than a List means the channel could not be reached; a null reply,
                // for example, yields a channel-error naming the channel.
                if (!(reply instanceof List)) {
                    String message = Strings.concat("Unable to establish connection on channel: '", channelName, "'.");
                    InstanceError error = new InstanceError("channel-error", message, "");
                    continuation.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(error))));
                    return;
                } else if (((List) reply).size() > 1) {
                    List list = (List) reply;
                    Object codeValue = list.get(0);
                    codeValue.getClass();
                    String code = (String) codeValue;
                    Object messageValue = list.get(1);
                    messageValue.getClass();
                    String message = (String) messageValue;
                    String details = (String) list.get(2);
                    InstanceError error = new InstanceError(code, message, details);
                    continuation.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(error))));
                    return;
                } else {
                    continuation.invoke(Result.box_impl(Result.constructor_impl(Unit.INSTANCE)));
                    return;
                }
            }
            default: {
                Function1 continuation = (Function1) this.target;
                String channelName = (String) this.extra;
                if (!(reply instanceof List)) {
                    String message = Strings.concat("Unable to establish connection on channel: '", channelName, "'.");
                    InstanceError error = new InstanceError("channel-error", message, "");
                    continuation.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(error))));
                    return;
                } else if (((List) reply).size() > 1) {
                    List list = (List) reply;
                    Object codeValue = list.get(0);
                    codeValue.getClass();
                    String code = (String) codeValue;
                    Object messageValue = list.get(1);
                    messageValue.getClass();
                    String message = (String) messageValue;
                    String details = (String) list.get(2);
                    InstanceError error = new InstanceError(code, message, details);
                    continuation.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(error))));
                    return;
                } else if (((List) reply).get(0) == null) {
                    InstanceError error = new InstanceError("null-error",
                            "Flutter api returned null value for non-null return value.", "");
                    continuation.invoke(Result.box_impl(Result.constructor_impl(new Result.Failure(error))));
                    return;
                } else {
                    // The value is cast to Boolean, so a reply of [true] resumes with true.
                    Object value = ((List) reply).get(0);
                    value.getClass();
                    continuation.invoke(Result.box_impl(Result.constructor_impl((Boolean) value)));
                    return;
                }
            }
        }
    }
}
