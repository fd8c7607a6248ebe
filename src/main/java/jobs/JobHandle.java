package jobs;

/** Something that can be failed with a cause. */
public interface JobHandle {
    void fail(Throwable cause);
}
