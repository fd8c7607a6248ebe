package workconfig;

// The workmanager plugin's state: dispatcherHandle is the dispatcher callback handle (-1 = none);
// preferenceListener holds the preference listener that keeps dispatcherHandle in step, since
// SharedPreferences holds its listeners weakly.
public class WorkPluginState {
    public long dispatcherHandle = -1L;
    public android.content.SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public WorkPluginState() {
    }
}
