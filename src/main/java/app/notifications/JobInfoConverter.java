package app.notifications;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import l1.k_2;
import l1.z_2;

public final class JobInfoConverter {
    public static final String TAG;

    public final ComponentName componentName;
    public final boolean isEnforced;
    public final k_2 workSpec;

    static {
        String tag = z_2.g("SystemJobInfoConverter");
        TAG = tag;
    }

    public JobInfoConverter(Context context, k_2 workSpec, boolean isEnforced) {
        this.workSpec = workSpec;
        Context applicationContext = context.getApplicationContext();
        // Jobs target SystemJobService. The component name takes its package from the application
        // context, not from the caller's context.
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
        this.isEnforced = isEnforced;
    }
}
