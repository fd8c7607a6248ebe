package androidx.work;

// WorkManager's settings object (the project's own: the library's is made only by its Builder).
public class Configuration {
    public Configuration() {
    }
}
