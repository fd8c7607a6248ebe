package camera;

import android.os.Handler;

/** State of a camera decoding thread: its lock, whether it runs, and the handler results go to. */
public class CameraThread {
    public final Object lock = new Object();
    public boolean running;
    public Handler handler;
}
