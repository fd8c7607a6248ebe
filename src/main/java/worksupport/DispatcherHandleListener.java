package worksupport;

import android.content.SharedPreferences;


// Preference listener; kind 3 keeps the workmanager plugin's dispatcher handle (owner KindedPair
// kind 1: second is the plugin binding whose plugin field holds the plugin) in step with the
// stored one.
public final class DispatcherHandleListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final common.KindedPair owner;

    public DispatcherHandleListener(int kind, common.KindedPair owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void updateDispatcherHandle(SharedPreferences preferences, String key) {
        if (!"dev.fluttercommunity.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY".equals(key)) {
            return;
        }
        long handle = preferences.getLong(key, -1L);
        if (handle != -1L) {
            ((workconfig.WorkPluginState) ((app.map.bridge.PluginBinding) owner.second).plugin).dispatcherHandle = handle;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        updateDispatcherHandle(preferences, key);
    }
}
