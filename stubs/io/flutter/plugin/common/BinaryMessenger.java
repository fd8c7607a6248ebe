// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (same signatures).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Marker for a background task queue; the stand-in runs every handler on the caller's thread. */
    interface TaskQueue {}

    class TaskQueueOptions {
        private boolean isSerial = true;

        public boolean getIsSerial() {
            return isSerial;
        }

        public TaskQueueOptions setIsSerial(boolean isSerial) {
            this.isSerial = isSerial;
            return this;
        }
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    default TaskQueue makeBackgroundTaskQueue() {
        return makeBackgroundTaskQueue(new TaskQueueOptions());
    }

    /**
     * Returns a dummy queue, while the Flutter embedding's default throws
     * UnsupportedOperationException.
     */
    default TaskQueue makeBackgroundTaskQueue(TaskQueueOptions options) {
        return new TaskQueue() {};
    }

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /**
     * Ignores taskQueue, while the Flutter embedding's default throws when it is non-null.
     */
    default void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        setMessageHandler(channel, handler);
    }

    default void enableBufferingIncomingMessages() {}

    default void disableBufferingIncomingMessages() {}
}
