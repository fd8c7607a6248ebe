package androidx.work;

// WorkManager's settings object; it carries no settings.
public class Configuration {
    public Configuration() {
    }
}
