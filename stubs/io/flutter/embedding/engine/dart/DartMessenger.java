// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartMessenger: the platform
// message router. There is no Dart VM: "Dart" is whoever sets the DartSide (the Dart console).
// Messages Java sends go to that DartSide; messages from Dart (dispatchFromDart) go to the handler
// registered for the channel, and the handler's reply goes back once. As in the engine, a buffer's
// size is its position (bytes 0..position), or its limit when the position is 0.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartMessenger implements BinaryMessenger {
    /** The Dart side: receives what Java sends; reply (null when Java wants none) answers it. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    volatile DartSide dartSide;

    public DartMessenger(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** Channels with a registered handler, sorted. */
    public Set<String> getChannels() {
        return new TreeSet<>(handlers.keySet());
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        final DartSide side = dartSide;
        final ByteBuffer copy = copy(message);
        if (side == null) {
            // Nothing listens on the Dart side: the engine answers with an empty reply.
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        side.onMessage(channel, copy, callback == null ? null : once(callback));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * A message from Dart: dispatched to the channel's handler; with no handler the reply is empty
     * (Dart sees MissingPluginException). A handler that throws also gets an empty reply.
     */
    public void dispatchFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        final BinaryReply answer = once(reply == null ? r -> {} : reply);
        final BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            answer.reply(null);
            return;
        }
        try {
            handler.onMessage(copy(message), answer);
        } catch (RuntimeException e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            answer.reply(null);
        }
    }

    private static BinaryReply once(final BinaryReply reply) {
        final AtomicBoolean done = new AtomicBoolean(false);
        return bytes -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            reply.reply(copy(bytes));
        };
    }

    private static ByteBuffer copy(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        final int size = message.position() > 0 ? message.position() : message.limit();
        final ByteBuffer copy = ByteBuffer.allocateDirect(size);
        for (int i = 0; i < size; i++) {
            copy.put(message.get(i));
        }
        copy.rewind();
        return copy;
    }
}
