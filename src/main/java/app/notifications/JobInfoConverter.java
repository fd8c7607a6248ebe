/*
 * Holds what job conversion needs: a clock, an enforcement flag and a component naming
 * SystemJobService.
 */
package app.notifications;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import androidx.work.Clock;
import androidx.work.Logger;

public final class JobInfoConverter {
    public static final String TAG;

    public final ComponentName componentName;
    public final boolean isEnforced;
    public final Clock clock;

    static {
        TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    }

    public JobInfoConverter(Context context, Clock clock, boolean isEnforced) {
        this.clock = clock;
        // The component is built from the application context, so any context from this app yields
        // the same name.
        Context applicationContext = context.getApplicationContext();
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
        this.isEnforced = isEnforced;
    }
}
