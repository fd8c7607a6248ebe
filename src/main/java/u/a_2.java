package u;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

// Runs tasks on the main thread.
public class a_2 implements Executor {
    private final Handler handler;

    public a_2() {
        this(new Handler(Looper.getMainLooper()));
    }

    public a_2(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
