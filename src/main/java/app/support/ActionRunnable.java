package app.support;

import android.location.Location;

import app.quateno.platform.DispatchRunnable;

import concurrent.Completer;

import io.flutter.plugin.common.EventChannel;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import location.LocationSession;

import mesh.MeshEventStream;

/**
 * Runs one of several actions, chosen by kind:
 * 1: runs a work task unless cancelled and completes the future with its value or failure;
 * 9: sends a location fix to the location stream's sink as a map;
 * 10: hands a mesh event map to the mesh stream on the main thread.
 */
public final class ActionRunnable implements Runnable, Function1<Object, Unit> {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionRunnable(int kind, EventChannel.EventSink sink, LocationSession session) {
        this.kind = kind;
        this.first = sink;
        this.second = session;
        this.third = null;
    }

    public ActionRunnable(int kind, MeshEventStream stream) {
        this.kind = kind;
        this.first = stream;
        this.second = null;
        this.third = null;
    }

    public ActionRunnable(AtomicBoolean cancelled, Completer completer, Function0 task, int kind) {
        this.kind = kind;
        this.first = cancelled;
        this.second = completer;
        this.third = task;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                AtomicBoolean cancelled = (AtomicBoolean) first;
                Completer completer = (Completer) second;
                // A cancelled future gets nothing; otherwise the task's value or its failure.
                if (cancelled.get()) {
                    return;
                }
                try {
                    completer.set(((Function0) third).invoke());
                } catch (Throwable t) {
                    completer.setException(t);
                }
                return;
            }
            default:
                invoke(null);
        }
    }

    @Override
    public Unit invoke(Object value) {
        switch (kind) {
            case 9: {
                EventChannel.EventSink sink = (EventChannel.EventSink) first;
                sink.success(LocationSession.toMap((Location) value));
                break;
            }
            case 10: {
                MeshEventStream stream = (MeshEventStream) first;
                // Sinks are called on the main thread; the event is dropped there if nobody listens.
                stream.handler.post(new DispatchRunnable(0, stream, value));
                break;
            }
            default:
                if (kind == 1) {
                    run();
                }
        }
        return Unit.INSTANCE;
    }
}
