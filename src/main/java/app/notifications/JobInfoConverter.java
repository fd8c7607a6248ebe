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
    public final Clock workSpec;

    static {
        String tag = Logger.tagWithPrefix("SystemJobInfoConverter");
        TAG = tag;
    }

    public JobInfoConverter(Context context, Clock workSpec, boolean isEnforced) {
        this.workSpec = workSpec;
        Context applicationContext = context.getApplicationContext();
        // Jobs target SystemJobService. The component name takes its package from the application
        // context, not from the caller's context.
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
        this.isEnforced = isEnforced;
    }
}
