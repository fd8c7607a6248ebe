package host;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity-side helper of the launcher channel (PlatformCallHandler kind 9: handle is the
 * ExecutorService that lists apps, resource the ComponentName of the home-screen alias), of the
 * mesh channel (kind 12: resource is a Handler, pendingResult the "permissions" call waiting for
 * request 7201) and of the intent channel (channel: "home" and "open" sent to Dart).
 */
public final class ActivityHelper {
    public final Activity activity;
    public final Object handle;
    public final Object resource;
    // The mesh "permissions" call waiting for request 7201, answered by MainActivity.
    public MethodChannel.Result pendingResult;
    // The channel MainActivity forwards new intents to.
    public MethodChannel channel;

    public ActivityHelper(Activity activity, Object handle, Object resource) {
        this.activity = activity;
        this.handle = handle;
        this.resource = resource;
    }

    // Starts the intent in a new task; false when no activity takes it.
    public boolean tryStart(Intent intent) {
        PackageManager pm = activity.getPackageManager();
        Intent selector = intent.getSelector();
        if (intent.resolveActivity(pm) == null && (selector == null || selector.resolveActivity(pm) == null)) {
            return false;
        }
        try {
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * offered: the home-screen alias is enabled; isDefault: this app is the default home app (the
     * home role on API 29+, else what a HOME intent resolves to).
     */
    public Map<String, Object> launcherState() {
        PackageManager pm = activity.getPackageManager();
        boolean offered = false;
        if (resource instanceof ComponentName) {
            ComponentName alias = (ComponentName) resource;
            int setting = pm.getComponentEnabledSetting(alias);
            if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                offered = true;
            } else if (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                try {
                    ActivityInfo info = pm.getActivityInfo(alias, PackageManager.MATCH_DISABLED_COMPONENTS);
                    offered = info.enabled;
                } catch (PackageManager.NameNotFoundException e) {
                    offered = false;
                }
            }
        }
        boolean isDefault = false;
        RoleManager roleManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? activity.getSystemService(RoleManager.class) : null;
        if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
            isDefault = roleManager.isRoleHeld(RoleManager.ROLE_HOME);
        } else {
            ResolveInfo home = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                    PackageManager.MATCH_DEFAULT_ONLY);
            isDefault = home != null && home.activityInfo != null
                    && activity.getPackageName().equals(home.activityInfo.packageName);
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("offered", offered);
        state.put("isDefault", isDefault);
        return state;
    }

    // Nearby-devices permissions on API 31+, location before (BLE scans needed it then).
    public static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
        }
        return new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    }

    public boolean hasPermissions() {
        for (String permission : requiredPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The launchable apps as {package, label, activity}, sorted by label; the app itself is left
     * out. Runs off the main thread, in a task.TaskRunner.
     */
    public List<Map<String, Object>> load() {
        PackageManager pm = activity.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        List<Map<String, Object>> apps = new ArrayList<>();
        String self = activity.getPackageName();
        for (ResolveInfo info : found) {
            if (info.activityInfo == null || self.equals(info.activityInfo.packageName)) {
                continue;
            }
            CharSequence label = info.loadLabel(pm);
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("package", info.activityInfo.packageName);
            app.put("label", label == null ? info.activityInfo.packageName : label.toString());
            app.put("activity", info.activityInfo.name);
            apps.add(app);
        }
        Collections.sort(apps, (a, b) -> ((String) a.get("label")).compareToIgnoreCase((String) b.get("label")));
        return apps;
    }
}
