// Stand-in for the Flutter embedding's io.flutter.embedding.android.MotionEventTracker: only the
// MotionEventId the app uses. The app reads the id as public field `id`; getId() returns the same.
package io.flutter.embedding.android;

import java.util.concurrent.atomic.AtomicLong;

public final class MotionEventTracker {
    public static class MotionEventId {
        private static final AtomicLong ID_COUNTER = new AtomicLong(0);
        public final long id;

        private MotionEventId(long id) {
            this.id = id;
        }

        public static MotionEventId from(long id) {
            return new MotionEventId(id);
        }

        public static MotionEventId createUnique() {
            return MotionEventId.from(ID_COUNTER.incrementAndGet());
        }

        public long getId() {
            return id;
        }
    }
}
