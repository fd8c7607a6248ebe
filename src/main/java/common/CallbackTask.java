package common;

import android.location.Location;
import android.location.LocationListener;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import location.LocationSession;

/**
 * The location channel's "current" callback (kind 4): the first fix ends the wait, unless the
 * timeout task (sharing the done flag) already did; it cancels the timeout, removes the shared
 * listener and answers the fix as a map.
 */
public final class CallbackTask implements Function1<Object, Unit> {
    public final Ref.BooleanRef done;
    public final LocationSession session;
    public final Runnable timeoutTask;
    public final Ref.ObjectRef listenerHolder;
    public final MethodChannel.Result result;
    public final int kind;

    public CallbackTask(Ref.BooleanRef done, LocationSession session, Runnable timeoutTask,
            Ref.ObjectRef listenerHolder, MethodChannel.Result result, int kind) {
        this.done = done;
        this.session = session;
        this.timeoutTask = timeoutTask;
        this.listenerHolder = listenerHolder;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object value) {
        Location location = (Location) value;
        if (!done.element) {
            done.element = true;
            session.handler.removeCallbacks(timeoutTask);
            Object listener = listenerHolder.element;
            if (listener != null) {
                session.manager.removeUpdates((LocationListener) listener);
            }
            result.success(LocationSession.toMap(location));
        }
        return Unit.INSTANCE;
    }
}
