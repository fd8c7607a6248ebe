package connection;

/** A call being connected; canceled stops the connect loop. */
public class Call {
    public volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }
}
