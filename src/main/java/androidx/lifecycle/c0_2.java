package androidx.lifecycle;

// Observer of a y_2 (LiveData): a(value) receives each new value.
public interface c0_2 {
    void a(Object value);
}
