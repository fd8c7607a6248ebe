package p3;

// The workmanager plugin's state: g is the dispatcher callback handle (-1 = none).
public class f_2 {
    public long g = -1L;

    public f_2() {
    }
}
