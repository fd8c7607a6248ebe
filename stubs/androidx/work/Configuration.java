// Stand-in for androidx.work.Configuration (WorkManager, work-runtime): the settings object
// WorkManager passes around. Members are added as callers need them.
package androidx.work;

public class Configuration {
    public Configuration() {
    }
}
