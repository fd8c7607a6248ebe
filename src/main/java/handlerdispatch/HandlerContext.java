package handlerdispatch;

import android.os.Handler;

// Coroutine dispatcher on an Android Handler (kotlinx-coroutines-android HandlerContext): the
// handler its delayed resumes are posted to.
public final class HandlerContext {
    public final Handler handler;

    public HandlerContext(Handler handler) {
        this.handler = handler;
    }
}
