package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.support.TaskRunner;

import kotlin.Lazy;
import kotlin.LazyKt;

/** shared_preferences backend: the legacy SharedPreferences file, opened lazily. */
public final class PrefsBackend {
    /** Set when the plugin attaches; read through TaskRunner kind 4. */
    public Context context;

    private final Lazy preferences = LazyKt.lazy(new TaskRunner(4, this));

    public SharedPreferences preferences() {
        return (SharedPreferences) preferences.getValue();
    }
}
