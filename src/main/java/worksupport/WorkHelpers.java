/*
 * Two standalone helpers. One checks the manifest and logs a warning when a permission is missing.
 * The other runs a Callable on an executor and exposes its outcome as a ListenableFuture.
 */
package worksupport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

// Plugin and WorkManager helpers.
public final class WorkHelpers {
    private WorkHelpers() {
    }

    // Warns when the app's manifest does not declare permission, which feature needs.
    public static boolean checkPermissionDeclared(Context context, String permission, String feature, String advice) {
        try {
            // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest requests
            // none; that counts as not declared.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // treated as not declared
        }
        // Reached for a missing permission or an unknown package name; the caller gets false after
        // the warning.
        Log.w("WorkmanagerPlugin", permission + " is not declared in the manifest but " + feature + " needs it. " + advice);
        return false;
    }

    // Runs block on executor and completes the returned future with its value or failure.
    public static ListenableFuture executeAsync(Executor executor, String label, Callable block) {
        SettableFuture future = SettableFuture.create();
        executor.execute(() -> {
            // A future cancelled before the task starts skips the block entirely.
            if (future.isCancelled()) {
                return;
            }
            // Throwable is caught so that errors as well as exceptions complete the future instead
            // of leaving it pending.
            try {
                future.set(block.call());
            } catch (Throwable t) {
                future.setException(t);
            }
        });
        return future;
    }
}
