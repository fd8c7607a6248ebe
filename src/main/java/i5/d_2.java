package i5;

import android.os.Handler;

// Coroutine dispatcher on an Android Handler (kotlinx-coroutines-android HandlerContext): the
// handler its delayed resumes are posted to.
public final class d_2 {
    public final Handler g;

    public d_2(Handler handler) {
        this.g = handler;
    }
}
