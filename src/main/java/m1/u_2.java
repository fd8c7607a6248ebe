package m1;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

// WorkManager: a(context) is the instance; b its configuration, c its database, d its task
// executor.
public final class u_2 {
    private static u_2 instance;

    public final Configuration b = new Configuration();
    public final WorkDatabase c = new WorkDatabase_Impl();
    public final a2.e_2 d = new a2.e_2();
    public final Context context;

    public static final class Configuration {
        public final l1.k_2 m = new l1.k_2();
    }

    private u_2(Context context) {
        this.context = context;
    }

    public static synchronized u_2 a(Context context) {
        if (instance == null) {
            instance = new u_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
