package androidx.lifecycle;

// Observer of a LiveData: onChanged(value) receives each new value.
public interface Observer {
    void onChanged(Object value);
}
