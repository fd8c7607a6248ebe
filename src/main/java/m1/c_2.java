package m1;

// Told when a work generation has finished executing; the flag asks for a reschedule.
public interface c_2 {
    void c(t1.j_2 id, boolean needsReschedule);
}
